/*
 * Stores and reads HTTP cookies in the platform's shared WebView CookieManager, so cookies that
 * HttpURLConnection responses set become visible to WebViews and can be read back by URL. Every
 * method works on the one CookieManager instance, and on devices below Lollipop each first creates
 * the CookieSyncManager.
 */
package com.brireren.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpURLConnection;
import java.util.List;

public class CookieUtil {
    private static final String TAG = "Cookie";

    /**
     * Below API 21 (Lollipop) the CookieSyncManager is created before the CookieManager is
     * fetched, because older WebView cookie stores need it to exist first; on newer versions the
     * manager is returned directly.
     */
    private static CookieManager getCookieManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        return CookieManager.getInstance();
    }

    /**
     * 获取Cookie
     */
    public static String getCookie(Context context, String strUrl) {
        // Does the same pre-Lollipop setup as getCookieManager before reading the cookie string
        // held for the URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        return CookieManager.getInstance().getCookie(strUrl);
    }

    /**
     * 设置Cookie
     */
    public static boolean setCookie(Context context, HttpURLConnection connection) {
        // Stays false when the response has no Set-Cookie header or only empty values.
        boolean bRet = false;
        List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
        if (cookies != null && cookies.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String cookie : cookies) {
                sb.append(cookie);
            }
            // cookie values are session secrets, only log how many were received
            Log.i(TAG, "Set-Cookie count: " + cookies.size());
            // The builder serves only this check: it is non-empty when at least one header value
            // has text, e.g. headers "" and "a=1" give length 3, while two empty values give 0 and
            // nothing is stored.
            if (sb.length() > 0) {
                CookieManager cookieManager = getCookieManager(context);
                String strUrl = connection.getURL().toString();
                // Each Set-Cookie header is one cookie with its own attributes, so each is set by itself.
                for (String cookie : cookies) {
                    cookieManager.setCookie(strUrl, cookie);
                }
                String strCookie = cookieManager.getCookie(strUrl);
                // True when the manager returns any cookie for the URL afterwards, so cookies
                // stored earlier for the same URL also make the result true.
                bRet = !TextUtils.isEmpty(strCookie);
            }
        }
        return bRet;
    }

    /**
     * 清除Cookie
     */
    public static void cleanCookie(Context context) {
        CookieManager cookieManager = getCookieManager(context);
        cookieManager.removeAllCookie();
    }

    /**
     * 同步Cookie
     * @param strUrl    Cookie对应的地址
     * @param strCookie Cookie的内容
     */
    public static boolean syncCookie(Context context, String strUrl, String strCookie) {
        CookieManager cookieManager = getCookieManager(context);
        // Success is judged by reading back a non-empty cookie for the same URL, which earlier
        // cookies for that URL also satisfy; strCookie is reused to hold that read-back.
        cookieManager.setCookie(strUrl,strCookie);
        strCookie = cookieManager.getCookie(strUrl);
        return !TextUtils.isEmpty(strCookie);
    }
}
