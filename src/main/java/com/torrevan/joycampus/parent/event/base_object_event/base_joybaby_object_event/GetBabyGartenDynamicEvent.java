/*
 * A request for one page of school and class news. Since public String fields become request
 * parameters, each field name here is also a parameter name. A refresh sends oper "1". Loading
 * older items sends oper "0" with count set to the number already shown, for example "20" to skip
 * those 20.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * 分页获取学校、班级动态(园宝状态、园务通知)的请求model
 */
public class GetBabyGartenDynamicEvent extends BaseJoybabyObjectEvent {
    /**
     * 学校id
     */
    public String gartenID;
    /**
     * 班级id
     */
    public String classID;
    public String index;
    /**
     * 已加载的条数, 加载更多时作为跳过的条数
     */
    public String count;
    /**
     * "1" 刷新最新, "0" 加载更多(历史)
     */
    public String oper;

    /**
     * The constructor's gartenId and classId arguments are stored in gartenID and classID. The
     * field names, not the parameter names, decide the request keys, so renaming a field changes
     * the request.
     */
    public GetBabyGartenDynamicEvent(String token, String gartenId, String classId, String index, String count, String oper) {
        super(token);
        this.gartenID = gartenId;
        this.classID = classId;
        this.index = index;
        this.count = count;
        this.oper = oper;
    }

    public String getGartenID() {
        return gartenID;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }
}
