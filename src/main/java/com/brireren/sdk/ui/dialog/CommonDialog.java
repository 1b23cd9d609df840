/*
 * A two-choice dialog. The constructor fills the left and right items of a shared layout with the
 * given texts, hides each item's image, and routes taps on either item to OnItemClick as TAG_LEFT
 * or TAG_RIGHT. A tap does not dismiss the dialog; the callback receives the dialog so the caller
 * can close it.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * 通用二选一弹框（左、右两项），点击结果交给调用方处理
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private final static String LAYOUT_ID = "xm_dialog_common";
    private final static String ID_DIALOG_ITEM_LEFT = "xm_ly_dialog_left";
    private final static String ID_DIALOG_ITEM_RIGHT = "xm_ly_dialog_right";
    private final static String ID_ITEM_TEXT = "xm_tv_dialog_item";
    private final static String ID_ITEM_IMG = "xm_img_dialog_item";

    public static final int TAG_LEFT = 0;//左边一项
    public static final int TAG_RIGHT = 1;//右边一项

    /**
     * 弹框点击回调，tag 由各弹框自己定义
     */
    public interface OnItemClick {
        /**
         * Tag values only make sense together with the dialog class that sent them, since
         * BindingDialog uses this same interface with 4 and 5.
         */
        void onItemClick(Dialog dialog, int tag);
    }

    private LinearLayout leftItem;
    private LinearLayout rightItem;
    private OnItemClick onItemClick;

    public CommonDialog(Activity context, String leftStr, String rightStr, OnItemClick onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        setTitle(null);
        //返回键可关闭，点击外部不关闭
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        leftItem = initItem(ID_DIALOG_ITEM_LEFT, leftStr);
        rightItem = initItem(ID_DIALOG_ITEM_RIGHT, rightStr);
    }

    /**
     * Both items use the same inner ids for text and image. The lookup therefore runs inside the
     * item, because a lookup on the whole dialog would return the first match for both.
     */
    private LinearLayout initItem(String idName, String text) {
        LinearLayout item = getViewByName(idName);
        TextView tvItem = item.findViewById(getViewId(ID_ITEM_TEXT));
        ImageView imgItem = item.findViewById(getViewId(ID_ITEM_IMG));
        tvItem.setText(text);
        imgItem.setVisibility(View.GONE);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View view) {
        if (view == leftItem) {
            setClickCallback(TAG_LEFT);
        } else if (view == rightItem) {
            setClickCallback(TAG_RIGHT);
        }
    }

    /**
     * With a null listener, taps do nothing.
     */
    private void setClickCallback(int tag) {
        if (onItemClick != null) {
            onItemClick.onItemClick(this, tag);
        }
    }
}
