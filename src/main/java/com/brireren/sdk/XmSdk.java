/*
 * Game-facing entry point of the SDK: one lazily created singleton checks the arguments for init,
 * login, logout, role reporting, payment, ads, exit and custom actions, then hands each call to a
 * singleton implementation class, most of them on the activity's UI thread. Init must come first,
 * because login and hasAd check InitImpl.hasInit and pay checks LoginImpl.hasLogin, so the
 * expected order is init, then login, then pay. On a first launch, init shows a protocol dialog
 * before any setup and records acceptance in a FIRST_OPEN preference. The lifecycle methods
 * forward every activity callback to XmSubSdk, and onCreate also keeps the activity that
 * getActivity returns.
 */
package com.brireren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.AdPalyCallback;
import com.brireren.sdk.callback.AdPlayCallback;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.ExtraActionCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.ExtraActionImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.impl.RoleImpl;
import com.brireren.sdk.other.BuglyHelper;
import com.brireren.sdk.other.OaidHelper;
import com.brireren.sdk.other.XmAdManager;
import com.brireren.sdk.ui.dialog.ProtocolDialog;
import com.brireren.sdk.utils.EventCountUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.Map;

/**
 * sdk 接口定义类，所有功能入口都在这里啦╭(╯^╰)╮
 *
 */
public class XmSdk {
    /**
     * Set only in onCreate, so it stays null until the host forwards onCreate, and a later
     * onCreate replaces it.
     */
    private Activity xmActivity;

    private XmSdk() {
    }

    /**
     * Holder idiom: the JVM loads XmHolder, and so builds the instance, on the first getInstance
     * call, which gives lazy and thread-safe creation without locking.
     */
    private static class XmHolder {
        private static XmSdk mInstance = new XmSdk();
    }

    public static XmSdk getInstance() {
        return XmHolder.mInstance;
    }

    public Activity getActivity() {
        return xmActivity;
    }

