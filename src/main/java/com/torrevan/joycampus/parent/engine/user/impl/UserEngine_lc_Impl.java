/*
 * Implements the user engine against a LeanCloud backend through mostly blocking AVQuery, AVUser,
 * AVOSCloud and AVCloud calls. It reads parent, baby, school, class and authorization rows, logs
 * in by password or SMS code, registers through a cloud function, sends and checks SMS codes, and
 * saves profile and password changes. Login, SMS login and registration pick the role the same
 * way: a ParentRole row whose userID matches the logged-in user gives role "1", otherwise a
 * matching Baby row gives role "16". getParentInfo, modifyPersonData and modifyPersonPwd read
 * AVUser.getCurrentUser(), so a login must have succeeded first. Only logout goes through
 * HttpUtil; most failures are printed and reported as status "error", false or null.
 */
package com.torrevan.joycampus.parent.engine.user.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.bean.other.HttpResult;
import com.torrevan.joycampus.common.bean.product.Product;
import com.torrevan.joycampus.common.bean.user.MsgVerify;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.ParentInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.LogoutEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonDataEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonPwd;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.SendVerifyMsgEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Apart from the isExists flag, each method builds fresh queries and result objects, so calls do
 * not depend on each other except through the SDK's current user.
 */
public class UserEngine_lc_Impl implements UserEngine {
    /**
     * Only getVertifyCodeByLeanCloud reads or writes this; it is reset to false before each
     * registration lookup, and as an instance field it is shared by concurrent calls on the same
     * engine.
     */
    boolean isExists = false;

    /**
     * Builds a User from the current _User row, the BabyRelation row for the event's role and
     * baby, the first ParentRole row with the same phone number and the first Camauth row for the
     * pair; status "ok" depends only on the _User row, and the other lookups just leave fields
     * unset when they fail.
     */
    @Override
    public ParentInfoResult getParentInfo(GetParentInfoEvent event) throws IOException {
        // 查询当前登录家长的信息
        ParentInfoResult result = null;
        if (event == null) {
            // 传入的参数为空,则返回null
            return result;
        }

        // 认为传入的参数没问题
        result = new ParentInfoResult();
        User user = new User();

        // 构建查询User的 query
        AVQuery<AVObject> queryUser = new AVQuery<>("_User");
        AVObject userObj = null;

        // 构建查询关系表query
        AVQuery<AVObject> queryRel = new AVQuery<>("BabyRelation");
        queryRel.whereEqualTo("parentId", event.getRoleId());
        queryRel.whereEqualTo("babyId", event.getBabyId());
        AVObject relObj = null;

        // 查询家长信息
        try {
            // Both lookups share one try, so an exception from the _User get also leaves relObj
            // null; getCurrentUser() must be non-null here or a NullPointerException escapes,
            // since only AVException is caught.
            userObj = queryUser.get(AVUser.getCurrentUser().getObjectId());
            relObj = queryRel.getFirst();
        } catch (AVException e) {
            e.printStackTrace();
        }

        // 首先查询到了
        if (userObj != null) {
            user.setPhonenumber(userObj.getString("mobilePhoneNumber"));
            user.setMobilePhoneNumber(userObj.getString("mobilePhoneNumber"));
            // Prefixing "" turns a missing username into the text "null" rather than a null field.
            user.setUsername("" + userObj.getString("username"));
            user.setNickname(userObj.getString("nickname"));
            if (userObj.getString("email") != null) {
                user.setEmail(userObj.getString("email"));
            } else {
                user.setEmail("");
            }

            user.setUserId(AVUser.getCurrentUser().getObjectId());
            // Relation falls back to "" for a missing relation row, a null value or an empty
            // value.
            if (relObj != null && relObj.getString("relation") != null && !TextUtils.isEmpty(relObj.getString("relation"))) {
                user.setRelation(relObj.getString("relation"));
            } else {
                user.setRelation("");
            }


            // ParentRole is matched by phone number, not by event.getRoleId(), and only the first
            // hit is used; its objectId overwrites the role id, and its e-mail, when non-null,
            // replaces the one from _User.
            AVQuery<AVObject> queryPR = new AVQuery<>("ParentRole");
            queryPR.whereEqualTo("mobilePhoneNumber", user.getPhonenumber());
            try {
                List<AVObject> pRoleObjs = queryPR.find();
                if (pRoleObjs != null && pRoleObjs.size() > 0) {
                    AVObject obj = pRoleObjs.get(0);
                    long activeTime = obj.getLong("activeTime");
                    boolean isActive = obj.getBoolean("isActive");
                    user.setIsActive(isActive);
                    user.setActiveTime(activeTime);
                    user.setRoleId(obj.getObjectId());
                    // modifyPersonData writes the parent's e-mail to the role row
                    if (obj.getString("email") != null) {
                        user.setEmail(obj.getString("email"));
                    }
                }
            } catch (AVException e) {
                e.printStackTrace();
            }


            // Only endTime of the first Camauth match is copied; with no match or an exception the
            // user's endTime stays at its default.
            AVQuery<AVObject> queryCA = new AVQuery<>("Camauth");
            queryCA.whereEqualTo("parentId", event.getRoleId());
            queryCA.whereEqualTo("babyId", event.getBabyId());
            try {
                List<AVObject> caObjs = queryCA.find();
                if (caObjs != null && caObjs.size() > 0) {
                    AVObject obj = caObjs.get(0);
                    long endTime = obj.getLong("endTime");
                    user.setEndTime(endTime);
                }
            } catch (AVException e) {
                e.printStackTrace();
            }

            result.setStatus("ok");
        } else {
            // 没查询到
            result.setStatus("error");
        }
        // The User is attached even on "error", so callers then get an object with only default
        // fields.
        result.setParentInfo(user);
        return result;
    }


