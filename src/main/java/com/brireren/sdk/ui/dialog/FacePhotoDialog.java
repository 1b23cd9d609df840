/*
 * A tip dialog that can only be closed with its OK button. The title is fixed, and the message is
 * built from the JSON array given to the constructor, one line per entry. onStart sizes the window
 * to CommonUtils.getWidth() wide and as tall as its content.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人脸验证提示弹框：显示服务端下发的提示，点击确定关闭
 */
public class FacePhotoDialog extends BaseDialog {

    private static final String LAYOUT_ID = "xm_dialog_tips";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_TV_MSG = "xm_tv_dialog_tips";
    private static final String ID_TV_BACK = "xm_tv_back";
    private static final String ID_TV_OK = "xm_tv_dialog_ok";

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each showing gets this width while the height wraps the message.
        getWindow().setLayout(CommonUtils.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public FacePhotoDialog(Activity context, JSONArray jsonArray) {
        super(context);
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        ((ImageView) getViewByName(ID_TV_BACK)).setVisibility(View.GONE);
        ((TextView) getViewByName(ID_TV_TITLE)).setText("人脸验证");
        ((TextView) getViewByName(ID_TV_MSG)).setText(getTips(jsonArray));
        ((TextView) getViewByName(ID_TV_OK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 每条一行：对象取 tip 字段，否则取其文本
     */
    private String getTips(JSONArray jsonArray) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = jsonArray.opt(i);
            String line;
            // Example: [{"tip":"a"},"b",{"x":1}] gives "a", "b" and {"x":1} on three lines. An
            // object without tip contributes its JSON text, and a JSON null entry becomes the text
            // null.
            if (item instanceof JSONObject && ((JSONObject) item).has("tip")) {
                line = ((JSONObject) item).optString("tip");
            } else {
                line = String.valueOf(item);
            }
            // A newline goes only between entries, so there is no trailing newline, and an empty
            // array gives an empty message.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(line);
        }
        return builder.toString();
    }
}
