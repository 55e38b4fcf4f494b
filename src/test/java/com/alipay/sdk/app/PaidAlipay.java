package com.alipay.sdk.app;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test only: makes the Alipay stand-in answer paid (9000); restore() puts the unpaid answer back. */
public final class PaidAlipay {

    /** pay() hands the order's out_trade_no to paid (the test seeds its paid row there), then answers 9000. */
    public static void answerPaid(Consumer<String> paid) {
        PayTask.answer = orderInfo -> {
            Matcher m = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(orderInfo);
            paid.accept(m.find() ? m.group(1) : null);
            return "resultStatus={9000};memo={};result={}";
        };
    }

    public static void restore() {
        PayTask.answer = PayTask.UNPAID;
    }
}
