/*
 * Input checks for account forms. Each returns false for null and otherwise tests the whole
 * string, because String.matches needs the full text to match.
 */
package com.brireren.sdk.utils;

/**
 * 注册、绑定、重置密码的输入校验
 */
public class DataCheckUtils {

    // 3-18位字母数字
    public static boolean isUserName(String userName) {
        return userName != null && userName.matches("[A-Za-z0-9]{3,18}");
    }

    // 6-20位
    public static boolean isPassword(String password) {
        // Counts UTF-16 chars with no rule on which characters: "12345" fails at 5 and "secret123"
        // passes at 9.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    // 1开头的11位数字
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    // 6位数字验证码
    public static boolean isPhoneCode(String code) {
        return code != null && code.matches("[0-9]{6}");
    }
}
