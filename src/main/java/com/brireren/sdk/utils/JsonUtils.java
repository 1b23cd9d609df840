/*
 * Parses the given JSON text anew on each call and reads one value from it. Each method logs parse
 * errors and returns a fallback instead: null for strings and lists, 0 for ints.
 */
package com.brireren.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * 文本或字段不存在返回 null，嵌套对象和数组返回其 JSON 文本
     */
    public static String getStringValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // isNull also catches an explicit JSON null, which would otherwise come back as the
            // text "null".
            if (!object.has(key) || object.isNull(key)) {
                return null;
            }
            // toString turns numbers and booleans into text as well, so {"id":7} gives "7".
            return object.get(key).toString();
        } catch (JSONException e) {
            LogUtils.e("json error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 字段不存在或不是数字返回 0
     */
    public static int getIntValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            // optInt converts numeric strings and truncates decimals, so "12" gives 12 and 3.9
            // gives 3. Anything else gives 0, which cannot be told apart from a missing field.
            return new JSONObject(json).optInt(key, 0);
        } catch (JSONException e) {
            LogUtils.e("json error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 不是数组返回 null
     */
    public static List<String> getJSONArrayToStringList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getString turns non-string entries into text, so [1,true] gives "1" and "true".
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            LogUtils.e("json error: " + e.getMessage());
            return null;
        }
    }
}
