/*
 * Reads the saved login token from SharedPreferences through SPUtil and turns a null result into
 * an empty string, so callers never receive null.
 */
package com.torrevan.joycampus.parent.utils;

import android.content.Context;

import com.torrevan.joycampus.common.util.SPUtil;

/**
 * 登录后保存的用户token
 */
public class TokenUtil {

    private TokenUtil() {
    }

    /**
     * SP 中保存的 token, 没有登录时为 ""
     */
    public static String getToken(Context context) {
        Object token = SPUtil.getInstance(context).get("token", "");
        return token == null ? "" : (String) token;
    }
}