    /**
     * Role "1" loads every baby linked to the parent through BabyRelation, role "16" treats the
     * role id itself as the Baby id, and any other role number yields "error"; a null role number
     * throws NullPointerException at the equals call.
     */
    @Override
    public BabyInfoResult getBabyInfo(GetBabyInfoEvent event) throws IOException {
        // 根据角色查询宝宝信息
        BabyInfoResult result = null;
        if (event == null) {
            // 传入的参数为空,则返回null
            return result;
        }

        // 认为传入的参数没问题
        result = new BabyInfoResult();
        // One map per call; the helper fills it and installs it on the result, keyed by baby id.
        HashMap<String, BabyInfo> bybyMap = new HashMap<>();

        // 查询
        // 根据用户角色查询, 如果是家长,则根据家长objectId查询, 如果是学生,则根据学生objectId查询
        if (event.getRoleNum().equals("1")) {
            // 此情况为家长角色
            AVQuery<AVObject> query = new AVQuery<>("BabyRelation");
            query.whereEqualTo("parentId", event.getRoleId());
            try {
                List<AVObject> roleObjs = query.find();
                if (roleObjs == null || roleObjs.isEmpty()) {
                    // A parent with no relation rows gets "error" and no baby map.
                    result.setStatus("error");
                } else {
                    // Babies are loaded one by one into the same map, so an AVException on a later
                    // baby jumps to the catch and sets "error" while the earlier babies are
                    // already on the result; with three relations and a failure on the second, the
                    // map holds only the first.
                    for (AVObject roleObj : roleObjs) {
                        String babyId = roleObj.getString("babyId");
                        getBabyInfoData(result, bybyMap, babyId);
                    }
                }
            } catch (AVException e) {
                e.printStackTrace();
                result.setStatus("error");
            }

        } else if (event.getRoleNum().equals("16")) {
            // 此情况为学生角色
            try {
                getBabyInfoData(result, bybyMap, event.getRoleId());
            } catch (AVException e) {
                e.printStackTrace();
                result.setStatus("error");
            }

        } else {
            // 角色编号有误
            result.setStatus("error");
        }
        return result;
    }


