/*
 * Robolectric checks of app start: launching ends on UnityMainActivity, which tells Unity it
 * started, and SplashActivity built on its own shows black content and does not finish right after
 * setup.
 */
package com.prireno.unitylechen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenOpensUnityMain() throws Exception {
        assertTrue(driver.topActivity() instanceof UnityMainActivity);
        assertEquals("AAR UnityMain 启动", awaitMessage("SDKMSG"));
    }

    @Test
    public void splashIsBlackUntilLoadingFinishes() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        android.view.View content = ((android.view.ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        // 0xFF000000 is opaque black in ARGB, and the content view's first child must carry it as
        // a ColorDrawable.
        assertEquals(0xFF000000, ((ColorDrawable) content.getBackground()).getColor());
        assertTrue(!splash.get().isFinishing());
    }
}
