/*
 * Stores recently used account names as a JSON array string in SpUtil, and stores each account's
 * password under the account name itself as the key. addNewAccount reads the list, moves the name
 * to the front, and writes both the list and the password back.
 */
package com.brireren.sdk.impl;

import android.text.TextUtils;

import com.brireren.sdk.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史帐号：帐号列表按最近登录排序保存，密码以帐号名为 key 单独保存
 */
public class HistoryAccountImpl {

    private static final String SP_ACCOUNT_LIST = "xm_history_account_list";

    public static HistoryAccountImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static HistoryAccountImpl mInstance = new HistoryAccountImpl();
    }

    private HistoryAccountImpl() {
    }

    /**
     * 最近的帐号在前，无重复
     */
    public List<String> getAccountList() {
        List<String> list = new ArrayList<>();
        try {
            // A missing key defaults to "[]", which gives an empty list. A malformed value is
            // caught below, and the list keeps whatever entries were read before the error.
            JSONArray array = new JSONArray((String) SpUtil.get(SP_ACCOUNT_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void addNewAccount(String userName, String password) {
        // A null or empty name is ignored, so neither the list nor a password is written.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        List<String> list = getAccountList();
        // Removing the name first keeps the list unique; e.g. [b, a] with a login as a becomes [a,
        // b].
        list.remove(userName);
        list.add(0, userName);
        SpUtil.put(SP_ACCOUNT_LIST, new JSONArray(list).toString());
        SpUtil.put(userName, password);
    }
}
