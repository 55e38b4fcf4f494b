/*
 * A homework record that crosses screens as a Parcelable. Android rebuilds it through CREATOR,
 * which delegates to the Parcel constructor, and nested images travel through ImageBean's own
 * CREATOR. Class ids are normalised to text on the way out. toString serialises it with
 * GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭作业
 * 只实现 Parcelable(不要再实现 Serializable, 否则 putExtra 的重载会有歧义),
 * 列表页以 putExtra("selectItem", info) 传给详情页, 详情页用 getParcelableExtra 取出
 */
public class HomeworkInfo implements Parcelable {
    private String homeworkId;
    private String title;
    private String detail;
    //发布作业的老师
    private String teacherId;
    private String teacherName;
    private int status;
    //作业所属的班级
    private List<String> classIdList;
    /**
     * 发布时间, 毫秒
     */
    private long time;
    private List<ImageBean> imgurl;

    /**
     * Leaves every field at its default: null references, a status of zero and a time of zero.
     */
    public HomeworkInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, title, detail, teacher
     * id, teacher name, status, class ids, time, images). A parcel holds no field names, so any
     * new field must be added at the same position on both sides.
     */
    protected HomeworkInfo(Parcel in) {
        homeworkId = in.readString();
        title = in.readString();
        detail = in.readString();
        teacherId = in.readString();
        teacherName = in.readString();
        status = in.readInt();
        // createStringArrayList gives null when a null list was written, so a missing class list
        // is still null after the round trip.
        classIdList = in.createStringArrayList();
        time = in.readLong();
        imgurl = in.createTypedArrayList(ImageBean.CREATOR);
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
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

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getClassIdList() {
        return classIdList;
    }

    public void setClassIdList(List<String> classIdList) {
        this.classIdList = classIdList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<ImageBean> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<ImageBean> imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(homeworkId);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeInt(status);
        // the class ids may come from the server as any objects, so they are written as strings
        List<String> ids = null;
        // A null list is passed on as null, so the reading side restores null rather than an empty
        // list.
        if (classIdList != null) {
            ids = new ArrayList<>(classIdList.size());
            for (Object id : classIdList) {
                // Iterating as Object avoids a cast to String, so a non-string element such as the
                // number 12 is written as "12" instead of failing; null entries stay null.
                ids.add(id == null ? null : String.valueOf(id));
            }
        }
        dest.writeStringList(ids);
        dest.writeLong(time);
        // Pairs with createTypedArrayList(ImageBean.CREATOR) in the reading constructor.
        dest.writeTypedList(imgurl);
    }

    public static final Creator<HomeworkInfo> CREATOR = new Creator<HomeworkInfo>() {
        @Override
        public HomeworkInfo createFromParcel(Parcel in) {
            return new HomeworkInfo(in);
        }

        @Override
        public HomeworkInfo[] newArray(int size) {
            return new HomeworkInfo[size];
        }
    };

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
