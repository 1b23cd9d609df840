/*
 * Links a Unity game to the XmSdk platform SDK. The public entry points take underscore-joined
 * strings, parse them into SDK beans such as PayInfo and RoleInfo, and call XmSdk. Results go back
 * through UnitySendMessage to the LechenSDKManager object as short coded strings, for example
 * "0_..." for success. initSDK must succeed before the login callback is registered, and the
 * islogin flag that it drives decides whether GetInfo runs. The lifecycle overrides pass their
 * events to XmSdk and, where needed, pause, resume or quit the Unity player.
 */
package com.prireno.unitylechen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.AdPlayCallback;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.ExtraActionImpl;
import com.xm.other.XmTapShare;

import java.util.HashMap;
import java.util.Map;

public class UnityMainActivity extends UnityPlayerActivity {
    private static final String TAG = "UnityMainActivity";
    private static final int PERMISSION_REQUEST_CODE = 1001;
    // 初始化状态标记
    private boolean isInitialized = false;
    /**
     * Set in onLoginSuccess and cleared in onLogout. GetInfo answers "3_Logout" while it is false.
     */
    private boolean islogin = false;

    /**
     * XmSdk is attached before the Unity base class builds its player. The startup notice comes
     * after super.onCreate because sendToUnity drops messages while mUnityPlayer is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        XmSdk.getInstance().onCreate(this);
        super.onCreate(savedInstanceState);

        // 通知 Unity 游戏已启动
        sendToUnity("SDKMSG", "AAR " + "UnityMain 启动");
        Log.d("UnityMain", "Unity 游戏已启动");
    }

    /**
     * 处理登录回调
     */
    private void LoginCallback() {
        // 设置登录回调
        UserCallBack userCallBack = new UserCallBack() {
            @Override
            public void onLoginSuccess(User user) {
                // 处理登录成功
                islogin = true;
                // Success is sent as five fields, for example "0_u1_sg_1700_f". LoginSDK accepts
                // this same layout back for a token login. If a field contains an underscore,
                // splitting no longer gives five fields.
                String user_id = user.getUser_id();
                String sign = user.getSign();
                String timestamp = user.getTimestamp();
                String sdk_flag = user.getSdk_flag();

                // 发送格式化数据到Unity
                String userData = "0_" + user_id + "_" + sign + "_" + timestamp + "_" + sdk_flag;
                sendToUnity("OnSDKLogin", userData);
            }

            @Override
            public void onLoginFailed(String error) {
                // 处理登录失败
                String errorMessage = "1_"+error;
                // Failures are sent as "1_" followed by the SDK's error text, so Unity tells the
                // three OnSDKLogin outcomes apart by the leading digit.
                sendToUnity("OnSDKLogin", errorMessage);
            }

            @Override
            public void onLogout() {
                // 处理登出
                islogin = false;
                // The logout started by LogoutSDK is reported here as well. Clearing islogin makes
                // GetInfo answer "3_Logout" from then on.
                String logoutMessage = "2_logout";
                sendToUnity("OnSDKLogin", logoutMessage);
            }
        };
        // This runs only from initSDK's onSuccess, so no login callback is set until a first
        // successful init.
        XmSdk.getInstance().setLoginCallBack(userCallBack);
    }

    /**
     * 处理初始化错误
     */
    private void handleInitError(String error) {
        if (error.contains("network")) {
            // 网络错误处理
        } else if (error.contains("config")) {
            // 配置错误处理
        }
    }

    /**
     * 发送消息到 Unity
     */
    private void sendToUnity(String methodName, String message) {
        // Before super.onCreate and after onDestroy, mUnityPlayer is null and the message is
        // dropped without notice.
        if (mUnityPlayer != null) {
            UnityPlayer.UnitySendMessage(
                    "LechenSDKManager", // Unity 接收对象名
                    methodName,       // Unity 方法名
                    message           // 数据内容
            );
        }
    }

