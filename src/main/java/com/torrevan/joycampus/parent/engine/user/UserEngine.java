package com.torrevan.joycampus.parent.engine.user;

import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.bean.product.Product;
import com.torrevan.joycampus.common.bean.user.MsgVerify;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.ParentInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.LogoutEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonDataEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonPwd;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.SendVerifyMsgEvent;

import java.io.IOException;
import java.util.List;

/**
 * User account operations. Every method except checkUserIsLock and getProductByClass declares
 * IOException, so callers must handle network failure; checkUserIsLock declares AVException
 * instead. getProductByClass declares no checked exception, and both its school and class ids are
 * marked NonNull, so callers must not pass null. login takes its parameters inside the User
 * object, while login2 takes the phone number and the SMS code directly. The verification code
 * methods take a SendVerifyMsgEvent and return a MsgVerify, while virtifySmsCodeByLeanCloud
 * returns only a boolean.
 */
public interface UserEngine {
    /**
     * 获取验证码
     *
     * @param sendVerifyMsgEvent
     * @throws java.io.IOException
     */
    public MsgVerify getVertifyCodeByLeanCloud(SendVerifyMsgEvent sendVerifyMsgEvent) throws IOException;

    /**
     * 判断用户是否被锁定
     *
     * @param checkUserIsLockEvent
     * @throws AVException
     */
    public boolean checkUserIsLock(CheckUserIsLockEvent checkUserIsLockEvent) throws AVException;


    /**
     * 用户注册
     *
     * @param user
     */
    public LoginResult reg(User user) throws IOException;

    /**
     * 对注册的验证码进行验证
     *
     * @param virtifySmsCodeEvent
     */
    public boolean virtifySmsCodeByLeanCloud(VirtifySmsCodeEvent virtifySmsCodeEvent) throws IOException;

    /**
     * 账号登录， 参数通过 user 对象传递过来
     *
     * @param user
     */
    public LoginResult login(User user) throws IOException;

    /**
     * 获取忘记密码的验证码
     *
     * @param sendVerifyMsgEvent
     * @throws java.io.IOException
     */
    public MsgVerify getResetPwdVertifyCodeByLeanCloud(SendVerifyMsgEvent sendVerifyMsgEvent) throws IOException;


    /**
     * 短信验证码登录方式
     */

    public LoginResult login2(String phoneNumber, String smsCode) throws IOException;

    /**
     * 登出方法
     *
     * @param logoutEvent
     * @throws java.io.IOException
     */
    public boolean logout(LogoutEvent logoutEvent) throws IOException;

    /**
     * 修改密码
     *
     * @param modifyPesonPwd
     * @throws java.io.IOException
     */

    public boolean modifyPersonPwd(ModifyPersonPwd modifyPesonPwd) throws IOException;


    /**
     * 获取宝贝个人信息
     *
     * @param getBabyInfoEvent
     */
    public BabyInfoResult getBabyInfo(GetBabyInfoEvent getBabyInfoEvent) throws IOException;

    /**
     * 获取家长个人信息
     * @param getParentInfoEvent
     */
    public ParentInfoResult getParentInfo(GetParentInfoEvent getParentInfoEvent)throws IOException;

    /**
     * 修改个人信息
     * @param modPerData
     */
    public boolean modifyPersonData(ModifyPersonDataEvent modPerData) throws IOException;

    /**
     * 根据班级匹配商品
     * @param schoolId  学校id
     * @param classId  班级id
     */
    public List<Product> getProductByClass(@NonNull String schoolId, @NonNull String classId);
}
