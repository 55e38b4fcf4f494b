/*
 * A plain holder for one pushed message, with title, content and send time as strings; its
 * toString serialises the whole object to JSON with GlobalParams.mGson, so the output keys follow
 * the field names.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 教务消息(推送消息), 由消息页缓存在SP的 ArticleMsgData 中(见 ArticleMsgListBean)
 */
public class ArticleMsg {
    private String title;   // 标题
    private String content; // 内容
    private String time;    // 发送时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
