/*
 * Tests the account input rules behind register, phone binding and password reset by calling
 * RequestHelper directly, the way the dialogs do. Each case goes through send(), which snapshots
 * the server's request count, the answer counter and the toast count, runs the request, and
 * settles until an answer or a toast appears. A refused value must give its toast with no request
 * reaching the server. An allowed one must reach the server exactly once and be answered. Lengths
 * are checked on both sides of each limit.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The account input rules (DataCheckUtils) that register, bind and reset rest on, through RequestHelper as the
 * dialogs call it: a refused value gets its toast and nothing reaches the server; an allowed one reaches it.
 */
public class InputRulesTest extends AppTestBase {
    private static final String NAME_TIP = "请输入3-18位字母数字的用户名！";
    private static final String PASSWORD_TIP = "请输入6-20位的密码！";
    private static final String PHONE_TIP = "请输入正确的手机号码！";

    private Activity activity;
    /**
     * Counts server answers, success and error alike. send() reads a change in it as proof that
     * the request reached the server.
     */
    private int answers;
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onHttpSuccess(String data) {
            answers++;
        }

        @Override
        public void onHttpError(String msg) {
            answers++;
        }
    };

    @Before
    public void init() throws Exception {
        initSdk();
        activity = driver.main();
    }

    @Test
    public void registerChecksNameAndPassword() {
        String reg = "/platformv1/register";
        // User names must be 3 to 18 letters or digits: "ab", 19 characters and an underscore are
        // refused, while "ab1" and 18 characters pass.
        assertEquals(NAME_TIP, send(reg, () -> RequestHelper.register(activity, "ab", "secret1", callback)));
        assertEquals(NAME_TIP, send(reg, () -> RequestHelper.register(activity, repeat('a', 19), "secret1", callback)));
        assertEquals(NAME_TIP, send(reg, () -> RequestHelper.register(activity, "ab_c1", "secret1", callback)));
        assertNull(send(reg, () -> RequestHelper.register(activity, "ab1", "secret1", callback)));
        assertNull(send(reg, () -> RequestHelper.register(activity, repeat('b', 18), "secret1", callback)));
        // Passwords must be 6 to 20 characters: 5 and 21 are refused, 6 and 20 pass.
        assertEquals(PASSWORD_TIP, send(reg, () -> RequestHelper.register(activity, "player2", "12345", callback)));
        assertEquals(PASSWORD_TIP, send(reg, () -> RequestHelper.register(activity, "player2", repeat('x', 21), callback)));
        assertNull(send(reg, () -> RequestHelper.register(activity, "player3", "123456", callback)));
        assertNull(send(reg, () -> RequestHelper.register(activity, "player4", repeat('x', 20), callback)));
    }

    @Test
    public void bindAndResetCheckPhoneCodeAndPassword() {
        String code = "/platformv1/sendsms/normal", bind = "/platformv1/setphone";
        String reset = "/platformv1/resetpassbyphone";
        // A 10-digit number and an 11-digit number starting with 2 are refused, while
        // "13800138000" passes.
        assertEquals(PHONE_TIP, send(code, () -> RequestHelper.getBindingCode(activity, "1380013800", callback)));
        assertEquals(PHONE_TIP, send(code, () -> RequestHelper.getBindingCode(activity, "23800138000", callback)));
        assertNull(send(code, () -> RequestHelper.getBindingCode(activity, "13800138000", callback)));
        // The binding code must be six digits: five digits and a letter are refused. In reset, a
        // 7-digit code gets a different toast.
        assertEquals("请输入正确的6位验证码！",
                send(bind, () -> RequestHelper.bindingPhone(activity, "13800138000", "12345", callback)));
        assertEquals("请输入正确的6位验证码！",
                send(bind, () -> RequestHelper.bindingPhone(activity, "13800138000", "12a456", callback)));
        assertNull(send(bind, () -> RequestHelper.bindingPhone(activity, "13800138000", "123456", callback)));
        assertEquals(PHONE_TIP,
                send(reset, () -> RequestHelper.resetPassword(activity, "2380013800", "123456", "secret1", callback)));
        assertEquals("请输入正确的验证码！",
                send(reset, () -> RequestHelper.resetPassword(activity, "13800138000", "1234567", "secret1", callback)));
        assertEquals(PASSWORD_TIP,
                send(reset, () -> RequestHelper.resetPassword(activity, "13800138000", "123456", "12345", callback)));
        assertNull(send(reset, () -> RequestHelper.resetPassword(activity, "13800138000", "123456", "secret1", callback)));
    }

    /**
     * Sends one request: the toast when an input rule refused it (and nothing reached the server), null when it
     * reached the server and was answered.
     */
    private String send(String path, Runnable request) {
        // Snapshots the three counters so that only the effect of this one request is measured.
        int sent = server.received(path).size();
        int heard = answers;
        int toasts = toastCount();
        request.run();
        long end = System.currentTimeMillis() + 10000;
        do {
            driver.settle();
        } while (answers == heard && toastCount() == toasts && System.currentTimeMillis() < end);
        // An answered request must add exactly one server request, and a refused one must add
        // none.
        assertEquals(sent + (answers > heard ? 1 : 0), server.received(path).size());
        // Any result other than null or the rule toast is the last string, which makes the
        // caller's assertion fail.
        return answers > heard ? null : toastCount() > toasts ? lastToast() : "no toast, no answer";
    }

    private static int toastCount() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    private static String repeat(char c, int n) {
        // new char[n] holds n NUL characters, which replace turns into c. For example, repeat('a',
        // 3) gives "aaa".
        return new String(new char[n]).replace('\0', c);
    }
}
