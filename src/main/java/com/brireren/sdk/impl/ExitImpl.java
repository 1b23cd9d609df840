/*
 * Lazily created singleton whose exit method opens a CommonDialog on the given Activity, labelled
 * 继续游戏 and 退出游戏. Any tap dismisses the dialog, and only a tap tagged TAG_RIGHT is forwarded to the
 * ExitCallBack.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.Dialog;

import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.utils.LogUtils;

public class ExitImpl {

    public static ExitImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static ExitImpl mInstance = new ExitImpl();
    }

    private ExitImpl() {
    }

    /**
     * 退出弹窗：继续游戏关闭弹窗，退出游戏回调 onSdkExit
     */
    public void exit(Activity activity, final ExitCallBack exitCallBack) {
        LogUtils.i("sdk退出");
        new CommonDialog(activity, "继续游戏", "退出游戏", new CommonDialog.OnItemClick() {
            @Override
            public void onItemClick(Dialog dialog, int tag) {
                dialog.dismiss();
                // Any other tag only closes the dialog and play continues; exitCallBack is
                // dereferenced only here, so it must be non-null whenever TAG_RIGHT can arrive.
                if (tag == CommonDialog.TAG_RIGHT) {
                    exitCallBack.onSdkExit();
                }
            }
        }).show();
    }
}
