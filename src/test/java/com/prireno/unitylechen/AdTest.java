/*
 * Tests the SDK's ad entry point and its other public XmSdk calls through the Unity bridge. They
 * check the answers Unity hears on OnSDKAD, the behaviour reports the platform server records, and
 * the toasts shown. Most tests call initSdk first, because PlayAD answers "1" until init has
 * supplied ad params. PlayAD is throttled by a timestamp stored under "xm_ad_show", and one test
 * rewrites that timestamp to put the last show just inside or just outside the window. The legacy
 * showAd, setRoleInfo, extraAction and getChannel are checked for their toasts, callbacks and
 * server effects.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.ad.AdManager;
import com.brireren.sdk.ad.AdRewardListener;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.AdPalyCallback;
import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.utils.SpUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 7: PlayAD and XmSdk's other public calls, and the rules they rest on. */
public class AdTest extends AppTestBase {

    /**
     * Toast text that PlayAD shows when it is called again inside the throttle window, compared
     * against lastToast().
     */
    private static final String THROTTLED = "广告点击过于频繁，稍后再试";

    @Test
    public void playAdReportsClickRewardsClosesAndThrottles() throws Exception {
        initSdk();
        // A played ad answers "0" and then "3" on OnSDKAD, and the server records a "click" report
        // and then a "reward" report for position p1.
        call("PlayAD", "p1");
        assertEquals("0", awaitMessage("OnSDKAD"));
        assertEquals("3", awaitMessage("OnSDKAD"));
        List<Map<String, String>> reports = server.received("/platformv1/ad/behavior");
        assertEquals(2, reports.size());
        assertEquals("click", reports.get(0).get("type"));
        assertEquals("p1", reports.get(0).get("position"));
        assertEquals("reward", reports.get(1).get("type"));
        // A second play at once falls inside the window: it shows only the toast, Unity hears
        // nothing, and the report count stays at 2.
        call("PlayAD", "p1");
        assertEquals(THROTTLED, lastToast());
        assertTrue(heardNothing("OnSDKAD"));
        assertEquals(2, server.received("/platformv1/ad/behavior").size());
    }

    @Test
    public void playAdAnswersNoAdBeforeInitAndWithoutAdParams() throws Exception {
        // Before init the answer is "1". With ads disabled on the server it is "1" after init too,
        // and no behaviour report is sent in either case.
        call("PlayAD", "p1");
        assertEquals("1", awaitMessage("OnSDKAD"));
        server.adsEnabled = false;
        initSdk();
        call("PlayAD", "p1");
        assertEquals("1", awaitMessage("OnSDKAD"));
        assertTrue(server.received("/platformv1/ad/behavior").isEmpty());
    }

    @Test
    public void showAdAfterDestroyReportsLoadError() throws Exception {
        initSdk();
        AdManager.destroy();
        // A one-element array lets the anonymous listener hand the message back to the test.
        final String[] error = {null};
        AdManager.showAd(driver.main(), new AdRewardListener() {
            @Override
            public void onAdReward() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onLoadAdError(String msg) {
                error[0] = msg;
            }
        });
        // No settle is needed before this check: after destroy, showAd reports the not-initialised
        // error synchronously.
        assertEquals("广告未初始化", error[0]);
    }

    @Test
    public void otherPublicCalls() throws Exception {
        initSdk();
        Activity main = driver.main();
        final boolean[] finished = {false};
        AdPalyCallback callback = new AdPalyCallback() {
            @Override
            public void onAdFinish() {
                finished[0] = true;
            }
        };
        // The form without a position only toasts an upgrade notice. The form with a position
        // plays the ad and calls onAdFinish.
        XmSdk.getInstance().showAd(main, callback);
        driver.settle();
        assertEquals("旧接口，请升级SDK版本", lastToast());
        XmSdk.getInstance().showAd(main, "p1", callback);
        driver.settle();
        assertTrue(finished[0]);
        // "enterGame" is refused as a role type: a toast is shown and nothing reaches entergame.
        XmSdk.getInstance().setRoleInfo("enterGame", new RoleInfo());
        driver.settle();
        assertEquals("上传角色信息类型有误，请检查后重试", lastToast());
        assertTrue(server.received("/common/role/entergame").isEmpty());
        assertNull(XmSdk.getInstance().getChannel());
    }

    @Test
    public void throttleExtraActionCodesAndRoleTypes() throws Throwable {
        initSdk();
        Activity main = driver.main();
        // A show 2.5 s ago is still refused and one 3 s ago is allowed, which pins the end of the
        // window between those two ages.
        SpUtil.put("xm_ad_show", System.currentTimeMillis() - 2500);
        call("PlayAD", "p1");
        assertEquals(THROTTLED, lastToast());
        SpUtil.put("xm_ad_show", System.currentTimeMillis() - 3000);
        call("PlayAD", "p1");
        assertEquals("0", awaitMessage("OnSDKAD"));

        final int[] error = {0};
        // An unhandled action code comes back through onError with the same code (97), and it
        // arrives before the call returns.
        XmSdk.getInstance().extraAction(main, 97, new HashMap<String, Object>(), new ExtraActionCallback() {
            @Override
            public void onSuccess(int code, String data) {
            }

            @Override
            public void onError(int code, String msg) {
                error[0] = code;
            }
        });
        assertEquals(97, error[0]);

        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");
        // "createRole" goes only to createrole, while "levelUp" is sent to entergame.
        XmSdk.getInstance().setRoleInfo("createRole", role);
        driver.settle();
        assertEquals("r9", server.received("/common/role/createrole").get(0).get("role_id"));
        assertTrue(server.received("/common/role/entergame").isEmpty());
        XmSdk.getInstance().setRoleInfo("levelUp", role);
        driver.settle();
        assertEquals("r9", server.received("/common/role/entergame").get(0).get("role_id"));
    }
}
