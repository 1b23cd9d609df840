/*
 * Looks up resource ids by name and type in the host app's package through the application
 * context. This lets the SDK's layouts, views, drawables and styles be found without compile-time
 * ids.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/**
 * 通过资源名获取资源 id
 */
public class ResourceUtil {

    private static int getIdentifier(String name, String type) {
        Context context = AppUtils.getContext();
        // getIdentifier returns 0 when the name is not found, and callers get that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getResId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getResDraw(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getResStyle(String name) {
        return getIdentifier(name, "style");
    }
}
