/*
 * Declares initialization and rewarded-video loading entry points with empty bodies, so calling
 * either has no effect and isInit is never set.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.app.Application;

import com.brireren.sdk.callback.AdPalyCallback;

public class TTSDKHelper {

    private static boolean isInit;

    public static void init(Application application) {
    }

    public static void loadRewardVideoAd(final Activity activity, String codeId, boolean isHorizontal, final AdPalyCallback adPalyCallback) {
    }
}
