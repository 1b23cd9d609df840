// Stand-in for Tencent VasDolly's channel reader: the channel is the installed APK's zip comment.
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {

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
