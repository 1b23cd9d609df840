/*
 * Tests LoginSDK's screens and flows end to end through the Driver: login, register with saving
 * the account, password reset by SMS code, the history list, cancelling, auto login, and login
 * with an earlier answer as the parameter. Accounts are created with registerAndLogin and logged
 * out through the bridge so each flow starts from a known history. SMS codes are read from the
 * platform server. Dialog types are checked with topDialog, and LoginDialog instances are counted
 * through ShadowDialog to tell when the screen was skipped. Several flows share one rule: every
 * confirming tap needs the agreement box ticked on the current dialog.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.ui.dialog.SaveAccountDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: LoginSDK's screen (login, register, forgot password, history, cancel), auto login, login with params. */
public class LoginTest extends AppTestBase {

    /**
     * Toast shown when login or confirm is tapped without the agreement box ticked.
     */
    private static final String AGREE_TIP = "请仔细阅读并同意用户协议等内容";

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private void logout() throws Exception {
        call("LogoutSDK", null);
        assertEquals("2_logout", awaitMessage("OnSDKLogin"));
    }

    /** Opens the history list (arrow) and returns the rows' accounts. */
    private List<String> historyRows() {
        // The history rows are read as every child of the parent of the first row's view, in
        // display order.
        driver.tap("xm_img_more_account");
        ViewGroup rows = (ViewGroup) driver.find("xm_tv_account_item").getParent();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Binds the phone through the float logo's account dialog (the reset needs a bound phone). */
    private void bindPhone(String phone) {
        // Binds the phone from the float menu, using the code the server recorded as sent to that
        // number.
        driver.tap("xm_img_float_logo");
        driver.tap("xm_tv_float_account_binding_phone");
        driver.type("xm_edit_phone", phone);
        driver.tap("xm_tv_send_code");
        driver.type("xm_edit_code", server.lastSmsCode(phone));
        driver.tap("xm_tv_reset");
        assertEquals("绑定成功", lastToast());
    }

    private int loginScreensShown() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof LoginDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loginScreenFillsNewestAccountNeedsAgreementAndLogsIn() throws Exception {
        initSdk();
        registerAndLogin("loginU1", "secret123");
        logout();
        call("LoginSDK", "");
        // The screen is prefilled with the newest saved account and its password. Login is then
        // refused, first for the missing agreement and then for a wrong password, with no answer
        // to Unity.
        assertTrue(driver.topDialog() instanceof LoginDialog);
        assertEquals("loginU1", text("xm_edit_account"));
        assertEquals("secret123", text("xm_edit_password"));
        driver.tap("xm_tv_login");
        assertEquals(AGREE_TIP, lastToast());
        driver.tap("xm_cb_protocol");
        driver.type("xm_edit_password", "wrong123");
        driver.tap("xm_tv_login");
        assertEquals("用户名或密码错误", lastToast());
        assertTrue(driver.topDialog() instanceof LoginDialog);
        assertTrue(heardNothing("OnSDKLogin"));
        driver.type("xm_edit_password", "secret123");
        driver.tap("xm_tv_login");
        // A successful answer has five fields: "0", the uid "10001", a 64-character hex sign, a
        // 10-digit timestamp and "xm".
        String[] fields = awaitMessage("OnSDKLogin").split("_");
        assertEquals(5, fields.length);
        assertEquals("0", fields[0]);
        assertEquals("10001", fields[1]);
        assertTrue(fields[2].matches("[0-9a-f]{64}"));
        assertTrue(fields[3].matches("\\d{10}"));
        assertEquals("xm", fields[4]);
    }

    @Test
    public void eyeTogglesPasswordAndBackCancelsTheOneRunningLogin() throws Exception {
        initSdk();
        call("LoginSDK", "");
        Activity screen = driver.topActivity();
        call("LoginSDK", ""); // 正在登录：第二次调用什么也不做
        // The second call during a running login keeps the same activity, and only one LoginDialog
        // is ever shown.
        assertSame(screen, driver.topActivity());
        assertEquals(1, loginScreensShown());
        EditText password = (EditText) driver.find("xm_edit_password");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye switches the password field between masked and plain text on each tap.
        driver.tap("xm_img_eye");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        driver.tap("xm_img_eye");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        driver.back();
        // Back cancels with "1_登录取消" exactly once and leaves the login activity.
        assertEquals("1_登录取消", awaitMessage("OnSDKLogin"));
        assertTrue(heardNothing("OnSDKLogin"));
        assertFalse(driver.topActivity() instanceof XMLoginActivity);
        // 无历史帐号时显示返回图标，同样取消；取消后可再次登录
        call("LoginSDK", "");
        driver.tap("xm_tv_back");
        assertEquals("1_登录取消", awaitMessage("OnSDKLogin"));
    }

    @Test
    public void historyListsNewestFirstWithoutRepeatsAndATapFillsIn() throws Exception {
        initSdk();
        registerAndLogin("histA1", "passA123");
        logout();
        registerAndLogin("histB1", "passB123");
        logout();
        call("LoginSDK", "");
        // Newest first, with no repeats. Logging in with histA1 moves it to the top.
        assertEquals(Arrays.asList("histB1", "histA1"), historyRows());
        ViewGroup rows = (ViewGroup) driver.find("xm_tv_account_item").getParent();
        rows.getChildAt(1).performClick();
        driver.settle();
        assertEquals("histA1", text("xm_edit_account"));
        assertEquals("passA123", text("xm_edit_password"));
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
        logout();
        call("LoginSDK", "");
        assertEquals(Arrays.asList("histA1", "histB1"), historyRows());
    }

    @Test
    public void registerIsHiddenWhenServerForbidsMoreAccountsAndOneExists() throws Exception {
        // With the server refusing more accounts, the first one can still be registered. Once an
        // account exists, register is hidden.
        server.canRegisterMore = false;
        initSdk();
        // 没有历史帐号时仍可注册
        assertTrue(registerAndLogin("onlyU1", "secret123").startsWith("0_"));
        logout();
        call("LoginSDK", "");
        assertEquals(View.GONE, driver.find("xm_tv_register").getVisibility());
    }

    @Test
    public void registerChecksInputThenSaveAccountOkKeepsAccountAndLogsIn() throws Exception {
        initSdk();
        call("LoginSDK", "");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_register");
        assertTrue(driver.topDialog() instanceof RegisterDialog);
        // Bad input only toasts and leaves the register dialog open. Valid input opens the
        // save-account dialog prefilled with the new account.
        driver.type("xm_edit_account", "ab");
        driver.type("xm_edit_password", "secret123");
        driver.tap("xm_tv_login");
        assertEquals("请输入3-18位字母数字的用户名！", lastToast());
        driver.type("xm_edit_account", "regU1");
        driver.type("xm_edit_password", "123");
        driver.tap("xm_tv_login");
        assertEquals("请输入6-20位的密码！", lastToast());
        assertTrue(driver.topDialog() instanceof RegisterDialog);
        driver.type("xm_edit_password", "secret123");
        driver.tap("xm_tv_login");
        assertTrue(driver.topDialog() instanceof SaveAccountDialog);
        assertEquals("注册成功", text("xm_tv_title"));
        assertEquals("regU1", text("xm_edit_account"));
        assertEquals("secret123", text("xm_edit_password"));
        driver.tap("xm_tv_login");
        // Confirming the saved account needs the agreement again. After the real-name check the
        // history holds just this account.
        assertEquals(AGREE_TIP, lastToast());
        assertTrue(driver.topDialog() instanceof SaveAccountDialog);
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        passRealName();
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
        assertEquals(Arrays.asList("regU1"), HistoryAccountImpl.getInstance().getAccountList());
    }

    @Test
    public void forgotPasswordResetsBySmsCodeAndReturnsToLogin() throws Exception {
        String phone = "13800000001";
        initSdk();
        registerAndLogin("resetU1", "secret123");
        bindPhone(phone);
        logout();
        call("LoginSDK", "");
        driver.tap("xm_tv_forget_password");
        assertTrue(driver.topDialog() instanceof ResetPasswordDialog);
        // Back from the reset dialog returns to the login screen.
        driver.tap("xm_tv_back");
        assertTrue(driver.topDialog() instanceof LoginDialog);
        driver.tap("xm_tv_forget_password");
        driver.type("xm_edit_phone", phone);
        driver.tap("xm_tv_send_code");
        TextView send = (TextView) driver.find("xm_tv_send_code");
        // After sending, the button shows a seconds countdown and stays disabled.
        assertTrue(send.getText().toString(), send.getText().toString().matches("重新发送\\(\\d+s\\)"));
        assertFalse(send.isEnabled());
        driver.type("xm_edit_code", server.lastSmsCode(phone));
        driver.type("xm_edit_password", "newpass123");
        driver.tap("xm_tv_reset");
        assertTrue(driver.topDialog() instanceof SaveAccountDialog);
        assertEquals("密码已重置", text("xm_tv_title"));
        assertEquals("resetU1", text("xm_edit_account"));
        assertEquals("newpass123", text("xm_edit_password"));
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        // Confirming the reset result goes back to the login screen holding the new password, not
        // straight to a login. Logging in there needs the agreement ticked again.
        assertTrue(driver.topDialog() instanceof LoginDialog);
        assertEquals("newpass123", text("xm_edit_password"));
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
    }

    @Test
    public void autoLoginSkipsTheScreenUntilLogout() throws Exception {
        initSdk();
        registerAndLogin("autoU1", "secret123");
        // With a saved account LoginSDK logs in without showing another LoginDialog. After logout
        // the screen is shown again.
        int screens = loginScreensShown();
        call("LoginSDK", "");
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
        assertEquals(screens, loginScreensShown());
        logout();
        call("LoginSDK", "");
        assertTrue(driver.topDialog() instanceof LoginDialog);
    }

    @Test
    public void autoLoginFallsBackToTheScreenWhenServerRefuses() throws Exception {
        String phone = "13800000003";
        initSdk();
        registerAndLogin("autoU2", "secret123");
        bindPhone(phone);
        // 密码在别处被重置（保存帐号弹窗未确认），本地保存的仍是旧密码
        driver.tap("xm_img_float_logo");
        driver.tap("xm_tv_float_account_forget_password");
        driver.type("xm_edit_phone", phone);
        driver.tap("xm_tv_send_code");
        driver.type("xm_edit_code", server.lastSmsCode(phone));
        driver.type("xm_edit_password", "newpass123");
        driver.tap("xm_tv_reset");
        assertTrue(driver.topDialog() instanceof SaveAccountDialog);
        call("LoginSDK", "");
        assertEquals("用户名或密码错误", lastToast());
        assertTrue(driver.topDialog() instanceof LoginDialog);
        assertTrue(heardNothing("OnSDKLogin"));
    }

    @Test
    public void loginWithEarlierAnswerAndForgedSignRefused() throws Exception {
        initSdk();
        String answer = registerAndLogin("paramU1", "secret123");
        call("LoginSDK", answer);
        assertTrue(awaitMessage("OnSDKLogin").startsWith("0_10001_"));
        // The server receives the answer's third field as sdk_sign.
        assertEquals(answer.split("_")[2], server.received("/publishv1/login").get(0).get("sdk_sign"));
        String[] f = answer.split("_");
        // Replacing every occurrence of the sign's first character with 'x', which is not a hex
        // digit, changes the sign, and the login is refused with "1_登录校验失败".
        call("LoginSDK", "0_" + f[1] + "_" + f[2].replace(f[2].charAt(0), 'x') + "_" + f[3] + "_" + f[4]);
        assertEquals("1_登录校验失败", awaitMessage("OnSDKLogin"));
    }
}
