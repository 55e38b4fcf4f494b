package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 教务消息(推送消息), 由消息页缓存在SP的 ArticleMsgData 中(见 ArticleMsgListBean)
 */
public class ArticleMsg {

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
