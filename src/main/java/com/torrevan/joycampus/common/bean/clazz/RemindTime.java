/*
 * Three public ints; the constructor takes startTime and endTime first and dkOrLk last.
 */
package com.torrevan.joycampus.common.bean.clazz;

public class RemindTime {
    public int dkOrLk;
    public int startTime;
    public int endTime;
    public RemindTime(int startTime, int endTime, int dkOrLk) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.dkOrLk = dkOrLk;
    }
}
