/*
 * A response to the school introduction request: the HttpResult fields plus a single url, which
 * stays null if the key is absent.
 */
package com.torrevan.joycampus.parent.bean.clasz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

/**
 * 学校简介: 简介页面的地址(School表的detail)
 */
public class GartenIntroduceResult extends HttpResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
