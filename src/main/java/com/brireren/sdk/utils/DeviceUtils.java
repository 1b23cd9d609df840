/*
 * Reads device details from Build, telephony, Wi-Fi, network interfaces, Bluetooth and system
 * settings, returning empty strings where a value cannot be read. getRandomId combines the IMEI,
 * the MAC, the Android ID and the lengths of Build fields into an MD5 id. It falls back to hashing
 * the current time when all three values are empty. The result is cached in SpUtil, so later calls
 * return the stored value.
 */
package com.brireren.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备品牌
     * <p>如HUAWEI</p>
     *
     * @return 设备品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备型号
     * <p>如MI2SC</p>
     *
     * @return 设备型号
     */
    public static String getModel() {
        // Strips all whitespace, so "MI 2SC" becomes "MI2SC"; a null model gives "".
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    public static String getIMei() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and above use getImei, older levels use getDeviceId. Any exception, such as a
            // missing permission, leaves the value empty, and null is also turned into "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return !TextUtils.isEmpty(imei) ? imei : "";
    }

    public static String getMac() {
        String mac = null;
        // Picks the source by API level: below 23 it uses WifiManager, at 23 it reads the sysfs
        // file, and from 24 it uses NetworkInterface. The placeholder "02:00:00:00:00:00", an
        // empty result and null are all returned as "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault(AppUtils.getContext());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();
        } else {
            mac = "02:00:00:00:00:00";
        }

        if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
            return "";
        }
        return mac;
    }

    /**
     * Returns the placeholder when there is no context or Wi-Fi service, and null when the
     * connection info cannot be read. Otherwise it returns the reported address in upper case.
     */
    private static String getMacDefault(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacFromFile() {
        String wifiAddress = "02:00:00:00:00:00";
        // Returns the first line of the sysfs address file, null for an empty file, or the
        // placeholder when reading fails.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            wifiAddress = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wifiAddress;
    }

    /**
     * Only the interface named wlan0 is used. Each byte is printed as two upper-case hex digits
     * and a colon, and the last colon is removed, so bytes 0x00, 0x1A, 0xFF give "00:1A:FF". A
     * null hardware address gives "", while no wlan0 or an exception gives the placeholder.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    builder.append(String.format("%02X:", b));
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取用于上传到服务器的id
     *
     * @return 随机生成的md5串id
     */
    public static String getRandomId() {
        // The id is computed only while nothing is stored under this key. Clearing the stored
        // preferences makes the next call compute it again, and a time-based id then differs.
        String id = (String) SpUtil.get("XM_RANDOM_ID", "");
        if (TextUtils.isEmpty(id)) {
            String imei = getIMei();
            String mac = getMac();
            String androidId = getAndroidId();

            String temp = null;
            if (!TextUtils.isEmpty(imei) || !TextUtils.isEmpty(mac) || !TextUtils.isEmpty(androidId)) {
                // After the "35" prefix, appends one digit per Build field, each the field's
                // length modulo 10, giving 15 digits in all; a BRAND of "HUAWEI" contributes 6.
                StringBuilder devIDShort = new StringBuilder("35");
                devIDShort.append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10);
                devIDShort.append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10);
                devIDShort.append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10);
                devIDShort.append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10);
                devIDShort.append(Build.USER.length() % 10);

                temp = imei + "_" + devIDShort.toString() + "_" + mac + "_" + androidId;
                id = DesTool.Md5(temp).toUpperCase();
            } else {
                temp = String.valueOf(System.currentTimeMillis());
                id = DesTool.Md5(temp).toUpperCase();
            }

            SpUtil.put("XM_RANDOM_ID", id);
        }
        return id;
    }

    /**
     * Any exception, including a missing adapter, leaves the result "".
     */
    public static String getBluetooth() {
        String deviceAddress = "";
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            deviceAddress = bluetoothAdapter.getAddress();
        } catch (Exception e) {

        }
        return deviceAddress;
    }

    public static String getAndroidId() {
        return Settings.System.getString(
                AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
