/*
 * Holds a pay info string together with an order number, set through the constructor or the
 * setters.
 */
package com.torrevan.joycampus.parent.bean.product;

public class ZFBpayInfo {
    private String payInfo;
    private String out_trade_no;

    /**
     * The second argument, named orderInfo, is stored as out_trade_no, and getOut_trade_no returns
     * it.
     */
    public ZFBpayInfo(String payInfo, String orderInfo) {
        this.payInfo = payInfo;
        this.out_trade_no = orderInfo;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
