/*
 * Opens a URL either outside the app, through whatever activity handles ACTION_VIEW, or inside a
 * full-screen dialog holding a WebView built for that call. Inside the WebView, http and https
 * links load in place, while any other scheme is handed to the system as an ACTION_VIEW intent.
 * Closing the dialog destroys its WebView.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页打开：系统浏览器，或在当前界面上用 WebView 打开（微信H5支付页）
 */
public class WebViewUtil {

    private static final String ID_WEB_VIEW = "xm_web_view";

    /**
     * 跳转浏览器
     */
    public static void openSystemWeb(Activity activity, String url) {
        LogUtils.i("浏览器打开: " + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity would throw ActivityNotFoundException if nothing could handle the URL, so
        // a toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            //没有找到能打开链接的应用程序
            ToastUtil.showShort("未找到手机浏览器");
        }
    }

    /**
     * 在全屏弹窗的 WebView 中打开网页，返回键关闭
     * WebView 与 XmRequest 共用 CookieManager，页面带上登录会话
     */
    public static void load(String url, final Activity activity) {
        LogUtils.i("WebView打开: " + url);
        final Dialog dialog = new Dialog(activity, ResourceUtil.getResStyle(CommonUtils.DEFAULT_DIALOG_STYLE));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        CookieManager.getInstance().setAcceptCookie(true);

        final WebView webView = new WebView(activity);
        webView.setId(ResourceUtil.getResId(ID_WEB_VIEW));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself. Returning true below
                // keeps it from trying to load any other scheme, including one no app can open.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // weixin://、alipays:// 等交给系统打开对应的应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showShort("未安装可以打开该链接的应用");
                }
                return true;
            }
        });

        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Each load builds a new WebView, so each one is destroyed when its dialog closes;
                // the back key and dismiss both end here.
                webView.destroy();
            }
        });
        webView.loadUrl(url);
        dialog.show();
        // Set after show so the dialog window fills the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
