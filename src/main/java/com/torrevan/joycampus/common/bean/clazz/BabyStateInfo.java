/*
 * A JSON-mapped record of one class activity post: author identity and avatar, title, body text, a
 * seconds-based timestamp string, attached images and raw comments. The setters store the given
 * reference, so a list passed to setImgurl or setCommentList is shared with the caller. toString
 * writes the record back out as JSON with GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.ImageBean;

import java.util.List;

/**
 * 园宝状态(班级动态)
 */
public class BabyStateInfo {
    //文章id
    private String articleID;
    //发布者id
    private String authorID;
    //发布者名称
    private String author;
    //发布者头像
    private String authorImg;
    private String index;
    private String title;
    private String detail;
    /**
     * 发布时间, 秒
     */
    private String time;
    /**
     * Each entry pairs a thumbnail address with a full image address, as ImageBean defines.
     */
    private List<ImageBean> imgurl;
    /**
     * 评论列表, 每条评论是一个Map(replyId, sourceId, comment, replyerId, replyerName ...)
     */
    private List commentList;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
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
     * Returned exactly as stored; converting it to a number is left to the caller.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ImageBean> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<ImageBean> imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * The list is untyped, so callers must cast each comment entry themselves.
     */
    public List getCommentList() {
        return commentList;
    }

    public void setCommentList(List commentList) {
        this.commentList = commentList;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
