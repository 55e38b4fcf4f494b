/*
 * Counts down on the remind button of one list row. The label shows the remaining count and the
 * button stays disabled until the timer ends; then the plain label comes back and the button is
 * enabled.
 */
package com.torrevan.joycampus.parent.view;

import android.os.CountDownTimer;

import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.parent.R;

public class MyCountDownTimer extends CountDownTimer {
    private int count;
    private ViewHolder vh;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, int count, ViewHolder vh) {
        super(millisInFuture, countDownInterval);
        this.count = count;
        this.vh = vh;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Pre-decrement: a count of 5 shows 4 on the first tick. The count drops by one per tick,
        // whatever millisUntilFinished is.
        vh.setText(R.id.remind_btn, "提醒开启("+ --count+')');
        vh.setDisable(R.id.remind_btn);
    }

    @Override
    public void onFinish() {
        vh.setText(R.id.remind_btn, "提醒开启");
        vh.setEnable(R.id.remind_btn);
        cancel();
    }
}
