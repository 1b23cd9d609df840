// Stand-in for the ByteDance AppLog SDK's start settings.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    boolean logEnable;
    ILogger logger;
    /**
     * Only logEnable and logger are read, by AppLog.record; the other settings are just stored and
     * printed by toString, whereas the real SDK acts on them.
     */
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean abEnable;
    private boolean autoStart;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return appId + ", " + channel + ", uri " + uriConfig + ", imei " + imeiEnable + ", autoTrack " + autoTrackEnabled
                + ", ab " + abEnable + ", autoStart " + autoStart + ", play " + enablePlay;
    }
}