    /**
     * Runs three sequential gets: the Baby by id, then School and Joyclass by ids read from it,
     * where concatenating "" turns a null id into the text "null". Each call overwrites any
     * earlier entry for the same baby id and sets status "ok", so the result reflects the last
     * successful call.
     */
    private void getBabyInfoData(BabyInfoResult result, HashMap<String, BabyInfo> bybyMap, String babyId) throws AVException {
        AVQuery<AVObject> querySC = new AVQuery<>("Baby");
        AVObject stuRole = querySC.get(babyId);

        AVQuery<AVObject> querySchool = new AVQuery<>("School");
        AVObject scObj = querySchool.get(stuRole.get("schoolId") + "");

        AVQuery<AVObject> queryCL = new AVQuery<>("Joyclass");
        AVObject classObj = queryCL.get(stuRole.get("joyclassId") + "");


        BabyInfo stu = new BabyInfo();
        stu.setObjectId(babyId);
        stu.setName(stuRole.getString("name"));
        stu.setGender(stuRole.getString("gender"));
        AVFile file = stuRole.getAVFile("img");
        if (file != null) {
            stu.setImg(file.getUrl());
        }
        stu.setSchoolId(stuRole.getString("schoolId"));
        stu.setJoyclassId(stuRole.getString("joyclassId"));
        stu.setBirthday(stuRole.getString("birthday"));
        stu.setBeginTime(stuRole.getString("beginTime"));
        stu.setGraduateTime(stuRole.getString("graduateTime"));
        // isHidePay and isOffLinePay come from the school row, so every baby of one school shares
        // them.
        stu.setIsHidePay(scObj.getBoolean("isHidePay"));
        // The "" + get pattern here turns null into the text "null", unlike the getString fields
        // above, which stay null.
        stu.setBelongSchoolName("" + scObj.get("name"));
        stu.setBelongClassName("" + classObj.get("name"));
        stu.setEmail("" + stuRole.get("email"));
        stu.setMobilePhone("" + stuRole.get("mobilePhoneNumber"));
        boolean isOffLinePay = scObj.getBoolean("isOffLinePay");
        stu.setIsOffLinePay(isOffLinePay);
        bybyMap.put(babyId, stu);
        result.setStatus("ok");
        result.setBabyMap(bybyMap);
    }

    /**
     * Calls the getProductByClass cloud function with the school and class ids and maps each
     * returned record to a Product; a null or empty result or an AVException gives null, never an
     * empty list.
     */
    @Override
    public List<Product> getProductByClass(@NonNull String schoolId, @NonNull String classId) {
        List<Product> productList;
        // This switches AVCloud to production mode for the whole process before the call; reg does
        // the same.
        AVCloud.setProductionMode(true);
        try {
            Map<String, String> parameter = new HashMap<>(1);
            parameter.put("schoolId", schoolId);
            parameter.put("classId", classId);
            ArrayList<HashMap<String, Object>> result = AVCloud.callFunction("getProductByClass", parameter);
            if (result != null && !result.isEmpty()) {
                productList = new ArrayList<>(result.size());
                for (HashMap<String, Object> pro : result) {
                    // A missing month value makes the int cast unbox null and throw
                    // NullPointerException, and a field of another type throws ClassCastException;
                    // neither is caught here.
                    int month = (int) pro.get("month");
                    String productDetail = (String) pro.get("productDetail");
                    String productName = (String) pro.get("productName");
                    String productId = (String) pro.get("productId");
                    String productDesc = (String) pro.get("productDesc");
                    String productPrices = (String) pro.get("productPrices");

                    Product product = new Product(productId, productDesc, productDetail, productName, productPrices, month);
                    productList.add(product);
                }
            } else {
                productList = null;
            }

        } catch (AVException e) {
            e.printStackTrace();
            productList = null;
        }
        return productList;
    }

    // ————————————————————————— 用户信息操作 ——————————————————————————————— //

