// Stand-in for the TapTap share library: opens TapTap's share when the TapTap app is installed, otherwise reports an error.
package com.xm.other;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class XmTapShare {

    private static final String TAG = "XmTapShare";
    private static final String TAPTAP_PACKAGE = "com.taptap";
    private static final XmTapShare INSTANCE = new XmTapShare();

    public interface OnXmShareListener {
        void onSuccess();

        void onError(String msg);
    }

    private XmTapShare() {
    }

    public static XmTapShare getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, OnXmShareListener listener) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(TAPTAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "TapTap is not installed");
            listener.onError("未安装TapTap");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(TAPTAP_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(pm).toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, "TapTap cannot share: " + e.getMessage());
            listener.onError("TapTap无法分享");
            return;
        }
        Log.i(TAG, "shared to TapTap");
        listener.onSuccess();
    }
}
