/*
 * PopupWindow listing account names as TextView rows in a vertical LinearLayout inside a
 * ScrollView. setData rebuilds the rows from a list. Tapping a row passes that row's account name
 * to the listener and closes the popup. Because the window has a background and is focusable,
 * touching outside it or pressing back also closes it.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 历史帐号下拉列表
 */
public class AccountPopView extends PopupWindow {

    private static final String ID_TV_ACCOUNT_ITEM = "xm_tv_account_item";

    private Activity activity;
    private LinearLayout lyAccount;//帐号列表
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the tapped account name exactly as it was given to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(String value);
    }

    public AccountPopView(Activity activity) {
        super(activity);
        this.activity = activity;

        // The ScrollView keeps a long history scrollable within whatever height the popup is
        // given.
        ScrollView scrollView = new ScrollView(activity);
        lyAccount = new LinearLayout(activity);
        lyAccount.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lyAccount, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);

        // 有背景且可获取焦点，点击外部或返回键即可关闭
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<String> list) {
        // Old rows are cleared first, so repeated calls replace the list instead of appending to
        // it; a null list leaves the popup empty.
        lyAccount.removeAllViews();
        if (list == null) {
            return;
        }
        int padding = dp2px(10);
        for (final String account : list) {
            TextView tvAccount = new TextView(activity);
            // Every row gets the same resource id, so ids do not tell rows apart; the click
            // handler captures each row's account instead.
            tvAccount.setId(ResourceUtil.getResId(ID_TV_ACCOUNT_ITEM));
            tvAccount.setText(account);
            tvAccount.setTextColor(Color.parseColor("#333333"));
            tvAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvAccount.setGravity(Gravity.CENTER_VERTICAL);
            tvAccount.setPadding(padding, padding, padding, padding);
            tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(account);
                    }
                    // Dismisses even when no listener is set, so a tap always closes the popup.
                    dismiss();
                }
            });
            lyAccount.addView(tvAccount, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel; e.g. 10dp at density 1.5 is 10*1.5+0.5=15.5, truncated to
        // 15.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