    // 登录
    @Override
    public LoginResult login(User user) throws IOException {
        // Steps run in order: check input, require a _User row with this phone number, check for a
        // role row by phone, log in by password, classify the role and reject an inactive one. The
        // caller's User object is filled in and returned inside the result.
        LoginResult result = new LoginResult();
        if (user == null || TextUtils.isEmpty(user.getPhonenumber()) || TextUtils.isEmpty(user.getPassword())) {
            // 传入信息有误
            result.setStatus("error");
        } else {
            // 手机号码必须已在_User表中存在
            AVQuery<AVObject> query = new AVQuery("_User");
            query.whereEqualTo("mobilePhoneNumber", user.getPhonenumber());
            try {
                List<AVObject> list = query.find();
                // A match just falls through; only an empty or null list stops here.
                if (list != null && list.size() > 0) {
                } else {
                    //未注册
                    result.setStatus("error");
                    result.setRetCode(ConstantValue.ERROR_DB_USER_NOT_EXSIT);
                    return result;
                }
            } catch (AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                result.setStatus("error");
                return result;
            }

            // checkUserIsLock returns true when a ParentRole or Baby row carries this phone
            // number, so false here is reported as ERROR_CODE_USER_LOCKED.
            boolean isNotLock = checkUserIsLock(new CheckUserIsLockEvent(user.getPhonenumber()));
            if (!isNotLock) {
                // 该手机号没有对应的家长或学生角色
                result.setStatus("error");
                result.setRetCode(ConstantValue.ERROR_CODE_USER_LOCKED);
            } else {
                try {
                    // 调用登录 api
                    AVUser.loginByMobilePhoneNumber(user.getPhonenumber(), user.getPassword());

                    // 登录成功后, 查询出额外的信息(角色等),并放入result对象中
                    // 获取登录后的用户对象
                    AVUser avUser = AVUser.getCurrentUser();
                    if (avUser == null) {
                        result.setStatus("error");
                    } else {
                        // The token is read from the sessionToken field of the user object the SDK
                        // now holds.
                        result.setToken((String) avUser.get("sessionToken"));
                        // The parent lookup runs first, so a user with both a ParentRole and a
                        // Baby row is always treated as a parent.
                        AVQuery<AVObject> query2 = new AVQuery<>("ParentRole");
                        query2.whereEqualTo("userID", avUser.getObjectId());
                        AVObject roleObj = query2.getFirst();
                        if (roleObj != null) {
                            // 此情况为家长用户
                            user.setRole("1");
                            user.setRoleId(roleObj.getObjectId());
                            user.setUserId(avUser.getObjectId());
                            user.setNickname(roleObj.getString("nickname"));
                            // The SDK login has already succeeded at this point, and nothing here
                            // logs out, so getCurrentUser() stays set while the result says
                            // "error".
                            if (!roleObj.getBoolean("isActive")) {
                                result.setStatus("error");
                                result.setRetCode(ConstantValue.ERROR_CODE_USER_NOT_ACTIVE);
                                return result;
                            }
                        } else {
                            // 根据用户id未能匹配到家长用户,此时再判断 avUser 是否为 学生用户
                            query2 = new AVQuery<>("Baby");
                            query2.whereEqualTo("userID", avUser.getObjectId());
                            AVObject roleObj2 = query2.getFirst();
                            if (roleObj2 == null) {
                                // 此情况为角色错误,既不是家长角色也不是学生角色
                                result.setStatus("error");
                                return result;
                            } else {
                                // 此情况为学生用户
                                user.setRole("16");
                                user.setRoleId(roleObj2.getObjectId());
                                user.setUserId(avUser.getObjectId());
                                if (!roleObj2.getBoolean("isActive")) {
                                    result.setStatus("error");
                                    result.setRetCode(ConstantValue.ERROR_CODE_USER_NOT_ACTIVE);
                                    return result;
                                }
                            }
                        }
                        result.setUser(user);
                        result.setStatus("ok");
                    }
                } catch (AVException e) {
                    if (e != null) {
                        e.printStackTrace();
                        Timber.e("--------登录错误-->>>>>>---" + e.getCode());
                        // Code 210 maps to ERROR_DB_USER_PASS_ERR and code 1 whose message
                        // contains "超过限制" maps to ERROR_CODE_LOGIN_MANY_TIMES; any other code
                        // leaves retCode unset with status "error".
                        if (e.getCode() == 210) {
                            result.setRetCode(ConstantValue.ERROR_DB_USER_PASS_ERR);
                        } else if (e.getCode() == 1 && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("超过限制")) {
                            result.setRetCode(ConstantValue.ERROR_CODE_LOGIN_MANY_TIMES);
                        }
                    }
                    result.setStatus("error");
                }
            }


        }


        return result;
    }