    /**
     * 初始化接口
     * 首次打开时先展示协议弹窗，同意后再初始化
     *
     * @param activity             调用时Activity
     * @param initTagCallBack    监听回调
     */
    public void init(final Activity activity, final InitCallback initTagCallBack) {
        // The callback is checked before the activity because a null activity is reported through
        // the callback; with no callback only a toast is left.
        if (null == initTagCallBack) {
            ToastUtil.showShort("初始化监听回调为空，请检查后重试！");
            return;
        }
        if (null == activity) {
            initTagCallBack.onError("初始化 activity 为空，请重新初始化");
            return;
        }

        // A missing key falls back to true, so a fresh install counts as a first open; the cast
        // expects the stored value to be a Boolean.
        boolean isFirst = (boolean) SpUtil.get("FIRST_OPEN", true);
        if (isFirst) {
            ProtocolDialog protocolDialog = new ProtocolDialog(activity);
            protocolDialog.setProtocolOnClickListener(new InitCallback() {
                @Override
                public void onSuccess() {
                    // The flag is cleared only on accept; declining kills the process with the
                    // flag still true, so the dialog comes back on the next init.
                    SpUtil.put("FIRST_OPEN", false);
                    checkPermission(activity, initTagCallBack);
                }

                @Override
                public void onError(String errorMsg) {
                    //拒绝结束游戏
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            protocolDialog.show();
            // Returning here leaves setup to the dialog's accept handler instead of running it at
            // once.
            return;
        }
        checkPermission(activity, initTagCallBack);
    }

    /**
     * Runs the OAID helper, Bugly crash reporting and then InitImpl on the UI thread in that
     * order, and only InitImpl receives the game's callback.
     */
    private void checkPermission(final Activity activity, final InitCallback initTagCallBack) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                OaidHelper.getInstance().init(activity, null);
                BuglyHelper.init(activity);
                InitImpl.getInstance().init(activity, initTagCallBack);
            }
        });
    }

    /**
     * 是否有广告
     * 未初始化时返回 false
     *
     * @return boolean   true 有广告  false 没有广告
     */
    public boolean hasAd() {
        // Unlike showAd, this checks init first and answers false with a toast when init has not
        // run.
        if (!InitImpl.getInstance().hasInit()) {
            ToastUtil.showShort("请先初始化后再获取！");
            return false;
        }
        return XmAdManager.getInstance().hasAd();
    }

    /**
     * 获取当前包的渠道号
     *
     * @return 渠道号
     */
    public String getChannel() {
        return InitImpl.getInstance().getChannel();
    }

    /**
     * 旧广告接口，只提示升级SDK版本
     *
     * @param activity activity
     */
    public void showAd(final Activity activity, final AdPalyCallback adPalyCallback) {
        // Ignores both arguments and never calls the callback.
        ToastUtil.showShort("旧接口，请升级SDK版本");
    }


    /**
     * 展示固定类型的广告
     *
     * @param activity activity
     * @param position 广告位
     */
    public void showAd(final Activity activity, String position, final AdPalyCallback adPalyCallback) {
        if (activity == null) {
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }
        //监听回调为空
        if (null == adPalyCallback) {
            ToastUtil.showShort("监听回调为空，请检查后重试");
            return;
        }
        // With no ad the call returns after a log line and the callback is never invoked, so the
        // caller gets no result at all.
        if (!XmAdManager.getInstance().hasAd()) {
            LogUtils.e("没有广告");
            return;
        }
        if (TextUtils.isEmpty(position)) {
            ToastUtil.showShort("position参数为空，请跟运营确认后填写");
            return;
        }
        // Adapts the older callback type: the anonymous AdPlayCallback selects the overload below,
        // which repeats these checks and turns a reward event into onAdFinish.
        showAd(activity, position, new AdPlayCallback() {
            @Override
            public void onAdReward() {
                adPalyCallback.onAdFinish();
            }
        });

    }



    /**
     * 展示固定类型的广告
     *
     * @param activity activity
     * @param position 广告位
     */
    public void showAd(final Activity activity, String position, final AdPlayCallback adPlayCallback) {
        if (activity == null) {
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }
        //监听回调为空
        if (null == adPlayCallback) {
            ToastUtil.showShort("监听回调为空，请检查后重试");
            return;
        }
        if (!XmAdManager.getInstance().hasAd()) {
            LogUtils.e("没有广告");
            return;
        }
        if (TextUtils.isEmpty(position)) {
            ToastUtil.showShort("position参数为空，请跟运营确认后填写");
            return;
        }
        // The ad is shown on the UI thread, so this method returns before the ad plays and results
        // arrive later through the callback.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                XmAdManager.getInstance().showAd(activity, position, adPlayCallback);
            }
        });
    }


    /**
     * 设置登录监听回调
     *
     * @param userCallBack 登录监听回调
     */
    public void setLoginCallBack(UserCallBack userCallBack) {
        //监听回调为空
        if (null == userCallBack) {
            ToastUtil.showShort("用户登录监听回调为空，请检查后重试");
            return;
        }
        // A null callback is rejected with a toast and nothing is passed to LoginImpl.
        LoginImpl.getInstance().setUserCallback(userCallBack);
    }


    /**
     * 登录接口
     * 需先初始化
     *
     * @param activity 登录activity
     */
    public void login(final Activity activity) {
        // Same as the two-argument form with no extras, passed on as null.
        login(activity, null);
    }

    public void login(final Activity activity, final Map<String, Object> extras) {
        //登录activity为空
        if (activity == null) {
            ToastUtil.showShort("登录activity 为空，请检查后重试");
            return;
        }
        //初始化判断
        if (!InitImpl.getInstance().hasInit()) {
            ToastUtil.showShort("未初始化不能登录，请先初始化");
            return;
        }
        // Posted to the UI thread, so login may be called from any thread, and it returns before
        // the login itself runs.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LoginImpl.getInstance().login(activity, extras);
            }
        });
    }

    /**
     * 注销登录
     *
     * @param activity 注销登录的activity
     */
    public void logout(final Activity activity) {
        //登录activity为空
        if (activity == null) {
            ToastUtil.showShort("登出 activity 为空，请检查后重试");
            return;
        }
        // Unlike login, logout checks neither init nor login state before it hands off.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LoginImpl.getInstance().logout(activity);
            }
        });
    }

    /**
     * 角色信息上报
     *
     * @param type     上传类型 createRole-创建角色 enterServer-进入游戏 levelUp-升级
     * @param roleInfo 角色信息
     */
    public void setRoleInfo(String type, final RoleInfo roleInfo) {
        //type参数不为空
        if (TextUtils.isEmpty(type) ||
                (!type.equals("createRole")
                        && !type.equals("enterServer")
                        && !type.equals("levelUp"))
                ) {
            // isEmpty runs first, so a null type lands here instead of failing in equals; equals
            // is case-sensitive, so "LevelUp" or " levelUp" is rejected too.
            ToastUtil.showShort("上传角色信息类型有误，请检查后重试");
            return;
        }
        //角色信息不为空
        if (null == roleInfo) {
            ToastUtil.showShort("上传角色信息为空，请检查后重试");
            return;
        }
        // Runs on the caller's thread, with no UI-thread switch and no init or login check.
        RoleImpl.getInstance().setRoleInfo(type, roleInfo);
    }

    /**
     * 支付接口
     *
     * @param orderInfo 支付参数
     */
    public void pay(final Activity activity, final PayInfo orderInfo, final PayCallBack payTagCallBack) {

        //支付监听回调为空
        if (null == payTagCallBack) {
            // Without a callback only a toast can report the problem; once the callback is known,
            // every later failure goes to onError.
            ToastUtil.showShort("支付回调为空，请检查后重试");
            return;
        }
        //支付activity为空
        if (activity == null) {
            payTagCallBack.onError("支付 activity 为空，请检查后重试");
            return;
        }
        //支付参数为空
        if (orderInfo == null) {
            payTagCallBack.onError("支付参数为空，请检查后重试");
            return;
        }

        //发起支付请求前未登录
        if (!LoginImpl.getInstance().hasLogin()) {
            // Payment needs a logged-in user, which in turn needs init, because login refuses to
            // run before it.
            payTagCallBack.onError("未登录不能支付，请先登录");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // PayImpl gets the callback directly, so results after this point come from it,
                // not from this class.
                PayImpl.getInstance().pay(activity, orderInfo, payTagCallBack);
            }
        });
    }

    /**
     * 退出游戏
     */
    public void exit(final Activity activity, final ExitCallBack exitCallBack) {
        //退出游戏回调为空
        if (exitCallBack == null) {
            ToastUtil.showShort("退出游戏回调为空，请检查后重试");
            return;
        }
        if (activity == null) {
            // Here, unlike pay, a null activity only gives a toast even though the callback
            // exists.
            ToastUtil.showShort("退出游戏 activity 为空，请检查后重试");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ExitImpl.getInstance().exit(activity, exitCallBack);
            }
        });

    }


    /**
     * 开发者自定义接口
     */
    public void extraAction(Activity activity, int code, Map<String, Object> data, ExtraActionCallback extraActionTagCallBack) throws Throwable {
        if (activity == null) {
            ToastUtil.showShort("extraAction activity 为空，请检查后重试");
            return;
        }
        // Code, data and callback go through unchecked and on the caller's thread, and the throws
        // Throwable clause makes every caller catch or rethrow.
        ExtraActionImpl.getInstance().setAction(activity,code, data, extraActionTagCallBack);
    }


    /****************************以下生命周期回调请保留勿修改*********************************************/
    public void onCreate(Activity activity) {
        // Keep this before the forward so getActivity has the activity even while
        // XmSubSdk.onCreate runs.
        this.xmActivity = activity;
        XmSubSdk.onCreate(activity);
    }

    public void onStart(Activity activity) {
        XmSubSdk.onStart(activity);
    }

    public void onRestart(Activity activity) {
        XmSubSdk.onRestart(activity);
    }

    public void onResume(Activity activity) {
        XmSubSdk.onResume(activity);
        // Event counting gets each resume after XmSubSdk does, and onPause keeps the same order.
        EventCountUtils.onResume(activity);
    }

    public void onPause(Activity activity) {
        XmSubSdk.onPause(activity);
        EventCountUtils.onPause(activity);
    }

    public void onStop(Activity activity) {
        XmSubSdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        XmSubSdk.onDestroy(activity);
    }

    /**
     * The result and later forwards carry no activity, so XmSubSdk gets only the raw arguments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XmSubSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        XmSubSdk.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        XmSubSdk.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        XmSubSdk.onRestoreInstanceState(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        XmSubSdk.onConfigurationChanged(newConfig);
    }

    public void onBackPressed() {
        XmSubSdk.onBackPressed();
    }

    /**
     * Permission results pass straight to XmSubSdk; nothing in this class reads them.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XmSubSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /****************************以上生命周期回调请保留勿修改*********************************************/
}
