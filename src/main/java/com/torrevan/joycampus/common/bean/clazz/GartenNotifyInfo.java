/*
 * A JSON-mapped school notice: notice and author ids, title, body, a seconds-based time string, a
 * receipt flag and attached images. It is the element type of GartenNotifyResult's article list,
 * and toString serialises it with GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.ImageBean;

import java.util.List;

/**
 * 园务通知
 */
public class GartenNotifyInfo {
    //通知id
    private String articleID;
    //发布者id
    private String authorID;
    private String index;
    private String title;
    private String detail;
    /**
     * 发布时间, 秒
     */
    private String time;
    //是否需要回执
    private boolean needReceipt;
    /**
     * Pairs of thumbnail and full image address; stays null when the JSON carries no image list.
     */
    private List<ImageBean> imgurl;

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Seconds as text, unlike HomeworkInfo, whose time is a long in milliseconds.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * False unless set, because a boolean field defaults to false when the JSON omits it.
     */
    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public List<ImageBean> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<ImageBean> imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
