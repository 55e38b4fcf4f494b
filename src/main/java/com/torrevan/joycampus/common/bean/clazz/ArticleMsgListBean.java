/*
 * Wraps a list of ArticleMsg and prints itself as JSON through the shared Gson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;

import java.util.ArrayList;
import java.util.List;

public class ArticleMsgListBean {
	private List<ArticleMsg> msgList = new ArrayList<>();

	public List<ArticleMsg> getMsgList() {
		// A null list yields a new empty list on each call, and that list is not stored, so items
		// added to it are lost.
		return msgList == null ? new ArrayList<ArticleMsg>() : msgList;
	}

	public void setMsgList(List<ArticleMsg> msgList) {
		this.msgList = msgList;
	}

	@Override
	public String toString() {
		return GlobalParams.mGson.toJson(this);
	}
	
	
}
