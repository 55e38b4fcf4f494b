/*
 * Holds mutable static state shared across the app: the current baby, a payment order id, an
 * article message list and two method-name strings, which stay null until assigned.
 */
package com.torrevan.joycampus.parent;

import com.torrevan.joycampus.common.bean.clazz.ArticleMsg;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;

import java.util.ArrayList;
import java.util.List;

/** 跟踪宝宝信息 */
public class GlobalParam {


    /*宝宝的信息 */
    public static BabyInfo babyInfo = null;//当前宝宝信息

    public static String orderID = "";//微信支付订单ID

    public static String METHOD_PARENT_EX;
    /*消息发送中转站 */
    public static List<ArticleMsg> parentArticleMsgList = new ArrayList<ArticleMsg>();
    public static String PARENT_UPLOAD_IMGFILE; //上传头像图片的方法
}
