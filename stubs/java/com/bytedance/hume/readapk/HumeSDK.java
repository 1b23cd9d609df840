// Stand-in for ByteDance's Hume channel reader: the channel is the installed APK's zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

public class HumeSDK {

    /**
     * @return the channel, or null when the APK has none or cannot be read
     */
    public static String getChannel(Context context) {
        try {
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                String comment = apk.getComment();
                return TextUtils.isEmpty(comment) ? null : comment;
            } finally {
                apk.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