    @Override
    public LoginResult login2(String phoneNumber, String smsCode) throws IOException {
        // Same flow as login but with an SMS code; it skips the _User lookup and accepts role rows
        // whatever their isActive value.
        LoginResult result = new LoginResult();
        User user = new User();
        // The phone number goes into both phone fields, as getParentInfo also does.
        user.setMobilePhoneNumber(phoneNumber);
        user.setPhonenumber(phoneNumber);
        if (TextUtils.isEmpty(user.getPhonenumber()) || TextUtils.isEmpty(smsCode)) {
            // 传入信息有误
            result.setStatus("error");
        } else {
            boolean isNotLock = checkUserIsLock(new CheckUserIsLockEvent(user.getPhonenumber()));
            if (!isNotLock) {
                // 该手机号没有对应的家长或学生角色
                result.setStatus("error");
                result.setRetCode(ConstantValue.ERROR_CODE_USER_LOCKED);
            } else {
                try {
                    // 调用短信验证码登录 api
                    AVUser.loginBySMSCode(phoneNumber, smsCode, AVUser.class);

                    // 登录成功后, 查询出额外的信息(角色等),并放入result对象中
                    // 获取登录后的用户对象
                    AVUser avUser = AVUser.getCurrentUser();
                    if (avUser == null) {
                        result.setStatus("error");
                    } else {
                        // Role classification below repeats login: ParentRole by userID first,
                        // then Baby, and "error" when neither exists.
                        result.setToken((String) avUser.get("sessionToken"));
                        AVQuery<AVObject> query2 = new AVQuery<>("ParentRole");
                        query2.whereEqualTo("userID", avUser.getObjectId());
                        AVObject roleObj = query2.getFirst();
                        if (roleObj != null) {
                            // 此情况为家长用户
                            user.setRole("1");
                            user.setRoleId(roleObj.getObjectId());
                            user.setUserId(avUser.getObjectId());
                            user.setNickname(roleObj.getString("nickname"));
                        } else {
                            // 根据用户id未能匹配到家长用户,此时再判断 avUser 是否为 学生用户
                            query2 = new AVQuery<>("Baby");
                            query2.whereEqualTo("userID", avUser.getObjectId());
                            AVObject roleObj2 = query2.getFirst();
                            if (roleObj2 == null) {
                                // 此情况为角色错误,既不是家长角色也不是学生角色
                                result.setStatus("error");
                                return result;
                            } else {
                                // 此情况为学生用户
                                user.setRole("16");
                                user.setRoleId(roleObj2.getObjectId());
                                user.setUserId(avUser.getObjectId());
                            }
                        }
                        result.setUser(user);
                        result.setStatus("ok");
                    }
                } catch (AVException e) {
                    if (e != null) {
                        e.printStackTrace();
                        Timber.e("--------登录错误-->>>>>>---" + e.getCode());
                        // Error codes map exactly as in the password login.
                        if (e.getCode() == 210) {
                            result.setRetCode(ConstantValue.ERROR_DB_USER_PASS_ERR);
                        } else if (e.getCode() == 1 && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("超过限制")) {
                            result.setRetCode(ConstantValue.ERROR_CODE_LOGIN_MANY_TIMES);
                        }
                    }
                    result.setStatus("error");
                }
            }


        }


        return result;
    }

