/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), written for this project.
 * Billing: the SDK and the Alipay app are not available, and no payment can be made. pay() answers
 * at once, unpaid: "resultStatus={6001};memo={用户中途取消};result={}" (6001: the user left the
 * payment), so the app shows its "支付失败" path. No run, property or setting can make it paid.
 *
 * Test-only seam: the static package-private field `answer`. Only code in package
 * com.alipay.sdk.app can set it, and the app has none there (the app does `new PayTask(activity)`
 * from its own packages), so only a test class placed in that package can make pay() answer
 * something else, e.g. "resultStatus={9000};memo={};result={...}". Such a test must put back
 * UNPAID when it ends.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.function.UnaryOperator;

public class PayTask {

    /** The unpaid answer. */
    static final UnaryOperator<String> UNPAID = orderInfo -> "resultStatus={6001};memo={用户中途取消};result={}";

    /** Maps the order string given to pay() to the result string. Test code only; see the top. */
    static volatile UnaryOperator<String> answer = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns the result string "resultStatus={..};memo={..};result={..}"; unpaid. */
    public String pay(String orderInfo) {
        return answer.apply(orderInfo);
    }
}
