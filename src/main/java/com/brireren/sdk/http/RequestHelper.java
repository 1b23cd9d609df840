/*
 * Builds the form parameters for each SDK server call and hands them to XmRequest.post together
 * with the caller's Activity and HttpCallback. Every request map carries package_id, read once at
 * class load, and every method except getInit also adds the current token from InitImpl, fetched
 * again on each call. Methods that take user input check it first; when a check fails they show a
 * short toast and return without posting, so the callback is never invoked and callers must not
 * wait on it. Methods that take a caller map write their keys into that same map. Endpoint URLs
 * are fixed when the class loads, from the host that MetaManager holds.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.other.OaidHelper;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.DeviceUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * Read from MetaManager once, when the class is first loaded, like BASE_URL below, so
     * MetaManager must already hold its values before anything touches this class.
     */
    public static String U_KEY = MetaManager.instance().getStrUKey();

    // hashmap默认容量
    private static int MAP_DEFAULT = 10;
 
    /**
     * Every endpoint appends a path beginning with a slash to this host, e.g. URL_INIT is BASE_URL
     * followed by /platformv1/init, so the host is used as given with no slash added or removed.
     */
    public static final String BASE_URL = MetaManager.instance().getHost();
    /**
     * Ends with a slash so the endpoint names below are appended directly.
     */
    private static final String URL_PLATFORM = BASE_URL + "/platformv1/";

    private static final String URL_INIT = URL_PLATFORM + "init";
    private static final String URL_QUICK_REGISTER = URL_PLATFORM + "quickregister";
    private static final String URL_REGISTER = URL_PLATFORM + "register";
    private static final String URL_LOGIN = URL_PLATFORM + "login";
    private static final String URL_CHECK_PAY_STATUS = URL_PLATFORM + "fcm/checkpay";
    private static final String URL_GET_PAY_LIST = URL_PLATFORM + "paylist";
    private static final String URL_GET_ORDER = URL_PLATFORM + "topay/app";
    private static final String URL_GET_WX_ORDER = URL_PLATFORM + "androidwxinit";
    // 绑定
    private static final String URL_BINDING_GET_CODE = URL_PLATFORM + "sendsms/normal";
    private static final String URL_BINDING = URL_PLATFORM + "setphone";
    // 解绑
    private static final String URL_UNBINDING_GET_CODE = URL_PLATFORM + "sendunbundlingphonesms";
    private static final String URL_UNBINDING = URL_PLATFORM + "unbundlingphone";

    private static final String URL_RESET_PASSWORD_GET_CODE = URL_PLATFORM + "sendsms/findpass";
    private static final String URL_RESET_PASSWORD = URL_PLATFORM + "resetpassbyphone";

    // 实名认证
    private static final String URL_REAL_NAME = URL_PLATFORM + "fcm/setidcardinfo";


    /**
     * These endpoints sit outside the platformv1 path and are built straight from BASE_URL, so
     * they share only the host.
     */
    private static final String URL_LOGIN_WITH_PARAMS = BASE_URL + "/publishv1/login";
    private static final String URL_ROLE_CREATE = BASE_URL + "/common/role/createrole"; // 创建角色
    private static final String URL_ROLE_ENTER_GAME = BASE_URL + "/common/role/entergame";// 进入游戏
    private static final String URL_ROLE_BEHAVIOR = BASE_URL + "/common/role/behavior"; // 角色行为

    private static final String URL_GAME_INFO = BASE_URL + "/common/game/platforminfo"; // 游戏信息

    private static final String URL_AD_BEHAVIOR = URL_PLATFORM + "ad/behavior";  // 广告监测
    private static final String URL_FACE_PHOTO = BASE_URL + "/common/facephoto";  // 刷脸验证
    private static final String URL_PAY_REPORT = URL_PLATFORM + "checkpayreport";  // 支付上报

    /**
     * PACKAGE_ID 由于SDK接口里多次调用此Id，因此在本地申明为静态变量
     */
    private static String PACKAGE_ID = Constants.getAppId();

    /**
     * 获取Token
     */
    private static String getToken() {
        // Read at every request rather than cached, so a request made after the token changes
        // carries the new value.
        return InitImpl.getInstance().getToken();
    }

    /**
     * 初始化信息
     */
    public static void getInit(Activity activity, HttpCallback httpCallback) {
        // The only request without a token; it sends the package id, SDK and game versions, and
        // device identifiers and model data.
        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("random_id", DeviceUtils.getRandomId());
        maps.put("imei", DeviceUtils.getIMei());
	maps.put("mac", DeviceUtils.getMac());
        maps.put("sdk_version", Constants.SDK_VERSION);
        maps.put("game_version", AppUtils.getVersionName());

        maps.put("brand", DeviceUtils.getBrand());
        maps.put("model", DeviceUtils.getModel());
        maps.put("os_version", DeviceUtils.getSystemVersion());
        maps.put("oaid", OaidHelper.getInstance().getOaid());
        maps.put("android_id", DeviceUtils.getAndroidId());

        XmRequest.getInstance().post(activity, URL_INIT, maps, httpCallback);
    }

    /**
     * 快速注册
     */
    public static void quickRegister(Activity activity, HttpCallback httpCallback) {
        // Takes no user input, so there is no check; only package_id and token are sent.
        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_QUICK_REGISTER, maps, httpCallback);
    }


    /**
     * 通过用户名注册
     */
    public static void register(Activity activity, String userName, String password, HttpCallback httpCallback) {

        // Format checks run before the map is built and the first failure returns, so a bad user
        // name hides a bad password until it is fixed.
        if (!DataCheckUtils.isUserName(userName)) {
            ToastUtil.showShort("请输入3-18位字母数字的用户名！");
            return;
        }
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位的密码！");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("user_name", userName);
        maps.put("password", password);

        XmRequest.getInstance().post(activity, URL_REGISTER, maps, httpCallback);

    }

    /**
     * 通过用户名登录
     */
    public static void login(Activity activity, String userName, String password, HttpCallback httpCallback) {

        // Login checks only for emptiness, which TextUtils.isEmpty reports for null or zero
        // length, leaving any format rule to the server.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShort("用户名不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("密码不能为空！");
            return;
        }
        
        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("user_name", userName);
        maps.put("password", password);

        XmRequest.getInstance().post(activity, URL_LOGIN, maps, httpCallback);
    }

    /**
     * 直接传Params登录
     */
    public static void loginWithParams(Activity activity, Map<String, Object> maps, HttpCallback httpCallback) {
        // The caller's map is written into directly: package_id and token replace any values it
        // held under those keys, and null becomes a fresh map holding just these two.
        if (maps == null) {
            maps = new HashMap<>();
        }
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_LOGIN_WITH_PARAMS, maps, httpCallback);
    }

    /**
     * 检测支付金额
     */
    public static void checkPayStatus(Activity activity, PayInfo payInfo, HttpCallback httpCallback) {
        // Sends only the payInfo amount as money alongside package_id and token.
        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("money", payInfo.getAmount());
	XmRequest.getInstance().post(activity, URL_CHECK_PAY_STATUS, maps, httpCallback);
    }

    /**
     * 获取支付方式
     */
    public static void getPayList(Activity activity, HttpCallback httpCallback) {
        // Carries no input beyond package_id and token.
        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
	XmRequest.getInstance().post(activity, URL_GET_PAY_LIST, maps, httpCallback);
    }

    /**
     * 获取支付订单
     */
    public static void getOrder(Activity activity, String aliOrWx, PayInfo payInfo, HttpCallback httpCallback) {
        // A null payInfo or empty pay type ends here with a toast; the role fields are then read
        // through payInfo.getRoleInfo() after this check.
        if (payInfo == null || TextUtils.isEmpty(aliOrWx)) {
            ToastUtil.showShort("支付参数有误，请重试");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        // The pay type string is passed through unchanged as pay_type.
        maps.put("pay_type", aliOrWx);
        maps.put("money", payInfo.getAmount());
        maps.put("role_id", payInfo.getRoleInfo().getRoleId());
        maps.put("role_name", payInfo.getRoleInfo().getRoleName());
        maps.put("exinfo", payInfo.getExtraInfo());
        maps.put("product_title", payInfo.getProductName());
        maps.put("product_desc", payInfo.getProductDesc());
        maps.put("product_id", payInfo.getProductId());
	
        // getOrder and getWxOrder build identical ten-key maps and differ only in the endpoint
        // they post to.
        XmRequest.getInstance().post(activity, URL_GET_ORDER, maps, httpCallback);
    }

    /**
     * 获取微信支付订单
     */
    public static void getWxOrder(Activity activity, String aliOrWx, PayInfo payInfo, HttpCallback httpCallback) {
        // Same checks and parameters as getOrder; only the target URL differs.
        if (payInfo == null || TextUtils.isEmpty(aliOrWx)) {
            ToastUtil.showShort("支付参数有误，请重试");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("pay_type", aliOrWx);
        maps.put("money", payInfo.getAmount());
        maps.put("role_id", payInfo.getRoleInfo().getRoleId());
        maps.put("role_name", payInfo.getRoleInfo().getRoleName());
        maps.put("exinfo", payInfo.getExtraInfo());
        maps.put("product_title", payInfo.getProductName());
        maps.put("product_desc", payInfo.getProductDesc());
        maps.put("product_id", payInfo.getProductId());

        XmRequest.getInstance().post(activity, URL_GET_WX_ORDER, maps, httpCallback);
    }



    // 绑定接口
    /**
     * 获取绑定验证码
     */
    public static void getBindingCode(Activity activity, String phoneNum, HttpCallback httpCallback) {
        // The number must pass DataCheckUtils.isPhoneNumber before any request is made.
        if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("phone", phoneNum);
        XmRequest.getInstance().post(activity, URL_BINDING_GET_CODE, maps, httpCallback);
    }

    /**
     * 手机号绑定
     */
    public static void bindingPhone(Activity activity, String phoneNum, String msgCode, HttpCallback httpCallback) {
        // The phone is checked before the SMS code, so the toast names only the first bad field.
        if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(msgCode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("phone", phoneNum);
        // The code is sent as sms_code together with the phone number it was checked alongside.
        maps.put("sms_code", msgCode);
        XmRequest.getInstance().post(activity, URL_BINDING, maps, httpCallback);
    }

    /**
     * 获取解绑验证码
     */
    public static void getUnBindingCode(Activity activity, String phoneNum, HttpCallback httpCallback) {
        // Same check and parameters as getBindingCode, posted to the unbinding code endpoint.
        if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
	maps.put("token", getToken());
        maps.put("phone", phoneNum);
        XmRequest.getInstance().post(activity, URL_UNBINDING_GET_CODE, maps, httpCallback);
    }

    /**
     * 手机号解绑
     */
    public static void unBindingPhone(Activity activity, String phoneNum, String msgCode, HttpCallback httpCallback) {
        // Mirrors bindingPhone step for step, posting to the unbinding endpoint instead.
        if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }
        if (!DataCheckUtils.isPhoneCode(msgCode)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("phone", phoneNum);
        maps.put("sms_code", msgCode);
        XmRequest.getInstance().post(activity, URL_UNBINDING, maps, httpCallback);
    }

    /**
     * 重置密码验证码
     */
    public static void getResetPasswordCode(Activity activity, String phoneNum, HttpCallback httpCallback) {
        // Same phone check as the other code requests; the request goes to the password reset code
        // endpoint.
        if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

	Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("phone", phoneNum);
	XmRequest.getInstance().post(activity, URL_RESET_PASSWORD_GET_CODE, maps, httpCallback);
    }

    /**
     * 手机修改密码
     */
    public static void resetPassword(Activity activity, String phoneNum, String msgCode, String password, HttpCallback httpCallback) {
        // Three checks run in order, phone, SMS code, then password; the first failure stops the
        // call.
        if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        if (!DataCheckUtils.isPhoneCode(msgCode)) {
            ToastUtil.showShort("请输入正确的验证码！");
            return;
        }
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位的密码！");
            return;
        }

        Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("phone", phoneNum);
        maps.put("sms_code", msgCode);
        // The new password travels under new_password, not the password key used by register and
        // login.
        maps.put("new_password", password);
	XmRequest.getInstance().post(activity, URL_RESET_PASSWORD, maps, httpCallback);
    }


    /**
     * 设置实名认证信息
     */
    public static void setRealName(Activity activity, String name, String idCard, HttpCallback httpCallback) {
        // Name and ID number are checked only for emptiness before being sent as true_name and
        // id_card.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showShort("请输入您的身份证号");
            return;
        }
	Map<String, Object> maps = new HashMap<>(MAP_DEFAULT);
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("true_name", name);
        maps.put("id_card", idCard);
        XmRequest.getInstance().post(activity, URL_REAL_NAME, maps, httpCallback);
    }

    /**
     * 上报角色创建
     */
    public static void setRoleCreate(Activity activity, Map<String, Object> maps, HttpCallback httpCallback) {
        // Same map handling as loginWithParams: the caller's map gains package_id and token, and
        // null becomes a fresh map.
        if (maps == null) {
            maps = new HashMap<>();
        }
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_ROLE_CREATE, maps, httpCallback);
    }

    /**
     * 上报进入游戏
     */
    public static void setRoleEnterGame(Activity activity, Map<String, Object> maps, HttpCallback httpCallback) {
        // Same map handling as setRoleCreate, posted to the enter-game endpoint.
        if (maps == null) {
            maps = new HashMap<>();
        }
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_ROLE_ENTER_GAME, maps, httpCallback);
    }

    /**
     * 上报角色行为
     */
    public static void setRoleBehavior(Activity activity, String strBehavior, HttpCallback httpCallback) {
        // Uses the default HashMap capacity since only three keys go in; strBehavior is sent as
        // given, with no check.
        Map<String, Object> maps = new HashMap<>();
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        maps.put("behavior", strBehavior);
	XmRequest.getInstance().post(activity, URL_ROLE_BEHAVIOR, maps, httpCallback);
    }

    /**
     * 获取游戏基本信息
     */
    public static void getPlatformInfo(Activity activity, HttpCallback httpCallback) {
        // Sends only package_id and token, with the default map capacity.
        Map<String, Object> maps = new HashMap<>();
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_GAME_INFO, maps, httpCallback);
    }

    /**
     * 广告行为上报
     */
    public static void setAdBehavior(Activity activity, Map<String, Object> maps, HttpCallback httpCallback) {
        // Same map handling as loginWithParams, posted to the ad behavior endpoint.
        if (maps == null) {
            maps = new HashMap<>();
        }
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_AD_BEHAVIOR, maps, httpCallback);
    }

    /**
     * 刷脸验证
     */
    public static void getFacePhoto(Activity activity, Map<String, Object> maps, HttpCallback httpCallback) {
        // Same map handling as loginWithParams; whatever the caller put in the map is sent along
        // with package_id and token.
        if (maps == null) {
            maps = new HashMap<>();
        }
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_FACE_PHOTO, maps, httpCallback);
    }

    /**
     * 支付上报接口
     */
    public static void payReportCheck(Activity activity, Map<String, Object> maps, HttpCallback httpCallback) {
        // Same map handling as loginWithParams, posted to the payment report endpoint.
        if (maps == null) {
            maps = new HashMap<>();
        }
        maps.put("package_id", PACKAGE_ID);
        maps.put("token", getToken());
        XmRequest.getInstance().post(activity, URL_PAY_REPORT, maps, httpCallback);
    }
}
