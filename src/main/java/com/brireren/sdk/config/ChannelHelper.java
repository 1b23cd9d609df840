/*
 * Reads a channel string stored as the ZIP comment of the app's own APK file, locating the APK
 * through the application info's sourceDir.
 */
package com.brireren.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.brireren.sdk.utils.AppUtils;

import java.util.zip.ZipFile;

/**
 * Apk Channel Reader
 */
public class ChannelHelper {
    final static byte[] V1_MAGIC = new byte[8];

    /**
     * Get the Channel Information from the comment of the APK zip file
     */
    public static String getChannelInfo() {
        // Stays null when the path lookup, the ZIP open or the comment read fails; errors are
        // printed, not thrown.
        String channelInfo = null;
        try {
            String apkPath = getApkPath(AppUtils.getContext());
            ZipFile zipFile = new ZipFile(apkPath);//读取APK
            channelInfo = zipFile.getComment();//获取apk的注释
            zipFile.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return channelInfo;
    }

    private static String getApkPath(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();

            // A null path makes the ZipFile constructor throw, and getChannelInfo catches that.
            if (appInfo == null) {
                return null;
            }

            return appInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
