/*
 * Checks phone numbers, passwords and e-mail addresses with whole-string matches; each method
 * returns false for null instead of throwing.
 */
package com.torrevan.joycampus.common.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Regex {

    /**
     * 手机号: 1 开头, 第二位 3~9, 共 11 位数字
     */
    private static final Pattern TELEPHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 密码: 6~12 位, 由字母、数字和英文符号组成(不含空格与中文)
     */
    private static final Pattern PWD = Pattern.compile("^[\\x21-\\x7E]{6,12}$");
    /**
     * 邮箱
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private Regex() {
    }

    public static boolean matchTelephone(String str) {
        return str != null && TELEPHONE.matcher(str).matches();
    }

    /**
     * \x21-\x7E is printable ASCII without the space, so "abc12!" passes while "abc 12" and
     * five-character input fail.
     */
    public static boolean matchPWD(String str) {
        return str != null && PWD.matcher(str).matches();
    }

    public static boolean matchEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
