/*
 * Response wrapper that adds the notice list to the status and retCode fields inherited from
 * HttpResult, so one parse yields both the outcome and the notices.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class GartenNotifyResult extends HttpResult {
    //园务通知列表
    private List<GartenNotifyInfo> articleList;

    public List<GartenNotifyInfo> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<GartenNotifyInfo> articleList) {
        this.articleList = articleList;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
