/*
 * Offers MD5 hex hashing and reversible AES string encryption whose ciphertext travels as Base64
 * text. encrypt and decrypt both build the key directly from the UTF-8 bytes of the key string and
 * share the same cipher settings. Only the same key string therefore reverses a result, and both
 * methods return null on any failure.
 */
package com.brireren.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 可逆的加密解密工具 使用AES/ECB/PKCS5Padding加密模式
 */
public class DesTool {
    private static final String KEY_ALGORITHM = "AES";

    // 加解密算法/模式/填充方式//
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    // md5算法
    public static String Md5(String plainText) {
        // Turns the 16 digest bytes into 32 lowercase hex digits. Each signed byte is lifted into
        // the range 0 to 255 and padded to two digits, so -1 becomes "ff" and 10 becomes "0a".
        StringBuffer buffer = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(plainText.getBytes());

            byte[] digestBytes = messageDigest.digest();

            buffer = new StringBuffer("");
            for (int i = 0; i < digestBytes.length; i++) {
                int value = digestBytes[i];

                if (value < 0)
                    value += 256;

                if (value < 16)
                    buffer.append("0");

                buffer.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    /**
     * 加密
     *
     * @param key  密钥
     * @param data 明文
     * @return 加密后的密文
     */
    public static String encrypt(String key, String data) {
        try {
            // The key bytes are used as they are, so the UTF-8 key must be a valid AES length such
            // as 16, 24 or 32 bytes. Otherwise init throws, and the caught exception yields null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET_UTF8),
                    KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return base64Encode(cipher.doFinal(data.getBytes(CHARSET_UTF8)));
        } catch (Exception e) {
            handleException("encrypt", e);
            return null;
        }
    }

    /**
     * 解密
     *
     * @param key  密钥
     * @param data 密文
     * @return 解密后的明文
     */
    public static String decrypt(String key, String data) {
        try {
            // Bad Base64, a wrong key or broken padding all throw inside the try and come back as
            // null.
            byte[] encrypt = base64Decode(data);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET_UTF8),
                    KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(encrypt), CHARSET_UTF8);
        } catch (Exception e) {
            handleException("decrypt", e);
            return null;
        }
    }

    /**
     * base64编码
     */
    public static String base64Encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no inserted line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * base64解码
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * 异常处理
     *
     * @param methodName 方法名
     * @param e          异常
     */
    private static void handleException(String methodName, Exception e) {
        e.printStackTrace();
    }

}
