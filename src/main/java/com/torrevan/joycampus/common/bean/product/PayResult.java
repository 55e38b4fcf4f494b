/*
 * Splits a payment result string into three values. The constructor finds each key marker and
 * takes the text up to the next marker, then setValue trims the closing brace and stores the value
 * by key.
 */
package com.torrevan.joycampus.common.bean.product;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果
 * PayTask.pay 返回的字符串形如 resultStatus={9000};memo={...};result={...},
 * 这里取出其中的三个值; 结果为 null 或空串时三个值都为 null
 */
public class PayResult {
    /**
     * A key counts only at the start or right after a semicolon, so a key name inside a value is
     * not matched unless ';' precedes it.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("(?:^|;)(resultStatus|memo|result)=\\{");

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        Matcher matcher = KEY_PATTERN.matcher(rawResult);
        String key = null;
        int valueStart = -1;
        while (matcher.find()) {
            if (key != null) {
                // For example, in resultStatus={9000};memo={};result={ok} the first value is the
                // text from index 14 to the ';' at 19, which is "9000}"; setValue trims it to
                // "9000".
                setValue(key, rawResult.substring(valueStart, matcher.start()));
            }
            key = matcher.group(1);
            valueStart = matcher.end();
        }
        if (key != null) {
            // The last key has no following marker, so its value runs to the end: "ok}" becomes
            // "ok".
            setValue(key, rawResult.substring(valueStart));
        }
    }

    /**
     * 去掉值末尾的 "}"(以及其后可能多出的 ";")
     */
    private void setValue(String key, String value) {
        // lastIndexOf keeps inner braces, so "{a}}" becomes "{a}"; a value without any '}' is kept
        // whole.
        int end = value.lastIndexOf('}');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        if ("resultStatus".equals(key)) {
            resultStatus = value;
        } else if ("memo".equals(key)) {
            memo = value;
        } else if ("result".equals(key)) {
            result = value;
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return 支付状态码, 9000 为成功, 8000 为确认中, 其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
