/*
 * Boots the app from its launcher before every test, starting from a known state. The shared
 * platform server is reset, the SDK's singletons and non-final static fields are renewed by
 * reflection, the recorders of Unity messages and tracker events are cleared, and a new Driver is
 * booted. Subclasses reach the bridge with call() and read Unity's messages with awaitMessage and
 * heardNothing, which share the read cursor `seen` so each message is consumed once, oldest first.
 * initSdk, registerAndLogin and passRealName walk the dialogs to reach common states, and
 * registerAndLogin needs initSdk to have run first.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import stub.platform.PlatformServer;
import stub.start.Driver;

/**
 * Boots the app from its launcher for each test, as the start does, with the platform stand-in reset. Robolectric
 * keeps the classes of one sandbox between tests, so the SDK's singletons and static state are renewed first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Holder classes whose static mInstance field is replaced with a new object, built through the
     * private no-arg constructor of the field's type.
     */
    private static final String[] SINGLETONS = {"com.brireren.sdk.XmSdk$XmHolder",
            "com.brireren.sdk.impl.InitImpl$Instance", "com.brireren.sdk.impl.LoginImpl$Instance",
            "com.brireren.sdk.impl.PayImpl$Instance", "com.brireren.sdk.http.XmRequest$Instance"};
    /**
     * Classes whose static non-final fields are all set to false if boolean and null otherwise. A
     * static non-final field of another primitive type in these classes would make field.set
     * throw.
     */
    private static final String[] STATICS = {"com.brireren.sdk.ad.AdManager", "com.brireren.sdk.other.GdtHelper",
            "com.brireren.sdk.other.JRTTSdkHelper", "com.brireren.sdk.other.OaidHelper",
            "com.brireren.sdk.other.WeChatPayHelper", "com.brireren.sdk.config.MetaManager",
            "com.brireren.sdk.floatview.FloatManager", "com.brireren.sdk.ui.XMLoginActivity",
            "com.alipay.sdk.app.PayTask", "com.bytedance.applog.AppLog"};

    protected PlatformServer server;
    protected Driver driver;
    /**
     * Index into UnityPlayer.SENT of the first message not yet read. JUnit builds a new test
     * instance per method, so it starts at 0, matching the cleared list.
     */
    private int seen;

    @Before
    public void bootApp() throws Exception {
        // The server is shared by every test and is started if needed, then reset, so settings
        // such as adsEnabled do not leak from one test into the next.
        server = PlatformServer.shared();
        server.start();
        server.reset();
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("mInstance");
            field.setAccessible(true);
            Constructor<?> constructor = field.getType().getDeclaredConstructor();
            constructor.setAccessible(true);
            field.set(null, constructor.newInstance());
        }
        for (String name : STATICS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // xmHasAd is an instance field, so it is cleared on the object that getInstance() returns
        // rather than statically.
        Field hasAd = Class.forName("com.brireren.sdk.other.XmAdManager").getDeclaredField("xmHasAd");
        hasAd.setAccessible(true);
        hasAd.set(com.brireren.sdk.other.XmAdManager.getInstance(), false);
        UnityPlayer.SENT.clear();
        com.qq.gdt.action.GDTAction.EVENTS.clear();
        com.bytedance.applog.AppLog.EVENTS.clear();
        driver = Driver.boot(null);
    }

    protected void call(String name, String arg) throws Exception {
        driver.call(name, arg);
    }

    /** The next message Unity hears through that method, waiting for the network if need be. */
    protected String awaitMessage(String method) {
        // Polls for up to 10 s and settles the driver between passes, so main-thread work and
        // network replies get the chance to send messages.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (UnityPlayer.SENT) {
                // Messages for other methods are passed over and counted as read, so a later wait
                // for them will not find them.
                for (; seen < UnityPlayer.SENT.size(); seen++) {
                    String[] message = UnityPlayer.SENT.get(seen);
                    if (message[1].equals(method)) {
                        // The return skips the loop's own increment, so the matched message is
                        // marked read here.
                        seen++;
                        return message[2];
                    }
                }
            }
            driver.settle();
        }
        // fail throws, so the return below is reached only to satisfy the compiler.
        fail("Unity heard no " + method);
        return null;
    }

    /** True when Unity heard nothing through that method since the last message read. */
    protected boolean heardNothing(String method) {
        // Settles once so pending work can send its messages, then scans from `seen` without
        // moving it, leaving the messages for a later awaitMessage.
        driver.settle();
        synchronized (UnityPlayer.SENT) {
            for (int i = seen; i < UnityPlayer.SENT.size(); i++) {
                if (UnityPlayer.SENT.get(i)[1].equals(method)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Text of the most recent toast the application has shown, or null if none has been shown.
        return toasts.isEmpty() ? null : shadowOf(toasts.get(toasts.size() - 1)).getTextOfLatestToast();
    }

    /** First run: initSDK, agree to the agreement, success. */
    protected void initSdk() throws Exception {
        // On a first run initSDK shows the agreement dialog, and init goes ahead only after agree
        // is tapped.
        call("initSDK", null);
        driver.tap("xm_tv_protocol_agree");
        if (!"success".equals(awaitMessage("OnSDKInitialized"))) {
            fail("init failed");
        }
    }

    /** Registers an account through the login screen and passes real name; returns the OnSDKLogin answer. */
    protected String registerAndLogin(String user, String password) throws Exception {
        // The agreement box is ticked twice: once on the login screen before register, and again
        // on the dialog that follows registration before confirming it.
        call("LoginSDK", "");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_register");
        driver.type("xm_edit_account", user);
        driver.type("xm_edit_password", password);
        driver.tap("xm_tv_login");
        driver.tap("xm_cb_protocol");
        driver.tap("xm_tv_login");
        passRealName();
        return awaitMessage("OnSDKLogin");
    }

    /** Fills the real-name dialog on top with a valid name and ID number and confirms. */
    protected void passRealName() {
        // The real-name dialog reuses the account and password field ids for the name and the ID
        // number.
        assertNotNull("real-name dialog", driver.find("xm_edit_account"));
        driver.type("xm_edit_account", "张三");
        driver.type("xm_edit_password", "110101199001011234");
        driver.tap("xm_tv_login");
    }
}
