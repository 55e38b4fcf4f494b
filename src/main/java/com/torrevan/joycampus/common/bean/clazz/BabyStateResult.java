/*
 * Extends HttpResult with a list of class-state entries; Gson fills articleList by matching the
 * JSON key of exactly that name.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class BabyStateResult extends HttpResult {
	//园宝状态信息列表
	private List<BabyStateInfo> articleList;


	public List<BabyStateInfo> getarticleList() {
		return articleList;
	}


	public void setarticleList(List<BabyStateInfo> articleList) {
		this.articleList = articleList;
	}

}
