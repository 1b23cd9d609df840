/*
 * Offers a choice between two payment methods, shown as a left and a right item, each enabled by
 * whether its key appears in the list passed in. The constructor sets up the layout and shows the
 * dialog at once when the activity is still running. A tap on either item reports its key through
 * onPayWayClick and closes the dialog. A back press reports onCancel instead.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * Description : 支付弹窗
 */
public class PayDialog extends BaseDialog implements View.OnClickListener {

    private final static String LAYOUT_ID = "xm_dialog_common";
    private final static String ID_DIALOG_ITEM_LEFT = "xm_ly_dialog_left";
    private final static String ID_DIALOG_ITEM_RIGHT = "xm_ly_dialog_right";
    private final static String ID_ITEM_TEXT = "xm_tv_dialog_item";
    private final static String ID_ITEM_IMG = "xm_img_dialog_item";
    private LinearLayout leftItem;
    private LinearLayout rightItem;
    private List<String> payList;

    private onPayWayClick onPayWayClick;
    private String leftStr;
    private String leftImgResName;
    private String rightStr;
    private String rightImgResName;

    public interface onPayWayClick {
        void onPayClick(String value);

        void onCancel();
    }

    public PayDialog(Activity context, List<String> list, onPayWayClick onPayWayClick) {
        super(context);
        // An empty or null list ends construction here, leaving the dialog without a layout, not
        // shown, and with no callback stored.
        if (list == null || list.size() == 0) {
            LogUtils.e("后台不支持任何支付方式");
            return;
        }
        this.payList = list;
        this.onPayWayClick = onPayWayClick;
        setTitle(null);
        // Back presses can dismiss the dialog through onBackPressed, but touches outside it
        // cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        // setViewData must come before initView, because initView reads the labels and icon names
        // it sets.
        setViewData();
        initView();

        // The dialog shows itself, so callers do not call show(); with a null or finishing
        // activity it is built but never displayed.
        if (context != null && !(context.isFinishing())) {
            show();
        }
    }


    private void setViewData() {
        leftStr = "微信支付";
        leftImgResName = "xm_icon_pay_wechat";
        rightStr = "支付宝";
        rightImgResName = "xm_icon_pay_alipay";
    }

    public void onBackPressed() {
        if (onPayWayClick != null) {
            onPayWayClick.onCancel();
        }
        super.onBackPressed();
    }

    private void initView() {
        leftItem = getViewByName(ID_DIALOG_ITEM_LEFT);
        // Both items inflate the same child ids, so each text and icon is found inside its own
        // item rather than across the whole dialog.
        TextView leftText = leftItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView leftImg = leftItem.findViewById(getViewId(ID_ITEM_IMG));
        leftText.setText(leftStr);
        leftImg.setBackgroundResource(ResourceUtil.getResDraw(leftImgResName));

        rightItem = getViewByName(ID_DIALOG_ITEM_RIGHT);
        TextView rightText = rightItem.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView rightImg = rightItem.findViewById(getViewId(ID_ITEM_IMG));
        rightText.setText(rightStr);
        rightImg.setBackgroundResource(ResourceUtil.getResDraw(rightImgResName));
        // Matching is exact on "wechat" and "alipay". For example, the list ["alipay"] hides the
        // left item and shows only the right one.
        if (payList.contains("wechat")) {
            leftItem.setVisibility(View.VISIBLE);
        } else {
            leftItem.setVisibility(View.GONE);
        }
        if (payList.contains("alipay")) {
            rightItem.setVisibility(View.VISIBLE);
        } else {
            rightItem.setVisibility(View.GONE);
        }

        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == leftItem) {
            setClickCallback("wechat");
        } else if (view == rightItem) {
            setClickCallback("alipay");
        }
        // Runs after any click, so the dialog closes right after the payment key is reported.
        dismiss();
    }

    private void setClickCallback(String value) {
        if (onPayWayClick != null) {
            onPayWayClick.onPayClick(value);
        }
    }

}
