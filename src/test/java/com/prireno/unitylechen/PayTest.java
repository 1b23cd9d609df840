/*
 * Robolectric tests of the PaySDK flow as a Unity caller sees it: most tests start the SDK, log in
 * and send PaySDK with an underscore-joined order string, then drive the dialogs by view id. Each
 * test checks the code answered on OnSDKPay, the toast and the requests the local server recorded.
 * The codes seen here are "0" for paid, "1" for cancelled, refused or failed, and "2" for
 * malformed input. Alipay results follow the PayTask stub's static switch, while WeChat results
 * arrive only when an intent reaches WXPayEntryActivity.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.http.CookieUtil;
import com.brireren.sdk.ui.dialog.PayDialog;
import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.lc.xsxfz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Issue 6: PaySDK through the pay check, real name, the pay-way dialog, Alipay, WeChat H5 and WXPayEntryActivity. */
public class PayTest extends AppTestBase {

    /**
     * The first field, 600, is the amount the server receives as money in the topay/app request;
     * the bad-input test builds malformed copies of this string.
     */
    private static final String PAY = "600_p1_钻石_1_60钻石_ex_r1_勇者_10_十级_z1_一区_0_1_公会_1700000000_1700000001";

    /**
     * Precondition of most pay tests: the SDK is started and a new account is registered and
     * logged in, with an answer starting "0_".
     */
    private void loggedIn() throws Exception {
        initSdk();
        assertTrue(registerAndLogin("payer01", "secret123").startsWith("0_"));
    }

    /** PaySDK with good fields, then a tap on the pay way (xm_ly_dialog_left WeChat, xm_ly_dialog_right Alipay). */
    private void payWith(String way) throws Exception {
        call("PaySDK", PAY);
        driver.tap(way);
    }

    @Test
    public void payDialogShowsServerListAndBackCancels() throws Exception {
        loggedIn();
        call("PaySDK", PAY);
        // With a login and a non-empty pay list, the pay check leads straight to the pay-way
        // dialog with both ways visible.
        assertTrue(driver.topDialog() instanceof PayDialog);
        assertEquals(View.VISIBLE, driver.find("xm_ly_dialog_left").getVisibility());
        assertEquals(View.VISIBLE, driver.find("xm_ly_dialog_right").getVisibility());
        // Closing the dialog with back counts as a cancel: answer "1" plus the cancel toast.
        driver.back();
        assertEquals("1", awaitMessage("OnSDKPay"));
        assertEquals("支付取消", lastToast());
    }

    @Test
    public void alipayUnpaidAnswers1AndPaidAnswers0WithReport() throws Exception {
        loggedIn();
        payWith("xm_ly_dialog_right");
        assertEquals("600", server.received("/platformv1/topay/app").get(0).get("money"));
        // The stub's default unpaid result (6001) gives "1", shows its memo as the toast, and
        // sends no payment report.
        assertEquals("1", awaitMessage("OnSDKPay"));
        assertEquals("用户中途取消", lastToast());
        assertTrue(server.received("/platformv1/checkpayreport").isEmpty());

        // setPayResult flips a static flag for every later PayTask, so the finally block resets it
        // to keep other tests unpaid.
        PayTask.setPayResult(true);
        try {
            payWith("xm_ly_dialog_right");
            assertEquals("0", awaitMessage("OnSDKPay"));
        } finally {
            PayTask.setPayResult(false);
        }
        // The report reaches the server after the OnSDKPay answer has been read, so the check
        // waits for settle.
        driver.settle();
        List<Map<String, String>> reports = server.received("/platformv1/checkpayreport");
        assertEquals(1, reports.size());
        // Only the paid second order of this test, XM2, is reported, not the unpaid first one.
        assertEquals("XM2", reports.get(0).get("order_id"));
        // EventCountUtils.pay is reached with the server's amount (the trackers are off in the shipped XMConfig)
        assertTrue(logged("Event --> pay report-->"));
        assertTrue(logged("pay check fen: 600"));
    }

