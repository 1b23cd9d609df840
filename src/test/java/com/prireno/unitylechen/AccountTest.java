/*
 * End-to-end tests of what follows a login: the real-name check for a new account, the VIP QQ tip,
 * the face-photo tip, the float logo and its account dialog for binding and unbinding a phone, and
 * logout. Each test sets up the server object first. It then drives the UI by tapping and typing
 * into views found by id name. It checks the messages on the OnSDKLogin and OnSDKPay channels, the
 * last toast and which dialog is on top.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.FacePhotoDialog;
import com.brireren.sdk.ui.dialog.FloatAccountDialog;
import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.ui.dialog.TipsCommonDialog;

import org.junit.Test;

/** Issue 5: real name at login, and what follows a login: VIP QQ tip, face photo, float logo, logout. */
public class AccountTest extends AppTestBase {

    /**
     * Argument for PaySDK with fields joined by underscores; the tests only check that the pay is
     * refused after logout, not what the fields contain.
     */
    private static final String PAY = "600_p1_钻石_1_60钻石_ex_r1_勇者_10_十级_z1_一区_0_1_公会_1700000000_1700000001";
    /**
     * This number is bound and then unbound in one test, and its code is read back from the
     * server's last SMS to it.
     */
    private static final String PHONE = "13900000002";