    @Override
    public boolean logout(LogoutEvent logout) throws IOException {
        // 退出登录
        boolean isLogout = false;
        // A null event or empty token returns false without any request.
        if (logout == null || TextUtils.isEmpty(logout.getToken())) {
            // 传入的参数有误
        } else {

            // The method name travels in the event, which HttpUtil posts to
            // GlobalParam.METHOD_PARENT_EX; true needs a non-empty status equal to "ok". The SDK's
            // current user is not touched.
            logout.setMethod("logout");
            HttpResult result = HttpUtil.sendRequest(logout, GlobalParam.METHOD_PARENT_EX, HttpResult.class);
            if (result != null && !TextUtils.isEmpty(result.getStatus())) {
                if (result.getStatus().equals("ok")) {
                    isLogout = true;
                }
            }
        }

        return isLogout;
    }

    @Override
    public boolean modifyPersonData(ModifyPersonDataEvent person) throws IOException {
        boolean isModify = false;
        if (person != null) {
            // 此处认为传入的参数没问题
            if (person.getRoleNum().equals("1")) {
                AVQuery<AVObject> queryUser = new AVQuery<>("_User");
                AVQuery<AVObject> queryRel = new AVQuery<>("BabyRelation");
                AVQuery<AVObject> parentRole = new AVQuery<>("ParentRole");
                try {
                    // Saves run in sequence (_User, then BabyRelation, then ParentRole). A failure
                    // partway, or no BabyRelation row for this parent and baby, leaves the earlier
                    // saves in place and returns false.
                    AVObject aVObjectParent = queryUser.get(AVUser.getCurrentUser().getObjectId());

                    // The event's username is stored in the nickname column, and an empty one
                    // leaves the nickname unchanged, but the _User row is saved either way.
                    if(!TextUtils.isEmpty(person.getUsername())){
                        aVObjectParent.put("nickname",person.getUsername());
                    }
                    aVObjectParent.save();

                    queryRel.whereEqualTo("parentId", person.getRoleId());
                    queryRel.whereEqualTo("babyId", person.getBabyId());
                    AVObject aVObjectRelation = queryRel.getFirst();
                    if (aVObjectRelation == null) {
                        return isModify;
                    }
                    // Unlike nickname and e-mail, the relation is written with no emptiness check,
                    // so a null or empty relation overwrites the stored one.
                    aVObjectRelation.put("relation", person.getRelation());
                    aVObjectRelation.save();

                    AVObject parentRoleObj = parentRole.get(person.getRoleId());
                    if (!TextUtils.isEmpty(person.getEmail())) {
                        parentRoleObj.put("email", person.getEmail());
                    }

                    parentRoleObj.save();
                    isModify = true;
                } catch (AVException e) {
                    e.printStackTrace();
                }
            } else if (person.getRoleNum().equals("16")) {
                AVQuery<AVObject> queryStu = new AVQuery<>("Baby");
                try {
                    AVObject aVObjectStu = queryStu.get(person.getRoleId());
                    if (!TextUtils.isEmpty(person.getEmail())) {
                        aVObjectStu.put("email", person.getEmail());
                        aVObjectStu.save();
                    }
                    // The student path reports true even when the e-mail was empty and nothing was
                    // saved.
                    isModify = true;
                } catch (AVException e) {
                    e.printStackTrace();
                }
            }
        }
        return isModify;
    }

    @Override
    public boolean modifyPersonPwd(ModifyPersonPwd user) throws IOException {
        // Re-logs in with the current username and the old password, then changes the password; an
        // empty username returns false without any call, and any AVException gives false.
        boolean ifok = false;
        if (user != null) {
            try {
                // 首先根据用户名和原密码登录
                if (!TextUtils.isEmpty(AVUser.getCurrentUser().getUsername())) {
                    // A null current user throws NullPointerException here, which escapes because
                    // only AVException is caught.
                    AVUser avUser = AVUser.logIn(AVUser.getCurrentUser().getUsername(), user.getOldpwd());
                    if (avUser != null) {
                        // 登录成功则更改密码
                        avUser.updatePassword(user.getOldpwd(), user.getNewpwd());
                        ifok = true;
                    }
                }

            } catch (AVException e) {
                e.printStackTrace();

            }
        }
        return ifok;
    }

