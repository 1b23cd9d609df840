/*
 * Tests initSDK and getAppIdAndKey as Unity calls them: the first-run agreement dialog, the server
 * init request, repeat and retry behaviour, and the update tip. Each test counts /platformv1/init
 * requests on the platform server and counts shown dialogs through Robolectric's ShadowDialog, to
 * prove the agreement is asked once and init reaches the server the expected number of times.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brireren.sdk.ui.dialog.ProtocolDialog;
import com.brireren.sdk.ui.dialog.TipsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * initSDK (agreement, server init, update tip) and getAppIdAndKey, as Unity calls them.
 */
public class InitTest extends AppTestBase {

    @Test
    public void firstRunAsksAgreementThenInitsOnce() throws Exception {
        call("initSDK", null);
        assertTrue(driver.topDialog() instanceof ProtocolDialog);
        driver.tap("xm_tv_protocol_agree");
        assertEquals("success", awaitMessage("OnSDKInitialized"));
        // Without an update URL from the server, no dialog is left open after init.
        assertNull("agreement closed, no update tip", driver.topDialog());
        call("initSDK", null);
        // A second initSDK in the same activity answers "already_initialized" and sends no second
        // init request.
        assertEquals("already_initialized", awaitMessage("OnSDKInitialized"));
        assertEquals(1, server.received("/platformv1/init").size());
    }

    @Test
    public void laterRunSkipsAgreement() throws Exception {
        initSdk();
        // 再次启动：新的 UnityMainActivity，FIRST_OPEN 已存为 false
        UnityMainActivity next = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        next.initSDK();
        assertEquals("success", awaitMessage("OnSDKInitialized"));
        assertEquals(1, countShown(ProtocolDialog.class));
        assertEquals(2, server.received("/platformv1/init").size());
    }

    @Test
    public void denyEndsTheApp() throws Exception {
        call("initSDK", null);
        // Denying ends the app, and neither an answer nor an init request follows.
        driver.tap("xm_tv_protocol_deny");
        assertTrue(driver.appEnded());
        assertTrue(heardNothing("OnSDKInitialized"));
        assertTrue(server.received("/platformv1/init").isEmpty());
    }

    @Test
    public void unreachableServerReportsErrorAndRetryNeedsNoAgreement() throws Exception {
        server.stop();
        call("initSDK", null);
        driver.tap("xm_tv_protocol_agree");
        String answer = awaitMessage("OnSDKInitialized");
        // The error answer must carry text after "error:". The retry after the restart skips the
        // agreement, because it was accepted on the first call.
        assertTrue(answer, answer.startsWith("error:") && answer.length() > "error:".length());
        server.start();
        call("initSDK", null);
        assertEquals("success", awaitMessage("OnSDKInitialized"));
        assertEquals(1, countShown(ProtocolDialog.class));
    }

    @Test
    public void updateUrlShowsUpdateTip() throws Exception {
        // An update message and URL from the server make init show a TipsDialog with that message.
        server.updateMsg = "发现新版本 1.2";
        server.updateUrl = "http://127.0.0.1:18930/apk";
        initSdk();
        assertTrue(driver.topDialog() instanceof TipsDialog);
        assertEquals("版本更新", ((TextView) driver.find("xm_tv_title")).getText().toString());
        assertEquals("发现新版本 1.2", ((TextView) driver.find("xm_tv_dialog_tips")).getText().toString());
    }

    @Test
    public void appIdAndKeyComeFromXMConfigWhenUnitySetsNoneOrAnEmptyKey() throws Exception {
        // The answer is the app id and the key joined by two spaces. An empty custom key leaves
        // both config values in use.
        assertEquals("1001  pixel_restorer_app_key", appIdAndKey());
        UnitySDKApplication.setCustomConfig("2002", "");
        assertEquals("1001  pixel_restorer_app_key", appIdAndKey());
    }

    @Test
    public void customConfigReplacesAppIdAndKey() throws Exception {
        UnitySDKApplication.setCustomConfig("2002", "key_2002");
        assertEquals("2002  key_2002", appIdAndKey());
    }

    private String appIdAndKey() throws Exception {
        call("getAppIdAndKey", null);
        String message;
        // SDKMSG also carries messages starting "AAR "; those are skipped until the id and key
        // message arrives.
        do {
            message = awaitMessage("SDKMSG");
        } while (message.startsWith("AAR "));
        return message;
    }

    /**
     * Counts every dialog of that type shown since the test began, including dialogs already
     * closed.
     */
    private static int countShown(Class<?> type) {
        int n = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(dialog) ? 1 : 0;
        }
        return n;
    }
}