    private String text(String id) {
        // Reads the text of the view with that id name in the current UI, and throws
        // ClassCastException if that view is not a TextView.
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** Registers through the login screen up to the real-name dialog the new account gets. */
    private void registerUpToRealName(String user) throws Exception {
        initSdk();
        call("LoginSDK", "");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_register");
        driver.type("xm_edit_account", user);
        driver.type("xm_edit_password", "secret123");
        driver.tap("xm_tv_login");
        // After the first login tap, the protocol box is tapped again and login tapped once more.
        // Only then is the real-name dialog expected on top.
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        assertTrue(driver.topDialog() instanceof RealNameDialog);
    }

    private View floatLogo() {
        Activity main = driver.main();
        // Looks the logo up in the main activity by id name; null means no logo is attached, which
        // other tests assert after logout or when the server hides it.
        return main.findViewById(main.getResources().getIdentifier("xm_img_float_logo", "id", main.getPackageName()));
    }

    /** From the float logo's account dialog: the phone button, then code and confirm in the BindingDialog. */
    private void bindOrUnbind() {
        driver.tap("xm_img_float_logo");
        driver.tap("xm_tv_float_account_binding_phone");
        assertTrue(driver.topDialog() instanceof BindingDialog);
        driver.type("xm_edit_phone", PHONE);
        driver.tap("xm_tv_send_code");
        // The send button turns disabled right after the tap, showing that the BindingDialog
        // countdown started on a successful code request.
        assertFalse(driver.find("xm_tv_send_code").isEnabled());
        // The code is whatever the server last sent to PHONE, so this step depends on the code
        // request above having succeeded.
        driver.type("xm_edit_code", server.lastSmsCode(PHONE));
        // xm_tv_reset is the confirm button in BindingDialog's reused layout.
        driver.tap("xm_tv_reset");
    }

    @Test
    public void realNameRefusesAShortIdThenPassesAndLoginGoesOn() throws Exception {
        registerUpToRealName("realU1");
        driver.type("xm_edit_account", "张三");
        // A ten-digit ID is refused: the toast appears, the dialog stays up and no login message
        // is sent. Only after passRealName does the login message arrive.
        driver.type("xm_edit_password", "1101011990");
        driver.tap("xm_tv_login");
        assertEquals("身份证号码有误", lastToast());
        assertTrue(driver.topDialog() instanceof RealNameDialog);
        assertTrue(heardNothing("OnSDKLogin"));
        passRealName();
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
    }

    @Test
    public void realNameCancelEndsLoginUnlessServerLetsUnverifiedPlay() throws Exception {
        registerUpToRealName("realU2");
        driver.tap("xm_tv_back");
        // Cancelling real name ends the login with a failure message, and no float logo is added.
        assertEquals("1_未实名，不能登录", awaitMessage("OnSDKLogin"));
        assertNull(floatLogo());
        // With idCardCanGame set, cancelling the same dialog on the next login lets that login
        // succeed.
        server.idCardCanGame = true;
        call("LoginSDK", "");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        assertTrue(driver.topDialog() instanceof RealNameDialog);
        driver.tap("xm_tv_back");
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
    }

    @Test
    public void vipQQTipShowsOnceAndAccountDialogShowsQQ() throws Exception {
        server.setVipQQ("vipU1", "88886666");
        initSdk();
        registerAndLogin("vipU1", "secret123");
        Dialog tip = driver.topDialog();
        assertTrue(tip instanceof TipsCommonDialog);
        assertEquals("温馨提示", text("xm_tv_title"));
        assertTrue(text("xm_tv_dialog_tips").contains("88886666"));
        driver.tap("xm_tv_dialog_ok");
        assertFalse(tip.isShowing());
        driver.tap("xm_img_float_logo");
        // After OK closes the tip, the float account dialog shows the same QQ number.
        assertEquals("vip_qq：88886666", text("xm_tv_float_qq"));
        driver.tap("xm_img_back");
        // Logging out and in again checks that the tip does not show a second time.
        call("LogoutSDK", null);
        assertEquals("2_logout", awaitMessage("OnSDKLogin"));
        call("LoginSDK", "");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_"));
        assertFalse(driver.topDialog() instanceof TipsCommonDialog);
    }

    @Test
    public void facePhotoDialogShowsWhenFlagged() throws Exception {
        server.flagFacePhoto("faceU1");
        initSdk();
        registerAndLogin("faceU1", "secret123");
        Dialog face = driver.topDialog();
        assertTrue(face instanceof FacePhotoDialog);
        // One flagged entry gives exactly this one line of message text.
        assertEquals("请上传人脸照片", text("xm_tv_dialog_tips"));
        driver.tap("xm_tv_dialog_ok");
        assertFalse(face.isShowing());
    }

    @Test
    public void floatLogoOpensAccountDialogToBindResetAndUnbindPhone() throws Exception {
        initSdk();
        registerAndLogin("floatU1", "secret123");
        driver.tap("xm_img_float_logo");
        assertTrue(driver.topDialog() instanceof FloatAccountDialog);
        assertEquals("账号信息：floatU1", text("xm_tv_float_account"));
        assertEquals("绑定手机", text("xm_tv_float_account_binding_phone"));
        // Closes the account dialog so bindOrUnbind can reopen it from the logo.
        driver.tap("xm_img_back");
        bindOrUnbind();
        assertEquals("绑定成功", lastToast());
        driver.tap("xm_img_float_logo");
        // After binding, the same button reads as unbind and the phone line shows the bound
        // number, so the next bindOrUnbind call unbinds.
        assertEquals("解绑手机", text("xm_tv_float_account_binding_phone"));
        assertEquals("已绑手机：" + PHONE, text("xm_tv_float_phone"));
        // The forgot-password entry must open ResetPasswordDialog, which is then left with its
        // back button.
        driver.tap("xm_tv_float_account_forget_password");
        assertTrue(driver.topDialog() instanceof ResetPasswordDialog);
        driver.tap("xm_tv_back");
        bindOrUnbind();
        assertEquals("解绑成功", lastToast());
        driver.tap("xm_img_float_logo");
        assertEquals("绑定手机", text("xm_tv_float_account_binding_phone"));
    }

    @Test
    public void noFloatLogoWhenServerHidesIt() throws Exception {
        // With showLogin off, login still succeeds but no float logo is added.
        server.showLogin = false;
        initSdk();
        assertTrue(registerAndLogin("hideU1", "secret123").startsWith("0_"));
        assertNull(floatLogo());
    }

    @Test
    public void logoutTellsUnityAndRemovesLogoAndFaceDialogThenPayIsRefused() throws Exception {
        server.flagFacePhoto("outU1");
        initSdk();
        registerAndLogin("outU1", "secret123");
        Dialog face = driver.topDialog();
        assertTrue(face instanceof FacePhotoDialog);
        assertNotNull(floatLogo());
        call("LogoutSDK", null);
        assertEquals("2_logout", awaitMessage("OnSDKLogin"));
        assertNull(floatLogo());
        // Logout also closes the open face-photo dialog, and a pay after logout is answered with
        // "1" on OnSDKPay.
        assertFalse(face.isShowing());
        call("PaySDK", PAY);
        assertEquals("1", awaitMessage("OnSDKPay"));
    }
}