    @Override
    public LoginResult reg(User user) throws IOException {
        // Invalid input returns null rather than an error result, so callers must check for null.
        LoginResult result = null;
        if (user != null && !TextUtils.isEmpty(user.getPhonenumber()) && !TextUtils.isEmpty(user.getPassword())) {
            result = new LoginResult();
            // 调用自定义方法创建用户(callFunction的方式)


            Map<String, Object> map = new HashMap<>();
            // These two keys are the parameters the register cloud function receives.
            map.put("phonenumber", user.getPhonenumber());
            map.put("password", user.getPassword());
            AVQuery<AVObject> query2 = new AVQuery<>("ParentRole");
            AVQuery<AVObject> query3 = new AVQuery<>("Baby");

            try {
                AVCloud.setProductionMode(true);
                //执行CloudCode方法
                int code = AVCloud.callFunction("register", map);

                // A fresh User carries the outcome; the caller's User object is not filled in,
                // unlike login.
                User user2 = new User();
                if (code == 0) {
                    // 已经成功注册, 直接做登录操作
                    AVUser.loginByMobilePhoneNumber(user.getPhonenumber(), user.getPassword());

                    // The same parent-before-student order as login decides the role; no isActive
                    // check is made here.
                    query2.whereEqualTo("userID", AVUser.getCurrentUser().getObjectId());
                    AVObject roleObj = query2.getFirst();
                    if (roleObj == null) {
                        query3.whereEqualTo("userID", AVUser.getCurrentUser().getObjectId());
                        AVObject roleObj2 = query3.getFirst();
                        if (roleObj2 == null) {
                            result.setStatus("error");
                            return result;
                        }
                        user2.setRole("16");
                        user2.setRoleId(roleObj2.getObjectId());
                    } else {
                        user2.setRole("1");
                        user2.setRoleId(roleObj.getObjectId());
                    }

                    user2.setUserId(AVUser.getCurrentUser().getObjectId());
                    user2.setUsername(AVUser.getCurrentUser().getUsername());
                    result.setStatus("ok");
                    // Concatenating "" turns a missing session token into the text "null".
                    result.setToken(AVUser.getCurrentUser().get("sessionToken") + "");
                    result.setUser(user2);
                } else if (code == 1) {
                    result.setStatus("error");
                    result.setRetCode(1);
                } else {
                    // 其他异常
                    result.setStatus("error");
                }
            } catch (AVException e) {
                e.printStackTrace();
                result.setStatus("error");
            }
        }
        return result;
    }


