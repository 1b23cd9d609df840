/*
 * Two readers of bundled config text. getMetaConfig finds an entry under META-INF in the app's own
 * APK and Base64-decodes its contents as UTF-8. getConfigContent reads a file from assets as
 * UTF-8. Both log failures instead of throwing and return null when nothing could be read.
 */
package com.brireren.sdk.config;

import android.util.Base64;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the Config files of SDK
 */
public class MetaConfig {
    /**
     * Get Base64 encoded config in META-INF of the Apk file.
     * @param metaFilename : metaFileName
     */
    public static String getMetaConfig(String metaFilename) {
        // Stays null if no entry matches or if a failure happens before reading finishes.
        String result = null;
        ZipFile zf = null;
        InputStream inputStream = null;
        try {
            String metaPath = "META-INF/" + metaFilename;
            String apkPath = AppUtils.getContext().getApplicationInfo().sourceDir;
            zf = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            boolean isExist = false;
            ZipEntry ze;
            while (entries.hasMoreElements()) {
                ze = entries.nextElement();
                // This is a prefix match: the first entry, in ZIP order, whose name begins with
                // META-INF/<name> wins, so "META-INF/cfg" also matches "META-INF/cfg.txt".
                if (ze.getName().startsWith(metaPath)) {
                    isExist = true;
                    inputStream = zf.getInputStream(ze);
                    break;
                }
            }
            if (isExist) {
                int len;
                byte[] buffer = new byte[1024];
                StringBuilder builder = new StringBuilder();
                // Each chunk becomes a String in the default charset. This is enough for ASCII
                // Base64 text, where no character spans two reads.
                while ((len = inputStream.read(buffer)) != -1) {
                    builder.append(new String(buffer, 0, len));
                }
                inputStream.close();
                result = builder.toString();
                // If decoding throws, result already holds the raw text read above, and that text
                // is what gets returned.
                byte[] base64data = Base64.decode(result.getBytes(), Base64.DEFAULT);
                result = new String(base64data, "UTF8");
            }
        } catch (Exception e) {
            LogUtils.e("MetaConfig date error: " + e.getMessage());
        } finally {
            // Closing the ZipFile also closes streams it opened, so the second close is harmless.
            try {
                if (zf != null) {
                    zf.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogUtils.e("MetaConfig date IOError: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 返回assets目录下的文件的内容
     * @param configName assets中的文件名
     */
    public static String getConfigContent(String configName) {
        String configContent;
        InputStream inputStream = null;
        try {
            // The name is relative to the assets root.
            inputStream = AppUtils.getContext().getAssets().open(configName);
            int len;
            byte[] buffer = new byte[1024];
            // Bytes are collected first and decoded once as UTF-8, so multi-byte characters split
            // across 1024-byte reads stay intact.
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                builder.write(buffer, 0, len);
            }
            inputStream.close();
            configContent = builder.toString("UTF-8");
        } catch (Throwable t) {
            LogUtils.e(t.getMessage());
            LogUtils.e(configName + " file dismiss or not exit！");
            configContent = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return configContent;
    }
}
