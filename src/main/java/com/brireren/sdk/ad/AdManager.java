/*
 * Wraps a rewarded-video ad library behind static state shared by all callers. init starts the
 * library and sets isInit only when its init callback reports success. videoAdInit builds the
 * single reward ad for one placement, installs a listener and starts a load. showAd stores the
 * caller's listener and either shows a ready ad or loads one, with isShowAd making the next load
 * success show it. After each close the ad reloads, and destroy releases it until videoAdInit is
 * called again.
 */
package com.brireren.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Set only inside the asynchronous init callbacks, so it stays false until success arrives;
     * showAd checks it before showing.
     */
    private static boolean isInit = false;//是否初始化
    /**
     * True once a show was requested while the ad was not ready; a later load success then shows
     * at once, and close clears it.
     */
    private static boolean isShowAd = false;//是否显示传入
    /**
     * Kept so showAd can retry init with the same id when the first init did not succeed.
     */
    private static String adAppId;//广告ID
    private static WMRewardAd rewardVideoAd;//视频广告
    /**
     * Only one listener is held: each showAd replaces it, and every later ad callback goes to the
     * latest one.
     */
    private static AdRewardListener rewardVideoListener;//广告回调

    private static void setLog(String msg) {
        Log.d(TAG, msg);
    }
    /**
     * An empty appId returns early and leaves adAppId and isInit unchanged. appKey is only logged,
     * masked, and is not passed to the library. The method returns before the library reports a
     * result.
     */
    public static void init(Context context, String appId,String appKey) {
        if (TextUtils.isEmpty(appId)) {
            setLog("appId为空");
            return;
        }
        adAppId = appId;
        setLog("广告初始化");
        setLog("appId: " + appId);
        setLog("appKey: " + (TextUtils.isEmpty(appKey) ? "" : "***"));
        // These settings are applied before startWithAppId so they are in place when the library
        // starts.
        WindMillAd.sharedAds().setAdult(true);
        // 设置开启个性化推荐， true：开启 false：关闭
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
        // 设置调试模式
        WindMillAd.sharedAds().setDebugEnable(true);
        // 初始化SDK
        WindMillAd.sharedAds().startWithAppId(context, appId, new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitSuccess() {
                setLog("广告初始化成功。");
                isInit = true;
            }

            @Override
            public void onInitFailed(int code, String msg) {
                isInit = false;
                setLog(code + "，广告初始化失败: " + msg);
            }

        });
    }
    /**
     * An empty placement id is ignored. Calling again builds a new ad and replaces rewardVideoAd.
     * The activity is captured by the listener and used for UI-thread posting and for show.
     */
    public static void videoAdInit(final Activity activity,String videoAdId){
        if(TextUtils.isEmpty(videoAdId)){
            return;
        }
        setLog("视频广告初始化:"+videoAdId);

        WMRewardAdRequest request = new WMRewardAdRequest(videoAdId, "", null); // 激励式广告 其中第二个参数为扩展参数，透传至服务端，服务端可通过回调获取
        rewardVideoAd = new WMRewardAd(activity,request);
        rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                setLog("onRewardedVideoAdLoaded");
                // Shows only when a show was requested while the ad was not ready, meaning show()
                // itself started this load.
                if(isShowAd){
                    setLog("显示广告");
                    show(activity);
                }
            }

            @Override
            public void onVideoAdPlayStart(AdInfo advertInfo) {

            }

            @Override
            public void onVideoAdPlayEnd(AdInfo advertInfo) {

            }

            @Override
            public void onVideoRewarded(AdInfo advertInfo, WMRewardInfo rewardInfo) {
                setLog("onReward");
                // The caller's listener is posted to the captured activity's UI thread.
                if(rewardVideoListener!=null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoListener.onAdReward();
                        }
                    });
            }

            @Override
            public void onVideoAdClicked(AdInfo advertInfo) {
            }

            @Override
            public void onVideoAdClosed(AdInfo advertInfo) {
                setLog("onRewardedVideoAdClosed");
                if(rewardVideoListener!=null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoListener.onAdClose();
                        }
                    });
                // Reloading right after close lets the next showAd find an ad ready; clearing
                // isShowAd keeps that reload from showing automatically.
                rewardVideoAd.loadAd();
                isShowAd = false;
            }

            @Override
            public void onVideoAdLoadError(final WindMillError error, String placementId) {
                // Code and message are joined with no separator, so code 500 with message
                // "timeout" gives "500timeout".
                setLog("onVideoAdLoadError："+error.getErrorCode() + error.getMessage());
                if(rewardVideoListener!=null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoListener.onLoadAdError(error.getErrorCode()+error.getMessage());
                        }
                    });
            }

            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
                setLog("onVideoAdPlayError："+error.getErrorCode());
                // Play errors reach the user only as a toast; the listener gets no call here.
                Toast.makeText(activity,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        // Starts loading at once so an ad may already be ready at the first showAd.
        loadVideoAd();//默认先加载视频
    }

    /**
     * 加载视频广告
     */
    public static void loadVideoAd(){
        // Does nothing when there is no ad yet or one is already loaded.
        if(rewardVideoAd!=null&&!rewardVideoAd.isReady()){
            setLog("加载广告");
            rewardVideoAd.loadAd();
        }
    }

    /**
     * 显示激励广告
     * @param rewardAdVideoListener 广告回调
     */
    public static void showAd(Activity activity, AdRewardListener rewardAdVideoListener) {
        // The listener is stored before any check, so the failure paths below also report to it.
        rewardVideoListener = rewardAdVideoListener;
        // Not initialised: init is retried with the saved id, but it finishes asynchronously, so
        // failure is reported now and the caller must call showAd again later.
        if(!isInit){
            init(activity,adAppId,"");
            if(rewardAdVideoListener!=null){
                rewardVideoListener.onLoadAdError("广告初始化失败");
            }
            return;
        }
        show(activity);
    }

    /**
     * 显示广告
     */
    private static void show(Activity activity){
        // Before videoAdInit or after destroy there is no ad: failure is reported at once.
        if(rewardVideoAd==null){
            if(rewardVideoListener!=null){
                rewardVideoListener.onLoadAdError("广告未初始化");
            }
            return;
        }
        // Set before the ready check so that a load started here shows in onVideoAdLoadSuccess.
        isShowAd = true;
        if(rewardVideoAd.isReady()){
            setLog("显示");
            rewardVideoAd.show(activity,null);
        }else{
            setLog("加载");
            rewardVideoAd.loadAd();
        }
    }


    /**
     * Afterwards hasAd is false and show reports an error until videoAdInit runs again.
     */
    public static void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }
    /**
     * True from videoAdInit until destroy, whether or not an ad is loaded.
     */
    public static boolean hasAd() {
        return rewardVideoAd != null;
    }
}
