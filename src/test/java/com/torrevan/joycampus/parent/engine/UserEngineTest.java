/*
 * Tests the login, child-list, lock, SMS-code and profile rules of the user engine against rows
 * seeded by TestData.family. The login and babies helpers build the minimal input each engine call
 * takes. Login results are checked by status and retCode: 805 for a wrong password, 804 for an
 * unknown number, 810 for an account without a ParentRole row and 811 for an inactive role. SMS
 * codes are not returned by the engine, so smsCodes reads them from the AVOSCloud log tag.
 */
package com.torrevan.joycampus.parent.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonDataEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.SendVerifyMsgEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** UserEngine_lc_Impl's rules against the LeanCloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserEngineTest {
    private final UserEngine engine = BeanFactory.getImpl(UserEngine.class);

    /**
     * Only the phone and password are set; the login is expected to look up the role by itself.
     */
    private LoginResult login(String phone, String password) throws Exception {
        User u = new User();
        u.setPhonenumber(phone);
        u.setPassword(password);
        return engine.login(u);
    }

    /**
     * The role number goes into the constructor and the role id is set separately; the same call
     * serves parents ("1") and children ("16").
     */
    private BabyInfoResult babies(String roleId, String roleNum) throws Exception {
        GetBabyInfoEvent e = new GetBabyInfoEvent("deprecated_token", roleNum);
        e.setRoleId(roleId);
        return engine.getBabyInfo(e);
    }

    @Test
    public void loginRightAndWrongPassword() throws Exception {
        TestData d = TestData.family();
        LoginResult ok = login(TestData.PHONE, TestData.PASSWORD);
        assertEquals("ok", ok.getStatus());
        assertEquals("1", ok.getUser().getRole());
        assertEquals(d.parentRoleId, ok.getUser().getRoleId());
        assertEquals(d.userId, ok.getUser().getUserId());
        // The token a login returns is expected to be the session token of the user that AVUser
        // now holds as current.
        assertEquals(AVUser.getCurrentUser().get("sessionToken"), ok.getToken());

        LoginResult wrong = login(TestData.PHONE, "654321");
        assertEquals("error", wrong.getStatus());
        assertEquals(805, wrong.getRetCode());
    }

    @Test
    public void loginUnknownNumberNoRoleInactiveRole() throws Exception {
        TestData d = TestData.family();
        // No account exists for this number, so the expected code is 804.
        assertEquals(804, login("13900000009", TestData.PASSWORD).getRetCode());

        AVUser other = new AVUser();
        other.setUsername("13900000001");
        other.setMobilePhoneNumber("13900000001");
        other.setPassword(TestData.PASSWORD);
        // This account signs up without any ParentRole row, so a correct password is expected to
        // give 810.
        other.signUp();
        assertEquals(810, login("13900000001", TestData.PASSWORD).getRetCode());

        AVObject role = new AVQuery<>("ParentRole").get(d.parentRoleId);
        role.put("isActive", false);
        // The stored role is deactivated, so the family's own correct password is expected to give
        // error 811.
        role.save();
        LoginResult r = login(TestData.PHONE, TestData.PASSWORD);
        assertEquals("error", r.getStatus());
        assertEquals(811, r.getRetCode());
    }

    @Test
    public void babyInfoByRole() throws Exception {
        TestData d = TestData.family();
        BabyInfoResult parent = babies(d.parentRoleId, "1");
        assertEquals("ok", parent.getStatus());
        // Both BabyRelation rows of the parent role count, so the map has two children keyed by
        // object id.
        assertEquals(2, parent.getBabyMap().size());
        assertEquals("王小红", parent.getBabyMap().get(d.baby2Id).getName());
        assertEquals("大一班", parent.getBabyMap().get(d.babyId).getBelongClassName());
        assertEquals("乐现实验幼儿园", parent.getBabyMap().get(d.babyId).getBelongSchoolName());

        // With role number "16", the child's own id serves as the role id and the map holds that
        // child.
        BabyInfoResult student = babies(d.babyId, "16");
        assertEquals("ok", student.getStatus());
        assertEquals("王小明", student.getBabyMap().get(d.babyId).getName());

        // The parent's role id under role number "2" does not match, and an error is expected.
        assertEquals("error", babies(d.parentRoleId, "2").getStatus());
    }

    @Test
    public void checkUserIsLock() throws Exception {
        TestData.family();
        // This Baby row belongs to no family. Its phone still makes the lock check true, as the
        // family's phone does, while an unknown number gives false.
        TestData.row("Baby", "name", "李小华", "mobilePhoneNumber", "13900000002");
        assertTrue(engine.checkUserIsLock(new CheckUserIsLockEvent(TestData.PHONE)));
        assertTrue(engine.checkUserIsLock(new CheckUserIsLockEvent("13900000002")));
        assertFalse(engine.checkUserIsLock(new CheckUserIsLockEvent("13900000009")));
    }

    @Test
    public void smsCodes() throws Exception {
        TestData.family();
        // A registration code for a phone that already has an account is expected to be refused
        // with VERIFY_USER_EXIST.
        assertEquals(BaseConstantValue.VERIFY_USER_EXIST,
                engine.getVertifyCodeByLeanCloud(new SendVerifyMsgEvent(TestData.PHONE, false)).getError_code());
        // Asking for a reset code for a number without an account is expected to return
        // VERIFY_USER_NOT_EXIST.
        assertEquals(BaseConstantValue.VERIFY_USER_NOT_EXIST,
                engine.getResetPwdVertifyCodeByLeanCloud(new SendVerifyMsgEvent("13900000009", true)).getError_code());

        String phone = "13900000003";
        assertEquals(BaseConstantValue.VERIFY_SUCCESS,
                engine.getVertifyCodeByLeanCloud(new SendVerifyMsgEvent(phone, false)).getError_code());
        String code = null;
        // The pattern skips non-digits after the phone and captures six digits, and the loop keeps
        // the last match.
        Pattern p = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVOSCloud")) {
            Matcher m = p.matcher(item.msg);
            if (m.find()) code = m.group(1);
        }
        // Adding one modulo 1000000 always gives a different six-digit code: 123456 becomes
        // 123457, and 999999 wraps to 000000.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        assertFalse(engine.virtifySmsCodeByLeanCloud(new VirtifySmsCodeEvent("deprecated_token", phone, wrong)));
        assertTrue(engine.virtifySmsCodeByLeanCloud(new VirtifySmsCodeEvent("deprecated_token", phone, code)));
    }

    @Test
    public void parentInfo() throws Exception {
        TestData d = TestData.family();
        login(TestData.PHONE, TestData.PASSWORD);
        GetParentInfoEvent e = new GetParentInfoEvent("deprecated_token");
        e.setRoleId(d.parentRoleId);
        e.setBabyId(d.babyId);
        User u = engine.getParentInfo(e).getParentInfo();
        assertEquals("爸爸", u.getRelation());
        assertEquals(d.parentRoleId, u.getRoleId());
        assertTrue(u.isActive());
        // The end time comes from the family's Camauth row, which ends 30 days after it was
        // seeded.
        assertTrue(u.getEndTime() > System.currentTimeMillis() / 1000);
    }

    @Test
    public void profileEditSavesTheRelationAndFailsWithoutItsRow() throws Exception {
        TestData d = TestData.family();
        login(TestData.PHONE, TestData.PASSWORD);
        // The relation is set to "妈妈" for the first child under the parent role. The two empty
        // strings leave the other fields blank.
        assertTrue(engine.modifyPersonData(new ModifyPersonDataEvent("t", "妈妈", "", "", d.babyId, d.parentRoleId, "1")));
        AVObject rel = new AVQuery<AVObject>("BabyRelation").whereEqualTo("babyId", d.babyId).getFirst();
        assertEquals("妈妈", rel.getString("relation"));
        rel.delete();
        // With the relation row deleted, the same edit has nothing to update and is expected to
        // return false.
        assertFalse(engine.modifyPersonData(new ModifyPersonDataEvent("t", "妈妈", "", "", d.babyId, d.parentRoleId, "1")));
    }
}
