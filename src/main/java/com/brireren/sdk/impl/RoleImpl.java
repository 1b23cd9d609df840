/*
 * Copies every RoleInfo field into a parameter map with snake_case keys, and sends it to one of
 * two RequestHelper endpoints chosen by a type string. The request uses the Activity currently
 * held by XmSdk. Results are only logged, and the caller receives no outcome.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息上报：createRole 创建角色，enterServer 和 levelUp 进入游戏
 */
public class RoleImpl {

    public static RoleImpl getInstance() {
        return Instance.mInstance;
    }

    private static class Instance {
        private static RoleImpl mInstance = new RoleImpl();
    }

    private RoleImpl() {
    }

    /**
     * roleInfo must be non-null. Numeric fields are boxed into the map, so ints and longs that
     * were never set are sent as 0.
     */
    public void setRoleInfo(final String type, RoleInfo roleInfo) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("role_id", roleInfo.getRoleId());
        maps.put("role_name", roleInfo.getRoleName());
        maps.put("role_level", roleInfo.getRoleLevel());
        maps.put("role_level_str", roleInfo.getRoleLevelStr());
        maps.put("zone_id", roleInfo.getZoneId());
        maps.put("zone_name", roleInfo.getZoneName());
        maps.put("balance", roleInfo.getBalance());
        maps.put("vip", roleInfo.getVip());
        maps.put("party_name", roleInfo.getPartyName());
        maps.put("create_time", roleInfo.getCreateTime());
        maps.put("level_time", roleInfo.getLevelTime());

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtils.i("角色上报成功：" + type);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtils.e("角色上报失败：" + type + " " + msg);
            }
        };
        Activity activity = XmSdk.getInstance().getActivity();
        // Only the exact string createRole selects role creation. Every other type, including null
        // or a misspelt value, is sent as entering the game.
        if ("createRole".equals(type)) {
            RequestHelper.setRoleCreate(activity, maps, callback);
        } else {
            RequestHelper.setRoleEnterGame(activity, maps, callback);
        }
    }
}
