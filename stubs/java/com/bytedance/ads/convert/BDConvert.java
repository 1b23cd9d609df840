// Stand-in for the ByteDance ad-conversion SDK: binds to AppLog; the call goes to AppLog.EVENTS.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        AppLog.record("BDConvert.init()");
    }
}
