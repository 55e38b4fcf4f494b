/*
 * Loads the parent app's school data through the AVOS cloud SDK: class camera lists, live stream
 * addresses, school notices, the school introduction, baby posts with their comments, open
 * courses, course time left and the class timetable. Each method turns an event into either an
 * AVCloud.callFunction call or one or more AVQuery requests, which block on the calling thread,
 * and copies the returned maps or objects into a result bean whose status is "ok" or "error". The
 * baby-post path shares state with the comment helpers. getBabyState collects article ids, then
 * getCommentListByArticleId queries the comments, fills the three name and avatar caches through
 * queryNameAndHeadImg, and only then builds the per-article comment maps, which read names from
 * those caches.
 */
package com.torrevan.joycampus.parent.engine.garden.impl;

import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.bean.clazz.CourseLeftTimeResult;
import com.torrevan.joycampus.common.bean.clazz.CurriculumInfo;
import com.torrevan.joycampus.common.bean.clazz.CurriculumResult;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.bean.clazz.Liveplay;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByCourseIdResult;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByDeviceIdResult;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassResult;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.bean.clasz.GartenIntroduceResult;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetGartenIntroduceEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetGartenNotifyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetRtmpByCourseEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCloudCourseBySchoolId;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCourseLeftTimeEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCurriculumEvent;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class GardenEngine_lc_Impl implements GardenEngine {

    /**
     * Cache of teacher display data keyed by TeacherRole objectId, each value holding "nickname"
     * and "userImage" (an image URL or null). Only queryTeacherNameAndHeadImg writes it, and
     * entries persist across calls, so a later getBabyState can name a post author without
     * fetching TeacherRole again.
     */
    private HashMap<String, HashMap<String, String>> teacherInfoMap = new HashMap<String, HashMap<String, String>>();
    /**
     * Cache of baby display data keyed by Baby objectId, with the same two keys; "nickname" comes
     * from the Baby "name" field and "userImage" from its "img" file.
     */
    private HashMap<String, HashMap<String, String>> babyInfoMap = new HashMap<String, HashMap<String, String>>();
    /**
     * Rows of babyId, parentId and relation copied from BabyRelation. queryRelation appends to it
     * on every comment load and nothing here removes rows, so fillNameAndImg uses the first row
     * that matches both ids.
     */
    private ArrayList<HashMap<String, String>> relationInfoList = new ArrayList<HashMap<String, String>>();


    @Override
    public ClassCameraResult getClassCameras(GetClassCamerasEvent event) throws IOException {
        ClassCameraResult result = null;
        // A null event yields a null result rather than an error result, so callers must handle
        // null here.
        if (event == null) {
            return result;
        } else {
            // Records a method name on the event; the cloud function actually invoked below is
            // getLiveList.
            event.setMethod("getLivePlay");
            result = new ClassCameraResult();
            // Preset to "error" so the result reports failure unless the list is read through to
            // the end.
            result.setStatus("error");
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                // Requires a logged-in user, because getObjectId is called directly on the current
                // user.
                map.put("userID", AVUser.getCurrentUser().getObjectId());
                map.put("gartenID", event.getGartenID());
                map.put("classID", event.getClassID());
                map.put("roleId", event.getRoleId());
                map.put("roleType", event.getRoleType());
                // Production mode is a static SDK switch, so it is set again before each cloud
                // call in this class rather than once.
                AVCloud.setProductionMode(true);
                //获取摄像头列表
                ArrayList<HashMap<String, Object>> list = AVCloud.callFunction("getLiveList", map);
                // A null or empty list still counts as success, just with no cameras set on the
                // result.
                if (list != null && list.size() > 0) {
                    ArrayList<ClassCamera> cameras = new ArrayList<ClassCamera>(list.size());
                    for (HashMap<String, Object> camera : list) {
                        if (camera != null) {
                            ClassCamera cc = new ClassCamera();
                            String className = (String) camera.get("className");
                            String joyclassId = (String) camera.get("classID");
                            String deviceID = (String) camera.get("deviceID");
                            // status, onoff and isPublic are unboxed directly, so each camera map
                            // must carry them; isShareVideo alone falls back to false when the key
                            // is absent.
                            int status = (Integer) camera.get("status");
                            String desc = (String) camera.get("desc");
                            String thumbnail = (String) camera.get("thumbnail");
                            boolean onoff = (Boolean) camera.get("onoff");
                            boolean isPublic = (Boolean) camera.get("isPublic");
                            boolean isShareVideo = camera.get("isShareVideo") == null ? false : (boolean) camera.get("isShareVideo");
                            Map nextOpenTime = (Map) camera.get("nextOpenTime");
                            // With no next opening window both times become the string "-1";
                            // otherwise the values are stringified by concatenation, so a numeric
                            // beginTime of 3600 becomes "3600".
                            if (nextOpenTime != null && !nextOpenTime.isEmpty()) {
                                String beginTime = nextOpenTime.get("beginTime") + "";
                                String endTime = nextOpenTime.get("endTime") + "";
                                cc.setBeginTime(beginTime);
                                cc.setEndTime(endTime);
                            } else {
                                cc.setBeginTime(-1 + "");
                                cc.setEndTime(-1 + "");
                            }
                            // Concatenating with "" turns a missing courseId or teacherId into the
                            // text "null" rather than a null reference.
                            cc.setCourseId(camera.get("courseId") + "");
                            cc.setTeacherId(camera.get("teacherId") + "");
                            cc.setClassName(className);
                            cc.setJoyclassId(joyclassId);
                            cc.setDesc(desc);
                            cc.setDeviceID(deviceID);
                            cc.setStatus(status);
                            cc.setThumbnail(thumbnail);
                            cc.setIsPublic(isPublic);
                            cc.setOnoff(onoff);
                            cc.setControlType((Integer) camera.get("controlType"));
                            cc.setIsShareVideo(isShareVideo);
                            cameras.add(cc);
                        }
                    }
                    // Logs the parsed camera list at error level under a Chinese label for the
                    // parent-side live list.
                    Timber.e("家长端获取到的互动直播列表：" + cameras.toString());
                    result.setLivePlay(cameras);
                    result.setStatus("ok");
                } else {//摄像头列表为空
                    result.setStatus("ok");
                }
            } catch (AVException e) {
                // The server puts its numeric error code in the exception message; it is copied to
                // retCode when it parses as an integer and left unset when it does not.
                e.printStackTrace();
                result.setStatus("error");
                try {
                    result.setRetCode(Integer.parseInt(e.getMessage()));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
            return result;
        }
    }

    @Override
    public LiveplayByDeviceIdResult getRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException {
        LiveplayByDeviceIdResult result = new LiveplayByDeviceIdResult();
        result.setStatus("error");
        // Without an event or a device id, the preset error result is returned without any network
        // call.
        if (event == null || TextUtils.isEmpty(event.getDeviceID())) {
            return result;
        } else {
            try {

                Map<String, Object> map = new HashMap<String, Object>();
                // Sends the parent, device and baby ids together with the current user id, which
                // again requires a logged-in user.
                map.put("parentID", event.getParentId());
                map.put("deviceID", event.getDeviceID());
                map.put("babyID", event.getBabyId());
                map.put("userID", AVUser.getCurrentUser().getObjectId());
                // Reads the school id from the global baby info, so that object must be filled
                // before this call.
                map.put("schoolId", GlobalParam.babyInfo.getSchoolId());
                AVCloud.setProductionMode(true);
                //获取直播地址
                HashMap<String, Object> liveplayMap = AVCloud.callFunction("getLivePlay", map);
                Liveplay liveplay = new Liveplay();
                // The cloud function returns a map; rtmp is the stream address and camerastatus is
                // unboxed directly, so the key must be present.
                liveplay.setRtmp((String) liveplayMap.get("rtmp"));
                liveplay.setCameraStatus((Integer) liveplayMap.get("camerastatus"));
                result.setLivePlay(liveplay);
                // Status is set to "ok" only after the Liveplay is attached; on an AVException it
                // stays at the preset "error".
                result.setStatus("ok");
            } catch (AVException e) {
                e.printStackTrace();
                // Same retCode extraction as in getClassCameras, parsing the exception message as
                // an integer.
                try {
                    result.setRetCode(Integer.parseInt(e.getMessage()));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
            return result;
        }
    }

    @Override
    public GartenNotifyResult getGartenNotify(GetGartenNotifyInfoEvent event) throws IOException {
        if (event == null) return null;
        GartenNotifyResult gartenNotifyResult = new GartenNotifyResult();
        // Two SchoolDyArticle queries are joined with OR: school-wide notices whose joyclassId is
        // null, and notices whose joyclassId contains this class id. Both keep only rows with
        // status 1.
        AVQuery<AVObject> n1Query = AVQuery.getQuery("SchoolDyArticle");
        n1Query.whereEqualTo("schoolId", event.getGartenID());
        n1Query.whereEqualTo("joyclassId", null);
        n1Query.whereEqualTo("status", 1);
        AVQuery<AVObject> n2Query = AVQuery.getQuery("SchoolDyArticle");
        n2Query.whereEqualTo("schoolId", event.getGartenID());
        // whereContains matches joyclassId values that contain the class id as a substring, which
        // lets one notice list several classes in a single string.
        n2Query.whereContains("joyclassId", event.getClassID());
        n2Query.whereEqualTo("status", 1);

        List<AVQuery<AVObject>> queries = new ArrayList<>();
        queries.add(n1Query);
        queries.add(n2Query);
        AVQuery<AVObject> nQuery = AVQuery.or(queries);

        // include fetches the referenced image files inline, so getUrl and getThumbnailUrl below
        // need no further requests.
        nQuery.include("imglist");
        nQuery.setLimit(BaseConstantValue.LISTVIEW_REQUEST_NUM);
        // Paging: oper "0" means load more and skips the count already shown, so count "20" skips
        // the 20 newest; any other oper starts again from the first page. A count that is not
        // numeric throws NumberFormatException out of this method.
        if ("0".equals(event.getOper())) {
            nQuery.setSkip(Integer.parseInt(event.getCount()));
        }
        // Newest first, so the skip offset counts from the most recently updated notice.
        nQuery.orderByDescending("updatedAt");
        List<GartenNotifyInfo> infoList = new ArrayList<GartenNotifyInfo>();

        try {
            List<AVObject> avObjectList = nQuery.find();
            if (avObjectList != null && !avObjectList.isEmpty()) {
                for (AVObject obj : avObjectList) {
                    GartenNotifyInfo info = new GartenNotifyInfo();
                    info.setArticleID(obj.getObjectId());
                    // Update time is sent as whole seconds: 1500 ms becomes "1".
                    info.setTime("" + obj.getUpdatedAt().getTime() / 1000);
                    info.setAuthorID(obj.getString("authorId"));
                    info.setDetail(obj.getString("detail"));
                    info.setTitle(obj.getString("title"));
                    // The index is the same objectId as the article id.
                    info.setIndex(obj.getObjectId());
                    info.setNeedReceipt(obj.getBoolean("needReceipt"));

                    List<AVFile> imglist = obj.getList("imglist");
                    List<ImageBean> ibList = new ArrayList<ImageBean>();

                    if (imglist != null && !imglist.isEmpty()) {
                        for (AVFile imgFile : imglist) {
                            if (imgFile != null) {
                                ImageBean ib = new ImageBean();
                                // Each image carries a thumbnail URL built from the shared size
                                // and quality constants, plus its full URL.
                                ib.setThum(imgFile.getThumbnailUrl(BaseConstantValue.THUMBNAIL_SCALE, BaseConstantValue.THUMBNAIL_WIDTH,
                                        BaseConstantValue.THUMBNAIL_HEIGHT, BaseConstantValue.THUMBNAIL_QUALITY, BaseConstantValue.THUMBNAIL_FORMAT));
                                ib.setImg(imgFile.getUrl());
                                ibList.add(ib);
                            }
                        }
                    }
                    info.setImgurl(ibList);
                    infoList.add(info);
                }
            }
            // An empty page is still "ok"; the article list is set even on error, when it is just
            // empty.
            gartenNotifyResult.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            gartenNotifyResult.setStatus("error");
        }
        gartenNotifyResult.setArticleList(infoList);
        return gartenNotifyResult;
    }

    @Override
    public GartenIntroduceResult getGartenIntroduceUrl(GetGartenIntroduceEvent event) throws IOException {
        GartenIntroduceResult gartenIntroduceResult = new GartenIntroduceResult();
        // Looks up the School row whose objectId is the garden id; its "detail" field holds the
        // introduction URL.
        AVQuery<AVObject> inQuery = new AVQuery<AVObject>("School");
        try {
            AVObject avObject = inQuery.get(event.getGartenID());
            // A missing row leaves the url unset yet still reports "ok".
            if (avObject != null) {
                gartenIntroduceResult.setUrl(avObject.getString("detail"));
            }
            gartenIntroduceResult.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            gartenIntroduceResult.setStatus("error");
        }
        return gartenIntroduceResult;
    }

    //获取宝宝说列表
    @Override
    public BabyStateResult getBabyState(GetBabyStateInfoEvent event) throws IOException {
        if (event == null) return null;
        BabyStateResult babyStateResult = new BabyStateResult();
        // The class ids arrive as a URL-encoded JSON array, for example an encoded form of
        // ["c1","c2"]. They are decoded as UTF-8 and then parsed by Gson into a list.
        String classIdJson = URLDecoder.decode(event.getClassID(), "UTF-8");
        List<String> classList = GlobalParams.mGson.fromJson(classIdJson, List.class);

        // OR of school-wide posts (joyclassId null) and posts whose joyclassId is one of the
        // baby's classes. Unlike notices there is no status filter here.
        AVQuery<AVObject> stateQuery1 = AVQuery.getQuery("BabyDyArticle");
        stateQuery1.whereEqualTo("schoolId", event.getGartenID());
        stateQuery1.whereEqualTo("joyclassId", null);
        AVQuery<AVObject> stateQuery2 = AVQuery.getQuery("BabyDyArticle");
        stateQuery2.whereEqualTo("schoolId", event.getGartenID());
        stateQuery2.whereContainedIn("joyclassId", classList);

        List<AVQuery<AVObject>> queryList = new ArrayList<>();
        queryList.add(stateQuery1);
        queryList.add(stateQuery2);
        AVQuery<AVObject> stateQuery = AVQuery.or(queryList);
        stateQuery.include("imglist");
        stateQuery.setLimit(BaseConstantValue.LISTVIEW_REQUEST_NUM);
        // Same paging rule as notices: oper "0" skips the already-loaded count, any other oper
        // reloads from the top.
        if ("0".equals(event.getOper())) {
            stateQuery.setSkip(Integer.parseInt(event.getCount()));
        }
        stateQuery.orderByDescending("updatedAt");//分页

        // One TeacherRole query object is reused for every per-author lookup that misses the
        // cache.
        AVQuery<AVObject> teacherRoleQuery = new AVQuery<AVObject>("TeacherRole");
        try {
            List<AVObject> stateList = stateQuery.find();
            List<BabyStateInfo> stateInfoList = new ArrayList<BabyStateInfo>();
            if (stateList != null && !stateList.isEmpty()) {
                ArrayList<String> articleIdList = new ArrayList<String>(stateList.size());
                for (AVObject state : stateList) {
                    BabyStateInfo babyStateInfo = new BabyStateInfo();
                    babyStateInfo.setArticleID(state.getObjectId());
                    babyStateInfo.setAuthorID(state.getString("authorId"));
                    // Article ids are collected so all comments for the page are fetched in one
                    // batch query after the loop.
                    articleIdList.add(state.getObjectId());
                    //发送者id
                    if (teacherInfoMap.get(state.getString("authorId")) != null) {
                        babyStateInfo.setAuthor(teacherInfoMap.get(state.getString("authorId")).get("nickname"));
                        babyStateInfo.setAuthorImg(teacherInfoMap.get(state.getString("authorId")).get("userImage"));
                    } else {
                        AVObject teacherRole = null;
                        try {
                            // A failed author lookup is swallowed, leaving the post's author name
                            // and image unset instead of failing the whole page.
                            teacherRole = teacherRoleQuery.get(state.getString("authorId"));
                        } catch (AVException e) {
                            e.printStackTrace();
                        }
                        if (teacherRole != null) {
                            babyStateInfo.setAuthor(teacherRole.getString("nickname"));
                            // The avatar URL is set only when the teacher has a userImage file.
                            AVFile img = teacherRole.getAVFile("userImage");
                            if (img != null) {
                                babyStateInfo.setAuthorImg(img.getUrl());
                            }
                        }
                    }

                    List<AVFile> imglist = state.getList("imglist");
                    List<ImageBean> ibList = new ArrayList<ImageBean>();
                    if (imglist != null && !imglist.isEmpty()) {
                        for (AVFile imgFile : imglist) {
                            if (imgFile != null) {
                                ImageBean ib = new ImageBean();
                                ib.setThum(imgFile.getThumbnailUrl(BaseConstantValue.THUMBNAIL_SCALE, BaseConstantValue.THUMBNAIL_WIDTH,
                                        BaseConstantValue.THUMBNAIL_HEIGHT, BaseConstantValue.THUMBNAIL_QUALITY, BaseConstantValue.THUMBNAIL_FORMAT));
                                ib.setImg(imgFile.getUrl());
                                ibList.add(ib);
                            }
                        }
                    }
                    babyStateInfo.setImgurl(ibList);
                    babyStateInfo.setIndex(state.getObjectId());
                    babyStateInfo.setTitle(state.getString("title"));
                    babyStateInfo.setDetail(state.getString("detail"));
                    // Post time is the update time in whole seconds, as for notices.
                    babyStateInfo.setTime("" + state.getUpdatedAt().getTime() / 1000);
                    stateInfoList.add(babyStateInfo);


                }
                // Fetching comments also refreshes the caches; each article found in the returned
                // map gets its comment list, and articles without comments are left as they are.
                HashMap<String, ArrayList> map = getCommentListByArticleId(articleIdList);
                for (BabyStateInfo bInfo : stateInfoList) {
                    if (map.get(bInfo.getArticleID()) != null) {
                        bInfo.setCommentList(map.get(bInfo.getArticleID()));
                    }
                }
            }
            // An empty page still returns "ok" with an empty list.
            babyStateResult.setarticleList(stateInfoList);
            babyStateResult.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            babyStateResult.setStatus("error");
        }
        return babyStateResult;
    }

    private HashMap<String, ArrayList> getCommentListByArticleId(ArrayList articleIdList) {
        // Loads the TorrevanComment rows whose sourceId is one of the given article ids and whose
        // sourceTypeId is "1". Ascending createdAt keeps each article's comments oldest first,
        // because fillCommentInfo appends them in query order.
        AVQuery<AVObject> commentQuery = new AVQuery<AVObject>("TorrevanComment");
        commentQuery.whereContainedIn("sourceId", articleIdList);
        commentQuery.whereEqualTo("sourceTypeId", "1");
        commentQuery.orderByAscending("createdAt");//升序
        HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();
        try {
            List<AVObject> commentList = commentQuery.find();
            ArrayList<String> teacherIdList = new ArrayList<String>();
            ArrayList<String> babyIdList = new ArrayList<String>();

            // First pass: gather the ids of the people who wrote or received comments that are not
            // cached yet, skipping duplicates with contains, so each id is requested at most once
            // per call.
            for (AVObject obj : commentList) {
                // Role "2" is a teacher keyed by replyerId, role "1" a baby keyed by
                // replyerBabyRoleId, and role "16" a student whose replyerId is itself the baby
                // id. replyerRoleType is compared with equals on the stored string, so every
                // comment row is expected to carry it.
                if (obj.getString("replyerRoleType").equals("2")) { //回复人为老师
                    if (!teacherInfoMap.containsKey(obj.getString("replyerId")) && !teacherIdList.contains(obj.getString("replyerId"))) {
                        teacherIdList.add(obj.getString("replyerId"));
                    }

                } else if (obj.getString("replyerRoleType").equals("1")) { //回复人为baby
                    if (!babyInfoMap.containsKey(obj.getString("replyerBabyRoleId")) && !babyIdList.contains(obj.getString("replyerBabyRoleId"))) {
                        babyIdList.add(obj.getString("replyerBabyRoleId"));
                    }

                } else if (obj.getString("replyerRoleType").equals("16")) { //回复人为学生, 其id即宝宝id
                    if (!babyInfoMap.containsKey(obj.getString("replyerId")) && !babyIdList.contains(obj.getString("replyerId"))) {
                        babyIdList.add(obj.getString("replyerId"));
                    }
                }
                // The replyee role is read through get and concatenated, so a stored number 2 and
                // a string "2" both match. Only roles "2" and "16" are collected for the replyee.
                if ("2".equals("" + obj.get("replyeeRoleType"))) { //被回复人为老师
                    if (!teacherInfoMap.containsKey(obj.getString("replyeeId")) && !teacherIdList.contains(obj.getString("replyeeId"))) {
                        teacherIdList.add(obj.getString("replyeeId"));
                    }

                } else if ("16".equals("" + obj.get("replyeeRoleType"))) {  //被回复人为baby
                    if (!babyInfoMap.containsKey(obj.getString("replyeeId")) && !babyIdList.contains(obj.getString("replyeeId"))) {
                        babyIdList.add(obj.getString("replyeeId"));
                    }
                }
            }

            // The caches must be filled before fillCommentInfo runs, because fillNameAndImg reads
            // names only from the caches and makes no requests.
            queryNameAndHeadImg(teacherIdList, babyIdList);

            map = fillCommentInfo(commentList);

        } catch (AVException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Groups comments by article id into lists of plain maps, keeping query order; for example c1
     * on a1, c2 on a2 and c3 on a1 give {a1:[c1,c3], a2:[c2]}.
     */
    private HashMap<String, ArrayList> fillCommentInfo(List<AVObject> commentList) {
        HashMap<String, ArrayList> resultMap = new HashMap<String, ArrayList>();
        for (AVObject obj : commentList) {
            ArrayList resultList;
            // The first comment for an article starts a new list; later ones reuse it, and the put
            // below re-stores the same list.
            if (resultMap.get(obj.getString("sourceId")) == null) {
                resultList = new ArrayList();
            } else {
                resultList = resultMap.get(obj.getString("sourceId"));
            }

            HashMap commentMap = new HashMap();
            commentMap.put("replyId", obj.getObjectId()); //留言id
            commentMap.put("sourceId", obj.getString("sourceId")); //文章id
            commentMap.put("comment", obj.getString("comment")); //留言
            commentMap.put("replyerId", obj.getString("replyerId")); //留言者id

            // The writer's name and avatar are always filled; the receiver's are filled, and its
            // role type copied, only when replyeeId is non-empty.
            fillNameAndImg(obj, commentMap, "replyerRoleType"); //设置留言人姓名头像
            if (!TextUtils.isEmpty(obj.getString("replyeeId"))) {//存在接收者时,获取接收者姓名头像
                fillNameAndImg(obj, commentMap, "replyeeRoleType");
                commentMap.put("replyeeRoleType", obj.getString("replyeeRoleType"));
            }
            //回复人 replyerBabyRoleId replyerRoleType 老师2，baby 1
            commentMap.put("replyerRoleType", obj.getString("replyerRoleType"));
            // The baby role id is added only for role "1", whose name lookup is keyed by that id.
            if (obj.getString("replyerRoleType").equals("1")) {//baby才有角色id
                commentMap.put("replyerBabyRoleId", obj.getString("replyerBabyRoleId"));
            }
            resultList.add(commentMap);
            resultMap.put(obj.getString("sourceId"), resultList);
        }
        return resultMap;
    }


    /**
     * replyType picks which set of comment fields to read and which result keys to write; callers
     * pass only "replyerRoleType" or "replyeeRoleType".
     */
    private void fillNameAndImg(AVObject obj, HashMap commentMap, String replyType) {
        String replyNameKey = null, replyImgKey = null, roleTypeKey = null, parentIdKey = null, babyIdKey = null;

        if (replyType.equals("replyeeRoleType")) {  //被回复人
            replyNameKey = "replyeeName";
            replyImgKey = "replyeeHeadImg";
            // roleTypeKey holds the role value read from the comment itself, and parentIdKey and
            // babyIdKey hold field names to read.
            roleTypeKey = obj.getString("replyeeRoleType");
            parentIdKey = "replyeeId";
            babyIdKey = "replyeeBabyRoleId";
        } else if (replyType.equals("replyerRoleType")) {   //回复人
            replyNameKey = "replyerName";
            replyImgKey = "replyerHeadImg";
            roleTypeKey = obj.getString("replyerRoleType");
            parentIdKey = "replyerId";
            babyIdKey = "replyerBabyRoleId";
        }

        String parentId = obj.getString(parentIdKey);
        String babyId = obj.getString(babyIdKey);

        // Roles without a cache entry, or role values other than these three, leave the name and
        // image keys absent from the comment map.
        switch (roleTypeKey) {
            case "2": //老师
                HashMap<String, String> teacherInfo = teacherInfoMap.get(parentId);
                if (teacherInfo != null) {
                    commentMap.put(replyNameKey, teacherInfo.get("nickname"));
                    commentMap.put(replyImgKey, teacherInfo.get("userImage"));
                }
                break;
            case "1": //baby
                // Role "1" looks the baby up by its baby role id, then scans the relation rows for
                // one matching both baby and parent ids; the name is nickname followed by
                // relation, so "Tom" with "Dad" becomes "TomDad".
                HashMap<String, String> babyInfo = babyInfoMap.get(babyId);
                if (babyInfo != null) {
                    String relation = null;
                    for (HashMap reMap : relationInfoList) {
                        if ((babyId.equals(reMap.get("babyId")) && parentId.equals(reMap.get("parentId")))) {
                            relation = reMap.get("relation").toString();//用宝宝id和家长id找到关系
                            break;
                        }
                    }
                    commentMap.put(replyNameKey, babyInfo.get("nickname") + relation);
                    commentMap.put(replyImgKey, babyInfo.get("userImage"));
                }
                break;
            case "16": //baby
                // Role "16" treats the id field itself (replyerId or replyeeId) as the baby id and
                // uses the nickname without any relation.
                HashMap<String, String> studentInfo = babyInfoMap.get(obj.getString(parentIdKey));
                if (studentInfo != null) {
                    commentMap.put(replyNameKey, studentInfo.get("nickname"));
                    commentMap.put(replyImgKey, studentInfo.get("userImage"));
                }
                break;
        }
    }


    /**
     * Runs teachers first, then babies, then relations; the relation query uses the same baby id
     * list, so relations are fetched only for babies not cached earlier.
     */
    private void queryNameAndHeadImg(ArrayList<String> teacherIdList, ArrayList<String> babyIdList) {
        //查询留言者名称： 需老师列表
        queryTeacherNameAndHeadImg(teacherIdList);
        //查询留言者名称： 需baby列表
        queryBabyNameAndHeadImg(babyIdList);
        //查询宝宝与家长的关系
        queryRelation(babyIdList);
    }

    /**
     * Fetches all listed TeacherRole rows in one query and stores or overwrites their cache
     * entries; on failure the ids simply stay uncached and their names are left out.
     */
    private void queryTeacherNameAndHeadImg(ArrayList<String> teacherIdList) {
        AVQuery<AVObject> tQuery = new AVQuery<AVObject>("TeacherRole");
        tQuery.whereContainedIn("objectId", teacherIdList);//多个名称时
        try {
            List<AVObject> tList = tQuery.find();
            for (final AVObject tInfo : tList) {
                // The anonymous HashMap subclass fills itself in an instance initializer, which is
                // why the loop variable is declared final.
                teacherInfoMap.put(tInfo.getObjectId(), new HashMap() {
                    {
                        put("nickname", tInfo.get("nickname"));
                        AVFile avFile = tInfo.getAVFile("userImage");
                        put("userImage", avFile != null ? avFile.getUrl() : null);
                    }
                });
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same batch pattern for Baby rows, mapping "name" to nickname and the "img" file to
     * userImage.
     */
    private void queryBabyNameAndHeadImg(ArrayList<String> babyIdList) {
        AVQuery<AVObject> bQuery = new AVQuery<AVObject>("Baby");
        bQuery.whereContainedIn("objectId", babyIdList);//多个名称时
        try {
            List<AVObject> bList = bQuery.find();
            for (final AVObject bInfo : bList) {
                babyInfoMap.put(bInfo.getObjectId(), new HashMap<String, String>() {
                    {
                        put("nickname", bInfo.getString("name"));
                        AVFile avFile = bInfo.getAVFile("img");
                        put("userImage", avFile != null ? avFile.getUrl() : null);
                    }
                });
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each BabyRelation row for the given babies into relationInfoList as a babyId,
     * parentId and relation map.
     */
    private void queryRelation(ArrayList<String> babyIdList) {
        AVQuery<AVObject> rQuery = new AVQuery<AVObject>("BabyRelation");
        rQuery.whereContainedIn("babyId", babyIdList);//多个名称时
        try {
            List<AVObject> rList = rQuery.find();
            for (final AVObject rInfo : rList) {
                relationInfoList.add(new HashMap<String, String>() {
                    {
                        put("babyId", rInfo.getString("babyId"));
                        put("parentId", rInfo.getString("parentId"));
                        put("relation", rInfo.getString("relation"));
                    }
                });
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    //获取精品课程
    @Override
    public PublicClassResult getPublicClass(final GetCloudCourseBySchoolId event) throws IOException{
        // As in getClassCameras, a null event yields a null result.
        PublicClassResult publicClassResult = null;
        if(event == null)
            return publicClassResult;
        else{
            publicClassResult = new PublicClassResult();
            Map<String, Object> map = new HashMap<String, Object>();
            // The event's string payload carries the school id.
            map.put("schoolId", event.getmStr());
            AVCloud.setProductionMode(true);
            try {
                // The two log lines bracket the cloud call, so their timestamps show how long it
                // took.
                L.e(System.currentTimeMillis()+"------------开始");
                ArrayList<HashMap<String, Object>> list=AVCloud.callFunction("getOpenCourseBySchoolId", map);
                L.e(System.currentTimeMillis()+"------------结束");

                // An empty open-course list is reported as "error", unlike an empty camera list,
                // which is "ok".
                if(list!=null&&!list.isEmpty()){
                    List<PublicClassInfo> reList = new ArrayList<PublicClassInfo>();
                    for(HashMap<String ,Object> reMap : list) {
                        PublicClassInfo info = new PublicClassInfo();
                        // Every field is stringified, so missing keys become the text "null";
                        // teacherId maps to presenterId and className to joyClassName.
                        info.setBegintime("" + reMap.get("beginTime"));
                        info.setDesc("" + reMap.get("desc"));
                        info.setDeviceID("" + reMap.get("deviceId"));
                        info.setEndtime("" + reMap.get("endTime"));
                        info.setMode("" + reMap.get("mode"));
                        info.setObjectID(""+reMap.get("objectId"));
                        info.setPresenter(""+reMap.get("presenter"));
                        info.setThumbnail(""+reMap.get("thumbnail"));
                        info.setTitle(""+reMap.get("title"));
                        info.setStatus(""+reMap.get("status"));
                        info.setSubject(""+reMap.get("subject"));
                        info.setJoyClassName(""+reMap.get("className"));
                        info.setSchoolId(""+reMap.get("schoolId"));
                        info.setSchoolName("" + reMap.get("schoolName"));
                        info.setSubjectId("" + reMap.get("subjectId"));
                        info.setPresenterId("" + reMap.get("teacherId"));
                        info.setSeriesId("" + reMap.get("seriesId"));
                        info.setSeriesEndTime("" + reMap.get("seriesEndTime"));
                        // Price keeps the server value's text, so 99 becomes "99", and falls back
                        // to "0" when absent.
                        info.setPrice(reMap.get("price")!=null?reMap.get("price").toString():"0");
                        info.setSeriesBeginTime("" + reMap.get("seriesBeginTime"));
                        reList.add(info);
                    }
                    publicClassResult.setPublicClassInfoList(reList);
                    publicClassResult.setStatus("ok");
                }else{
                    publicClassResult.setStatus("error");
                }
            }catch(AVException e){
                e.printStackTrace();
                publicClassResult.setStatus("error");
            }
            return publicClassResult;
        }

    }

    @Override
    public LiveplayByCourseIdResult getRtmpByCourse(GetRtmpByCourseEvent event) throws IOException {
        LiveplayByCourseIdResult result=new LiveplayByCourseIdResult();
        // Missing event or course id returns "error" without a call.
        if(event == null || TextUtils.isEmpty(event.getCourseID())){
            result.setStatus("error");
            return result;
        }else{
            try{

                Map<String, Object> map = new HashMap<String, Object>();
                // Requires a logged-in user, unlike the open-course device lookup below, which
                // allows visitors.
                map.put("userID", AVUser.getCurrentUser().getObjectId());
                map.put("courseID", event.getCourseID());
                AVCloud.setProductionMode(true);
                // Failures here set only the status; no retCode is taken from the exception on
                // this path.
                HashMap<String, Object> liveplayMap=AVCloud.callFunction("getOpenCourseLivePlay", map);
                Liveplay liveplay =new Liveplay();
                liveplay.setRtmp((String)liveplayMap.get("rtmp"));
                liveplay.setCameraStatus((Integer)liveplayMap.get("camerastatus"));
                result.setLivePlay(liveplay);
                result.setStatus("ok");
            }catch(AVException e){
                e.printStackTrace();
                result.setStatus("error");
            }
            return result;
        }
    }

    /**精品课程根据摄像头id获取直播地址
     *
     * @throws IOException
     */
    @Override
    public LiveplayByDeviceIdResult getCloudCourseRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException {
        LiveplayByDeviceIdResult result=new LiveplayByDeviceIdResult();
        result.setStatus("error");
        // Missing event or device id returns the preset error result without a call.
        if(event == null || TextUtils.isEmpty(event.getDeviceID())){

            return result;
        }else{
            try{
                Map<String, Object> map = new HashMap<String, Object>();
                // A visitor (free course) has no current user.
                map.put("userID", AVUser.getCurrentUser() == null ? null : AVUser.getCurrentUser().getObjectId());
                map.put("deviceID", event.getDeviceID());
                // The event's end time is passed through to the cloud function unchanged.
                map.put("endTime", event.getEndTime());
                Timber.w("userID--->" + map.get("userID") + "<<<----" + event.getDeviceID());
                AVCloud.setProductionMode(true);
                //获取直播地址
                HashMap<String, Object> liveplayMap = (HashMap<String, Object>)AVCloud.callFunction("getOpenCourseLive", map);
                Liveplay liveplay =new Liveplay();
                liveplay.setRtmp((String)liveplayMap.get("rtmp"));
                // camerastatus falls back to 0 when absent. leftTime arrives in seconds and is
                // stored in milliseconds: 30 becomes 30000, and absent becomes 0. It is parsed
                // through its text, so numeric and string values both work.
                liveplay.setCameraStatus(liveplayMap.get("camerastatus")!=null?(Integer) liveplayMap.get("camerastatus"):0);
                liveplay.setLeftTime(liveplayMap.get("leftTime")!=null?Long.parseLong(""+liveplayMap.get("leftTime"))*1000:0);
                result.setLivePlay(liveplay);
                result.setStatus("ok");
            }catch(AVException e){
                e.printStackTrace();
                // Same numeric retCode extraction from the exception message as the other device
                // lookup.
                try {
                    result.setRetCode(Integer.parseInt(e.getMessage()));
                }catch (NumberFormatException e1){
                    e1.printStackTrace();
                }
            }
        }

            return result;
    }

    /**查询当前课程剩余时间
     *
     * @param event
     * @return
     */
    @Override
    public CourseLeftTimeResult getCourseLeftTime(GetCourseLeftTimeEvent event) {
        CourseLeftTimeResult result = new CourseLeftTimeResult();
        result.setStatus("error");
        // Needs both the class id (the event's string payload) and a device id; otherwise the
        // preset error result is returned.
        if (event == null || TextUtils.isEmpty(event.getmStr()) || TextUtils.isEmpty(event.getDeviceId())) {
            return result;
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("classID", event.getmStr());
            map.put("deviceID", event.getDeviceId());
            AVCloud.setProductionMode(true);
            try {
                // The cloud function returns a bare integer, for example 120, which gives status
                // "ok" and leftTime 120.
                int leftTime = (Integer) AVCloud.callFunction("getCourseLeftTime", map);
                result.setStatus("ok");
                result.setLeftTime(leftTime);
            } catch (AVException e) {
                e.printStackTrace();
                // On failure leftTime is set to -1 and status stays at the preset "error".
                result.setLeftTime(-1L);
            }
        }
        return result;
    }

    //获取课程表
    @Override
    public CurriculumResult getCurriculum(GetCurriculumEvent event) throws IOException {
        CurriculumResult curriculumResult = new CurriculumResult();
        // The event's string payload is the class id; without it the result is "error".
        if(event == null||TextUtils.isEmpty(event.getmStr())){
            curriculumResult.setStatus("error");
            return curriculumResult;
        }else{
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("classId",event.getmStr());
            // The event date is in milliseconds and is sent in seconds.
            map.put("date",event.getDate()/1000);
            L.e(event.getmStr()+"-----------"+event.getDate()/1000);
            AVCloud.setProductionMode(true);
            try {
                // A null response is treated as an error; otherwise curriculumList is a nested
                // list whose shape is kept, so inner lists of 3 and 1 entries give CurriculumInfo
                // lists of 3 and 1.
                HashMap<String,Object> result =AVCloud.callFunction("getCurriculum",map);
                if(result==null){
                    curriculumResult.setStatus("error");
                }else{
                    List<List<CurriculumInfo>> resultList = new ArrayList<List<CurriculumInfo>>();
                    List<List<HashMap<String,String>>> courseList =(List<List<HashMap<String,String>>>)result.get("curriculumList");
                    for(List<HashMap<String,String>> list : courseList){
                        List<CurriculumInfo> cResultList = new ArrayList<CurriculumInfo>();
                        for (HashMap m : list){
                            CurriculumInfo c =new CurriculumInfo();
                            c.setBeginTime(""+m.get("beginTime"));
                            c.setContents(""+m.get("contents"));
                            c.setEndTime(""+m.get("endTime"));
                            c.setDetail(""+m.get("detail"));
                            c.setTeacherName(""+m.get("teacherName"));
                            // isPublicLive is true only when the value reads as "true", either
                            // Boolean true or the string; absent gives false.
                            c.setIsPublicLive("true".equals(""+m.get("isPublicLive")));
                            cResultList.add(c);
                        }
                        resultList.add(cResultList);
                    }
                    curriculumResult.setStatus("ok");
                    curriculumResult.setCurriculumInfoList(resultList);
                }
            }catch (AVException e){
                e.printStackTrace();
                curriculumResult.setStatus("error");
            }
            return curriculumResult;
        }
    }
}
