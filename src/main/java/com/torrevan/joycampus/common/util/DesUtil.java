/*
 * Encrypts strings to Base64 text and back with DES in CBC mode and PKCS5 padding. Both the key
 * and the IV come from the first eight UTF-8 bytes of the key string. encode and decode share
 * getCipher, so a value decodes only with the same key string. Both methods catch every exception
 * and return "" instead, so an error looks the same as empty input.
 */
package com.torrevan.joycampus.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密与解密(DES/CBC/PKCS5Padding, 结果为 Base64 字符串)
 * key 取前 8 个字节作为密钥, 同时作为向量; 调用方以应用的包名为 key
 */
public class DesUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    private DesUtil() {
    }

    /**
     * 加密, data 为空时返回 ""; 出错时返回 ""
     */
    public static String encode(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = cipher.doFinal(data.getBytes(UTF_8));
            // NO_WRAP keeps the output on one line without line breaks; decode reads it back with
            // the same flag.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解密, data 为空时返回 ""; 不是本类加密的数据(解密失败)时返回 ""
     */
    public static String decode(String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
            byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] src = (key == null ? "" : key).getBytes(UTF_8);
        // Bytes past the eighth are ignored and shorter keys leave the rest zero, so two keys
        // sharing their first eight bytes give the same cipher.
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A new Cipher is built on every call, so encode and decode share no cipher state.
        cipher.init(mode, secretKey, new IvParameterSpec(keyBytes));
        return cipher;
    }
}