    @Override
    public MsgVerify getResetPwdVertifyCodeByLeanCloud(SendVerifyMsgEvent event) throws IOException {
        //获取重置密码短信验证码
        MsgVerify msgVefiry = new MsgVerify();
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {

            AVQuery<AVObject> query3 = new AVQuery<>("ParentRole");
            query3.whereEqualTo("mobilePhoneNumber", event.getmStr());
            try {
                List<AVObject> roleObjs = query3.find();
                // Only an empty list stops here; a null list or a query exception falls through
                // and the SMS is still requested.
                if(roleObjs!=null&&roleObjs.isEmpty()){
                    //用户不存在
                    msgVefiry.setError_code(BaseConstantValue.VERIFY_USER_NOT_EXIST);
                    msgVefiry.setReason("用户不存在");
                    return msgVefiry;
                }
            } catch (AVException e) {
                e.printStackTrace();
            }


            try {
                AVUser.requestPasswordResetBySmsCode(event.getmStr());
                msgVefiry.setError_code(BaseConstantValue.VERIFY_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
                msgVefiry.setError_code(BaseConstantValue.VERIFY_SEND_ERROR);
                msgVefiry.setReason(e.getMessage());
            }
        } else {
            msgVefiry.setError_code(BaseConstantValue.VERIFY_PHONENUM_ERROR);
            msgVefiry.setReason("获取手机号失败");
        }
        return msgVefiry;
    }

    @Override
    public MsgVerify getVertifyCodeByLeanCloud(SendVerifyMsgEvent event) throws IOException {
        // For registration (isExitSend false) a phone number already owned by an active role is
        // refused; otherwise the SMS code is sent straight away.
        MsgVerify msgVefiry = new MsgVerify();
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            // 手机号不能为空

            if (!event.isExitSend()) {
                //注册不允许手机号已存在

                isExists = false;
                AVQuery<AVObject> query = new AVQuery<>("_User");
                query.whereEqualTo("mobilePhoneNumber", event.getmStr());

                try {
                    AVObject userObj = query.getFirst();

                    if (userObj != null) {
                        AVQuery<AVObject> query2 = new AVQuery<>("ParentRole");
                        query2.whereEqualTo("userID", userObj.getObjectId());
                        AVObject roleObj = query2.getFirst();
                        if (roleObj != null && roleObj.getBoolean("isActive")) {
                            isExists = true;
                        } else if (roleObj == null) {
                            AVQuery<AVObject> query3 = new AVQuery<>("Baby");
                            query3.whereEqualTo("userID", userObj.getObjectId());
                            AVObject roleObj2 = query3.getFirst();
                            if (roleObj2 != null && roleObj2.getBoolean("isActive")) {
                                isExists = true;
                            }
                        }
                    }

                } catch (AVException e) {
                    // A lookup failure leaves isExists false, so the code is still sent.
                    e.printStackTrace();
                }
                if (isExists) {
                    msgVefiry.setError_code(BaseConstantValue.VERIFY_USER_EXIST);
                    msgVefiry.setReason("该手机号已经被注册");
                    return msgVefiry;
                }


            }


            try {
                // 调用 api 发送验证码
                AVOSCloud.requestSMSCode(event.getmStr());
                msgVefiry.setError_code(BaseConstantValue.VERIFY_SUCCESS);
            } catch (AVException e) {
                e.printStackTrace();
                msgVefiry.setError_code(BaseConstantValue.VERIFY_SEND_ERROR);
                msgVefiry.setReason(e.getMessage());
            }
        } else {
            msgVefiry.setError_code(BaseConstantValue.VERIFY_PHONENUM_ERROR);
            msgVefiry.setReason("获取手机号失败");
        }
        return msgVefiry;
    }

    @Override
    public boolean virtifySmsCodeByLeanCloud(VirtifySmsCodeEvent event) throws IOException {
        // Returns true only when verifySMSCode, called with the code first and the phone second,
        // completes without an AVException; empty code or phone gives false without a call.
        boolean ifSuccess = false;
        if (event != null
                && !TextUtils.isEmpty(event.getLoginName())
                && !TextUtils.isEmpty(event.getVertifyCode())) {
            try {
                // 调用 api 验证短信验证码
                AVOSCloud.verifySMSCode(event.getVertifyCode(), event.getLoginName());
                ifSuccess = true;
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
        return ifSuccess;
    }

    @Override
    public boolean checkUserIsLock(CheckUserIsLockEvent event) {
        // Returns true when at least one ParentRole or Baby row carries this phone number, and
        // false for empty input, no match or a query exception; no lock column is read.
        boolean checkStatus = false;
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            try {
                AVQuery<AVObject> query = new AVQuery<>("ParentRole");
                query.whereEqualTo("mobilePhoneNumber", event.getmStr());
                List<AVObject> avObjects = query.find();
                // A ParentRole match skips the Baby query; it runs only when none was found.
                if (avObjects == null || avObjects.size() <= 0) {
                    query = new AVQuery<>("Baby");
                    query.whereEqualTo("mobilePhoneNumber", event.getmStr());
                    List<AVObject> avObjects2 = query.find();
                    if (avObjects2 == null || avObjects2.size() <= 0) {
                        return checkStatus;
                    }
                }
                checkStatus = true;
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
        return checkStatus;
    }
}
