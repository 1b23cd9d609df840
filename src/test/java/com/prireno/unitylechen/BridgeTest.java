/*
 * Tests the Unity bridge's exit, info, behaviour, role, share and lifecycle calls, made the way
 * Unity makes them through call(). Answers are read from Unity's messages and server requests are
 * read from the platform server's records. The lifecycle test first writes tracker ids into
 * MetaManager's stored config and reruns the application setup, so the trackers record events. It
 * then compares the "XmSdk" log lines written after a given point with the expected hook names, in
 * call order.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Issue 7: the bridge's exit, info, behaviour, role, share and lifecycle calls as Unity makes them. */
public class BridgeTest extends AppTestBase {

    /**
     * Twelve underscore-separated fields in the order UploadRoleInfo reads them. Field 1 is
     * role_id "r1", 2 is the name, 3 the level "10", 5 zone_id "z1", 8 vip "2" and 11 level_time.
     * Field 7, "100", must be numeric.
     */
    private static final String ROLE = "u1_r1_勇者_10_十级_z1_一区_100_2_公会_1700000000_1700000001";

    @Test
    public void exitDialogLeavesOrStays() throws Exception {
        // ExitSDK shows a dialog: the left button closes it with no message, and the right one
        // answers "1" and closes it.
        call("ExitSDK", null);
        assertTrue(driver.topDialog() instanceof CommonDialog);
        assertTrue(driver.texts().containsAll(Arrays.asList(
                "xm_tv_dialog_item \"继续游戏\"", "xm_tv_dialog_item \"退出游戏\"")));
        driver.tap("xm_ly_dialog_left");
        assertNull(driver.topDialog());
        assertTrue(heardNothing("OnSDKExit"));
        call("ExitSDK", null);
        driver.tap("xm_ly_dialog_right");
        assertEquals("1", awaitMessage("OnSDKExit"));
        assertNull(driver.topDialog());
    }

    @Test
    public void getInfoAnswersLogoutThenPlatformInfo() throws Exception {
        // Before any login GetInfo answers "3_Logout". After a login it answers "0_" followed by
        // JSON that holds the user_name.
        call("GetInfo", null);
        assertEquals("3_Logout", awaitMessage("OnSDKGetInfo"));
        initSdk();
        registerAndLogin("player01", "secret123");
        call("GetInfo", null);
        String info = awaitMessage("OnSDKGetInfo");
        assertTrue(info, info.startsWith("0_"));
        assertEquals("player01", new JSONObject(info.substring(2)).getString("user_name"));
    }

    @Test
    public void uploadBehaviorSendsPairsOrAnEmptySet() throws Exception {
        initSdk();
        // "level_5_vip_2" splits into the pairs {level:5, vip:2}. With an odd count,
        // "level_5_vip", the server gets "{}", but Unity still hears a "0_" answer.
        call("UploadBehavior", "level_5_vip_2");
        assertTrue(awaitMessage("OnSDKUploadBehavior").startsWith("0_"));
        JSONObject sent = new JSONObject(server.received("/common/role/behavior").get(0).get("behavior"));
        assertEquals(5, sent.getInt("level"));
        assertEquals(2, sent.getInt("vip"));
        call("UploadBehavior", "level_5_vip");
        assertTrue(awaitMessage("OnSDKUploadBehavior").startsWith("0_"));
        assertEquals("{}", server.received("/common/role/behavior").get(1).get("behavior"));
    }

    @Test
    public void uploadRoleInfoReachesServerOnlyWhenWellFormed() throws Exception {
        initSdk();
        call("UploadRoleInfo", ROLE);
        List<Map<String, String>> got = server.received("/common/role/entergame");
        assertEquals(1, got.size());
        Map<String, String> role = got.get(0);
        assertEquals("r1", role.get("role_id"));
        assertEquals("勇者", role.get("role_name"));
        assertEquals("10", role.get("role_level"));
        assertEquals("z1", role.get("zone_id"));
        assertEquals("2", role.get("vip"));
        assertEquals("1700000001", role.get("level_time"));
        // Dropping the last field leaves 11 fields, and "1x0" makes field 7 non-numeric. Neither
        // call reaches entergame, so the count stays at 1.
        call("UploadRoleInfo", ROLE.substring(0, ROLE.lastIndexOf('_')));
        call("UploadRoleInfo", ROLE.replace("_100_", "_1x0_"));
        assertEquals(1, server.received("/common/role/entergame").size());
    }

