/*
 * Decides, through RealNameListener, whether a login or payment may go on after the real-name
 * step. Login skips the dialog when need_id_card is 0; otherwise it shows a RealNameDialog and
 * turns a cancel into success when id_card_can_game is 1. Payment always shows the dialog and
 * passes the listener straight to it.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.ui.dialog.RealNameDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

public class RealNameImpl {

    public interface RealNameListener {
        void onSuccess();

        void onCancel();
    }

    private RealNameImpl() {
    }

    public static RealNameImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static RealNameImpl mInstance = new RealNameImpl();
    }

    /**
     * A null listener stops the check with a toast, so neither onSuccess nor onCancel is called.
     */
    public void setLoginRealNameCheck(Activity context, String data, final RealNameListener listener) {
        if (listener == null) {
            ToastUtil.showShort("防沉迷回调为空");
            return;
        }

        // 不需要实名
        if (JsonUtils.getIntValue(data, "need_id_card") == 0) {
            listener.onSuccess();
            return;
        }

        // 取消实名后是否仍可进入游戏
        final int cancel = JsonUtils.getIntValue(data, "id_card_can_game");


        realName(context, true, new RealNameListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                // For example, id_card_can_game 1 lets a player who cancels still log in, while 0
                // makes the login fail.
                if (cancel == 1) {
                    listener.onSuccess();
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public void payRealName(Activity context, String data, RealNameListener listener) {
        realName(context, true, listener);
    }

    /**
     * The dialog gets the listener directly; both callers pass true for hasCancel.
     */
    private void realName(Activity context, boolean hasCancel, RealNameListener listener) {
        RealNameDialog dialog = new RealNameDialog(context, hasCancel, listener);
        dialog.show();
    }

    public void setRealNameStatus(String data) {

    }
}