    @Test
    public void wechatOpensOrderPageInWebView() throws Exception {
        loggedIn();
        payWith("xm_ly_dialog_left");
        assertEquals(1, server.received("/platformv1/androidwxinit").size());
        WebView web = (WebView) driver.find("xm_web_view");
        assertNotNull("web view", web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The order page of the test's first order loads from the local server on any port; no
        // answer is sent yet, because the result only comes back through WXPayEntryActivity.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/pay/wx\\?order_id=XM1"));
        assertTrue(heardNothing("OnSDKPay"));
    }

    @Test
    public void eachSetCookieHeaderIsKeptForTheWebPage() throws Exception {
        // The fake connection returns two values under one Set-Cookie header, and its connect and
        // disconnect do nothing, so no network is used.
        HttpURLConnection connection = new HttpURLConnection(new URL("http://127.0.0.1:18930/platformv1/init")) {
            @Override
            public Map<String, List<String>> getHeaderFields() {
                return Collections.singletonMap("Set-Cookie", Arrays.asList("a=1; Path=/", "b=2; Path=/"));
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
        assertTrue(CookieUtil.setCookie(RuntimeEnvironment.getApplication(), connection));
        // The cookies are read for another path on the same host, and both values must be present,
        // not just the last one.
        String cookie = CookieManager.getInstance().getCookie("http://127.0.0.1:18930/pay/wx");
        assertTrue(cookie, cookie.contains("a=1") && cookie.contains("b=2"));
    }

    @Test
    public void wxPayEntryReportsSuccessCancelFailureAndCloses() throws Exception {
        loggedIn();
        payWith("xm_ly_dialog_left");
        // errCode 0 answers "0" and, once queued work settles, reports the WeChat order XM1.
        assertEquals("0", wxResult(0));
        driver.settle();
        assertEquals("XM1", server.received("/platformv1/checkpayreport").get(0).get("order_id"));
        // A non-zero code answers "1" and shows the code in front of the cancel or failure text.
        assertEquals("1", wxResult(-2));
        assertEquals("-2支付取消", lastToast());
        assertEquals("1", wxResult(-1));
        assertEquals("-1支付失败", lastToast());
    }

    private String wxResult(int errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(BaseResp.EXTRA_ERR_CODE, errCode).putExtra(BaseResp.EXTRA_ERR_STR, "");
        // Whatever the code, the activity must finish itself during setup.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
        return awaitMessage("OnSDKPay");
    }

    @Test
    public void payCheckAsksRealNameFirstThenGoesOn() throws Exception {
        // Set before initSdk; with it, the pay check asks for real name before the pay-way dialog.
        server.idCardCanGame = true;
        initSdk();
        call("LoginSDK", "");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_register");
        driver.type("xm_edit_account", "payer02");
        driver.type("xm_edit_password", "secret123");
        driver.tap("xm_tv_login");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        driver.tap("xm_tv_back");
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_"));

        call("PaySDK", PAY);
        assertTrue(driver.topDialog() instanceof RealNameDialog);
        // Leaving real name unfinished ends the payment with "1" and the real-name toast.
        driver.tap("xm_tv_back");
        assertEquals("1", awaitMessage("OnSDKPay"));
        assertEquals("未实名，无法支付", lastToast());

        call("PaySDK", PAY);
        assertTrue(driver.topDialog() instanceof RealNameDialog);
        passRealName();
        assertTrue(driver.topDialog() instanceof PayDialog);
        // Two PaySDK calls give three pay checks, so passing real name runs the check once more
        // before the pay-way dialog.
        assertEquals(3, server.received("/platformv1/fcm/checkpay").size());
    }

    @Test
    public void badInputAnswers2WithoutRequestAndNoLoginAnswers1() throws Exception {
        initSdk();
        call("PaySDK", PAY);
        assertEquals("1", awaitMessage("OnSDKPay"));
        assertTrue(registerAndLogin("payer03", "secret123").startsWith("0_"));
        // Dropping the last field, putting a letter in a numeric field, or sending an empty string
        // each answers "2".
        call("PaySDK", PAY.substring(0, PAY.lastIndexOf('_')));
        assertEquals("2", awaitMessage("OnSDKPay"));
        call("PaySDK", PAY.replace("_1_60钻石", "_x_60钻石"));
        assertEquals("2", awaitMessage("OnSDKPay"));
        call("PaySDK", "");
        assertEquals("2", awaitMessage("OnSDKPay"));
        // None of the four calls reached the pay check, including the one made before login.
        assertTrue(server.received("/platformv1/fcm/checkpay").isEmpty());
    }

    @Test
    public void refusedOrderOrEmptyPayListAnswers1WithTheReason() throws Exception {
        loggedIn();
        server.refuseOrders = true;
        payWith("xm_ly_dialog_right");
        assertEquals("1", awaitMessage("OnSDKPay"));
        assertEquals("下单失败，请稍后再试", lastToast());

        // With an empty pay list, PaySDK answers "1" at once and no pay-way dialog is shown.
        server.payList.clear();
        call("PaySDK", PAY);
        assertEquals("1", awaitMessage("OnSDKPay"));
        assertEquals("后台支付配置有误", lastToast());
        assertTrue(driver.find("xm_ly_dialog_left") == null);
    }

    private static boolean logged(String text) {
        // Only whole messages logged under the tag XmSdk match, not substrings.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmSdk")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