    @Test
    public void tapShareNeedsTapTap() throws Exception {
        // Unity hears "1" while the share target package is missing, and "0" once that package is
        // installed in Robolectric's package manager.
        call("TAPShare", null);
        assertEquals("1", awaitMessage("OnSDKTAPShare"));
        PackageInfo tap = new PackageInfo();
        tap.packageName = "com.taptap";
        tap.applicationInfo = new ApplicationInfo();
        tap.applicationInfo.packageName = "com.taptap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tap);
        call("TAPShare", null);
        assertEquals("0", awaitMessage("OnSDKTAPShare"));
    }

    @Test
    public void lifecycleAndAccountEventsReachSdkAndTrackers() throws Exception {
        // Tracker ids are written into the config string that MetaManager holds, and its cached
        // ttAppId is cleared, before applicationOnCreate runs again. The trackers are then set up
        // from this config and record the events asserted below.
        Field content = MetaManager.class.getDeclaredField("sdkInfoContent");
        content.setAccessible(true);
        JSONObject config = new JSONObject((String) content.get(MetaManager.instance()))
                .put("ttAppId", "tt1").put("gdt_set_id", "g1").put("gdt_secret_key", "k1");
        content.set(MetaManager.instance(), config.toString());
        Field tt = MetaManager.class.getDeclaredField("ttAppId");
        tt.setAccessible(true);
        tt.set(MetaManager.instance(), null);
        EventCountUtils.applicationOnCreate(RuntimeEnvironment.getApplication());
        initSdk();
        String answer = registerAndLogin("player01", "secret123");
        // Logging in with the earlier answer as the parameter gives a fresh answer whose second
        // field is the uid.
        call("LoginSDK", answer);
        String uid = awaitMessage("OnSDKLogin").split("_")[1];
        call("LogoutSDK", null);
        assertEquals("2_logout", awaitMessage("OnSDKLogin"));
        // The tracker recorders must hold the start, register and login events, and the uid being
        // set on login and cleared (null) on logout.
        assertTrue(GDTAction.EVENTS.toString(), GDTAction.EVENTS.containsAll(Arrays.asList(
                "start()", "onRegister(xm, true)", "onLogin(xm, true)")));
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.containsAll(Arrays.asList(
                "onEventRegister(platform, true)", "setUserUniqueID(" + uid + ")", "setUserUniqueID(null)")));

        UnityMainActivity main = (UnityMainActivity) driver.main();
        // Only log lines written after this index count, so earlier init and login logs are left
        // out.
        int seen = ShadowLog.getLogsForTag("XmSdk").size();
        AppLog.EVENTS.clear();
        main.onPause();
        main.onStop();
        main.onRestart();
        main.onStart();
        main.onResume();
        main.onNewIntent(new Intent());
        main.onActivityResult(1, Activity.RESULT_OK, null);
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        main.onSaveInstanceState(new Bundle());
        main.onRequestPermissionsResult(1001, new String[0], new int[0]);
        // back() gives the onBackPressed hook, which is expected between
        // onRequestPermissionsResult and onDestroy.
        driver.back();
        main.onDestroy();
        List<String> hooks = Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onConfigurationChanged", "onSaveInstanceState", "onRequestPermissionsResult",
                "onBackPressed", "onDestroy");
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmSdk").subList(seen,
                ShadowLog.getLogsForTag("XmSdk").size())) {
            if (hooks.contains(item.msg)) {
                logged.add(item.msg);
            }
        }
        // The lists are equal only if each hook is logged exactly once, in the order the methods
        // were called, with other XmSdk lines ignored.
        assertEquals(hooks, logged);
        // Of all these hooks, only pause and resume reach the tracker, in that order.
        assertEquals(Arrays.asList("onPause(UnityMainActivity)", "onResume(UnityMainActivity)"), AppLog.EVENTS);
    }
}