    /**
     * 显示 Toast（因为可能从 Unity 线程调用）
     */
    private void showToast(String message) {
        runOnUiThread(() -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 初始化 SDK
     */
    public void initSDK() {
        sendToUnity("SDKMSG", "AAR " + "initSDK");
        // isInitialized is set only in onSuccess. After an init error, or while the first init is
        // still pending, another call reaches XmSdk.init again. Only calls after a success get
        // "already_initialized".
        if (isInitialized) {
            Log.w(TAG, "SDK 已经初始化过");
            // 通知 Unity 已经初始化过
            sendToUnity("OnSDKInitialized", "already_initialized");
            return;
        }

        Log.d(TAG, "开始初始化 SDK");
        // 初始化 SDK
        XmSdk.getInstance().init(UnityMainActivity.this, new InitCallback() {
            @Override
            public void onError(String error) {
                Log.e(TAG, "SDK 初始化失败: " + error);
                // 通知 Unity 初始化失败
                sendToUnity("OnSDKInitialized", "error:" + error);
                handleInitError(error);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "SDK 初始化成功");
                // The flag is set before the login callback is registered and before Unity hears
                // "success". Anything Unity does in reply then sees a ready SDK.
                isInitialized = true;

                // 获取渠道信息
                String channel = XmSdk.getInstance().getChannel();
                Log.d(TAG, "渠道信息: " + channel);

                // 设置其它回调
                LoginCallback();

                // 通知 Unity 初始化成功
                sendToUnity("OnSDKInitialized", "success");
            }
        });
    }

    /**
     * 登录
     */
    public void LoginSDK(String UserData) {
        if (UserData == "")
            XmSdk.getInstance().login(this);
        else {
            // With the layout from onLoginSuccess, "0_u1_sg_1700_f" splits into five parts. Index
            // 0, the status digit, is skipped, and indexes 1 to 4 fill the login map. Any other
            // count falls back to a plain interactive login.
            String[] datas = UserData.split("_");
            if (datas.length == 5) {
                Map<String, Object> login_data = new HashMap<>();
                login_data.put("sdk_uid", datas[1]);
                login_data.put("sdk_sign", datas[2]);
                login_data.put("sdk_time", datas[3]);
                login_data.put("sdk_flag", datas[4]);
                XmSdk.getInstance().login(this, login_data);
            } else
                XmSdk.getInstance().login(this);
        }

    }

    /**
     * 支付
     */
    public void PaySDK(String pay_data) {
        // OnSDKPay codes: "2" means the input was rejected before any SDK call, "0" means the SDK
        // reported success, and "1" means the SDK reported an error.
        if (pay_data == null || pay_data.isEmpty()) {
            sendToUnity("OnSDKPay", "2");
            return;
        }

        String[] datas = pay_data.split("_");
        // Fields 0 to 5 describe the product and fields 6 to 16 the role. String.split drops
        // trailing empty strings, so a string whose last fields are empty gives fewer than 17
        // parts and is rejected with "2".
        if (datas.length != 17) {
            sendToUnity("OnSDKPay", "2");
            return;
        }

        try {
            // 解析支付信息
            PayInfo payInfo = new PayInfo();
            // The amount, count, role level, balance and vip fields must parse as int, and the two
            // times as long. Any non-numeric text, such as "1.5" for the amount, ends in the
            // NumberFormatException branch.
            payInfo.setAmount(Integer.parseInt(datas[0]));
            payInfo.setProductId(datas[1]);
            payInfo.setProductName(datas[2]);
            payInfo.setCount(Integer.parseInt(datas[3]));
            payInfo.setProductDesc(datas[4]);
            payInfo.setExtraInfo(datas[5]);

            // 解析角色信息
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(datas[6]);
            roleInfo.setRoleName(datas[7]);
            roleInfo.setRoleLevel(Integer.parseInt(datas[8]));
            roleInfo.setRoleLevelStr(datas[9]);
            roleInfo.setZoneId(datas[10]);
            roleInfo.setZoneName(datas[11]);
            roleInfo.setBalance(Integer.parseInt(datas[12]));
            roleInfo.setVip(Integer.parseInt(datas[13]));
            roleInfo.setPartyName(datas[14]);
            roleInfo.setCreateTime(Long.parseLong(datas[15]));
            roleInfo.setLevelTime(Long.parseLong(datas[16]));

            // The role is attached to the PayInfo, so XmSdk.pay receives the product and the role
            // in one object.
            payInfo.setRoleInfo(roleInfo);

            // 调用SDK支付
            XmSdk.getInstance().pay(this, payInfo, new PayCallBack() {

                @Override
                public void onSuccess() {
                    // 支付成功
                    sendToUnity("OnSDKPay", "0");
                }

                @Override
                public void onError(String error) {
                    // 支付失败
                    sendToUnity("OnSDKPay", "1");
                }
            });

        } catch (NumberFormatException e) {
            sendToUnity("OnSDKPay", "2");
        } catch (ArrayIndexOutOfBoundsException e) {
            sendToUnity("OnSDKPay", "2");
        }
    }

    /**
     * 退出
     */
    public void ExitSDK() {
        // OnSDKExit sends "0" when the exit is handed to the game and "1" when the SDK handles the
        // exit itself.
        XmSdk.getInstance().exit(this, new ExitCallBack() {

            @Override
            public void onGameExit() {
                // 第三方退出
                sendToUnity("OnSDKExit", "0");
            }

            @Override
            public void onSdkExit() {
                // SDK退出
                sendToUnity("OnSDKExit", "1");
            }
        });
    }

    /**
     * 登出
     */
    public void LogoutSDK() {
        // No reply is sent here. The result arrives through the login callback's onLogout as
        // "2_logout".
        XmSdk.getInstance().logout(this);
    }

    /**
     * 查看游戏附加信息
     */
    public void GetInfo() {
        // islogin changes only in the login callbacks. Before a successful login, Unity gets
        // "3_Logout" and XmSdk is not asked.
        if (islogin == false) {
            sendToUnity("OnSDKGetInfo", "3_Logout");
            return;
        }
        Map<String, Object> params = new HashMap<>();

        try {
            // OnSDKGetInfo replies: "0_" plus the SDK data, "1_" plus the SDK message, or "2_"
            // plus the thrown message. A throwable without a message gives "2_null".
            XmSdk.getInstance().extraAction(this, ExtraActionImpl.CODE_PLATFORM_INFO, params, new ExtraActionCallback() {
                @Override
                public void onSuccess(int code, String data) {
                    // 处理成功逻辑
                    sendToUnity("OnSDKGetInfo", "0_" + data);
                }

                @Override
                public void onError(int code, String msg) {
                    // 处理失败逻辑

                    sendToUnity("OnSDKGetInfo", "1_" + msg);
                }
            });
        } catch (Throwable t) {
            sendToUnity("OnSDKGetInfo", "2_" + t.getMessage());
        }
    }

    /**
     * 上报用户行为
     */
    public void UploadBehavior(String behavior_data) {
        // 参数按 键_值 成对解析
        Map<String, Object> params = new HashMap<>();
        if (behavior_data != "") {
            String[] datas = behavior_data.split("_");
            // Pairs are read as key_value, e.g. "level_5_vip_2" gives {level=5, vip=2}. An odd
            // count discards everything, and the behaviour action still runs with an empty map.
            if (datas.length % 2 == 0){
                for (int i = 0; i < datas.length; i += 2){
                    // HashMap.put replaces earlier values, so a key given twice, as in "a_1_a_2",
                    // keeps only the last value, 2.
                    params.put(datas[i], datas[i+1]);
                }
            }
        }

        try {
            // Uses the same reply scheme as GetInfo (0, 1 or 2 plus text) on OnSDKUploadBehavior.
            // The request is sent even when the map is empty.
            XmSdk.getInstance().extraAction(this, ExtraActionImpl.CODE_ROLE_BEHAVIOR,
                    params, new ExtraActionCallback() {
                        @Override
                        public void onSuccess(int code, String data) {
                            // 处理成功逻辑
                            sendToUnity("OnSDKUploadBehavior", "0_" + data);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // 处理失败逻辑
                            sendToUnity("OnSDKUploadBehavior", "1_" + msg);
                        }
                    });
        } catch (Throwable t) {
            sendToUnity("OnSDKUploadBehavior", "2_" + t.getMessage());
        }
    }
    /**
     * 广告
     */
    public void PlayAD(String adType) {
        // 允许从任何线程调用
        // Ad calls run on the UI thread. OnSDKAD codes: 0 reward, 1 no ad, 2 load error, 3 closed.
        runOnUiThread(new Runnable() {
            // hasAd is checked on the UI thread at the moment the Runnable runs. adType is passed
            // to showAd as received, without any check.
            @Override
            public void run() {
                // 检查是否有广告可用
                if (XmSdk.getInstance().hasAd()) {
                    // 显示广告
                    XmSdk.getInstance().showAd(UnityMainActivity.this, adType, new AdPlayCallback() {
                        @Override
                        public void onAdLoadError() {
                            // 广告加载失败
                            sendToUnity("OnSDKAD", "2");
                        }

                        @Override
                        public void onAdReward() {
                            // 广告播放成功，发放奖励
                            sendToUnity("OnSDKAD", "0");
                        }

                        @Override
                        public void onAdClose() {
                            // 广告关闭
                            sendToUnity("OnSDKAD", "3");
                        }
                    });
                } else {
                    // 无广告可用
                    sendToUnity("OnSDKAD", "1");
                }

            }
        });
    }

    /**
     * Tap 分享
     */
    public void TAPShare() {
        // Only "0" or "1" reaches Unity. The error text from onError is not passed on.
        XmTapShare.getInstance().share(this, new XmTapShare.OnXmShareListener() {
            @Override
            public void onSuccess() {
                // 分享成功
                sendToUnity("OnSDKTAPShare", "0");

            }

            @Override
            public void onError(String msg) {
                // 分享失败
                sendToUnity("OnSDKTAPShare", "1");
            }
        });
    }
    /**
     * 上报角色信息
     */
    public void UploadRoleInfo(String role_data) {
        if (role_data == null || role_data.isEmpty()) {
            return;
        }

        // Needs exactly 12 fields: the SDK uid, then the role fields. The role is reported as
        // enterServer. Bad input returns without any message to Unity.
        String[] parts = role_data.split("_");
        // The field order after the uid matches PaySDK fields 6 to 16. A role string reused from a
        // pay string still needs the uid put in front to make 12 parts.
        if (parts.length != 12) {
            return;
        }

        try {
            // 提取用户ID（第一个字段）
            String sdkUid = parts[0];

            // 解析角色信息
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(parts[1]); // role_id
            roleInfo.setRoleName(parts[2]); // role_name
            // The role level, balance and vip fields must be ints, and the two times longs. A
            // parse failure lands in the empty catch, and no role is reported.
            roleInfo.setRoleLevel(Integer.parseInt(parts[3])); // role_level
            roleInfo.setRoleLevelStr(parts[4]); // role_level_str
            roleInfo.setZoneId(parts[5]); // zone_id
            roleInfo.setZoneName(parts[6]); // zone_name
            roleInfo.setBalance(Integer.parseInt(parts[7])); // balance
            roleInfo.setVip(Integer.parseInt(parts[8])); // vip
            roleInfo.setPartyName(parts[9]); // party_name
            roleInfo.setCreateTime(Long.parseLong(parts[10])); // create_time
            roleInfo.setLevelTime(Long.parseLong(parts[11])); // level_time

            // The role is always reported with the fixed event name "enterServer", whatever state
            // it is in.
            XmSdk.getInstance().setRoleInfo("enterServer", roleInfo);
        } catch (NumberFormatException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * 获取 App ID 和 App Key
     */
    public void getAppIdAndKey() {
        // Success sends the id and key to SDKMSG, joined by two spaces. The log line shows only
        // whether the key is null. Any exception's message goes to SDKMSG instead.
        sendToUnity("SDKMSG", "AAR " + "getAppIdAndKey");
        try {
            String appId = Constants.getAppId();
            String appKey = Constants.getAppKey();
            sendToUnity("SDKMSG", appId + "  " + appKey );
            Log.d(TAG, "获取 App Key: " + (appKey == null ? "null" : "***"));
        } catch (Exception e) {
            sendToUnity("SDKMSG", e.getMessage());
            Log.e(TAG, "获取 App Key 失败", e);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are given to XmSdk before the Unity base class, so the SDK handles its own
        // permission requests first.
        XmSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        XmSdk.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    public void onRestart() {
        XmSdk.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        // XmSdk resumes before the Activity and the Unity player, and the player resumes only once
        // it exists.
        XmSdk.getInstance().onResume(this);
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        // The Unity player pauses before super.onPause, which is the reverse of the order used in
        // onResume.
        XmSdk.getInstance().onPause(this);
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        XmSdk.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default Back handling does not finish this activity. What
        // happens on Back is left to XmSdk.
        XmSdk.getInstance().onBackPressed();
    }

    @Override
    public void onDestroy() {
        XmSdk.getInstance().onDestroy(this);

        // 释放 Unity 资源
        if (mUnityPlayer != null) {
            // After quit, the field is set to null so that later sendToUnity calls, such as late
            // SDK callbacks, are dropped instead of reaching a stopped player.
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
         XmSdk.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        XmSdk.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called here, so getIntent keeps returning the intent the activity was
        // started with.
        XmSdk.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XmSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // XmSdk sees the new configuration first, then the Activity, then the Unity player if it
        // exists.
        XmSdk.getInstance().onConfigurationChanged(config);
        super.onConfigurationChanged(config);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(config);
        }
    }

}
