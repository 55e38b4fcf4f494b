/*
 * Tests the personal-data screen SettingModifyPersonDataActivity for a family logged in through
 * AccountsBase.loggedIn(): the relation, email and phone it shows, saving them with the top bar's
 * right button, and the avatar pick, crop and upload. Saving is checked against the stored rows
 * (BabyRelation, ParentRole, Baby) and against what SPUtil caches under "parentInfo" and
 * "babyInfoResult". Other cases clear parts of that cache or GlobalParam.babyInfo. They cover a
 * save without parent info, one without an email, and one without a chosen child, where the screen
 * starts LoginActivity2_ instead.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.view.AccountsBase;
import com.torrevan.joycampus.parent.view.LoginActivity2_;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountsBase {

    @Test
    public void relationAndEmailAreShownAndSaved() throws Exception {
        TestData d = loggedIn();
        SettingModifyPersonDataActivity a = Robolectric.setupActivity(SettingModifyPersonDataActivity.class);
        // The seeded family's relation "爸爸", email and phone are shown when the screen opens.
        assertEquals("爸爸", a.et_relation.getText().toString());
        assertEquals("parent@example.com", a.et_email.getText().toString());
        assertEquals(TestData.PHONE, a.tv_phone_number.getText().toString());
        a.et_relation.setText("妈妈");
        a.et_email.setText("mama@example.com");
        a.topBarView.getRightBtn().performClick();
        // The save is asynchronous; the screen closes once it is done, with the "修改成功" toast.
        TestData.waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The relation is stored per parent and child, on the BabyRelation row of the child in
        // GlobalParam.babyInfo; the cached parentInfo must carry the new value too.
        assertEquals("妈妈", new AVQuery<>("BabyRelation").whereEqualTo("parentId", d.parentRoleId)
                .whereEqualTo("babyId", GlobalParam.babyInfo.getObjectId()).getFirst().getString("relation"));
        assertEquals("mama@example.com", new AVQuery<>("ParentRole").get(d.parentRoleId).getString("email"));
        assertTrue(((String) SPUtil.getInstance(a).get("parentInfo", "")).contains("妈妈"));
    }

    @Test
    public void aBadEmailIsRefusedAndAMissingParentInfoStillSaves() throws Exception {
        TestData d = loggedIn();
        // parentInfo is removed before the screen opens, so the save runs without cached parent
        // info.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).remove("parentInfo");
        SettingModifyPersonDataActivity a = Robolectric.setupActivity(SettingModifyPersonDataActivity.class);
        a.et_email.setText("mama@");
        a.topBarView.getRightBtn().performClick();
        // The email check happens on the tap itself: the toast is there without a wait, and the
        // screen stays open.
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.et_email.setText("mama@example.com");
        a.topBarView.getRightBtn().performClick();
        TestData.waitFor(a::isFinishing);
        assertEquals("mama@example.com", new AVQuery<>("ParentRole").get(d.parentRoleId).getString("email"));
    }

    @Test
    public void aMissingEmailOrChildStillSavesOrLogsOut() throws Exception {
        loggedIn();
        User parent = new User(); // parent info kept without an email
        parent.setRelation("爸爸");
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).put("parentInfo", parent);
        SettingModifyPersonDataActivity a = Robolectric.setupActivity(SettingModifyPersonDataActivity.class);
        // With no email to check, the screen closes at once, without a wait.
        a.topBarView.getRightBtn().performClick();
        assertTrue(a.isFinishing());

        SPUtil.getInstance(RuntimeEnvironment.getApplication()).put("roleNum", "16"); // a child's account, its info not loaded
        GlobalParam.babyInfo = null;
        a = Robolectric.setupActivity(SettingModifyPersonDataActivity.class);
        // With no child loaded, the save sends the user to the login screen instead.
        a.topBarView.getRightBtn().performClick();
        assertEquals(LoginActivity2_.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void anAvatarCroppedWithoutTheChildLogsOut() throws Exception {
        loggedIn();
        SettingModifyPersonDataActivity a = Robolectric.setupActivity(SettingModifyPersonDataActivity.class);
        GlobalParam.babyInfo = null;
        // onCropSucceed is called directly after babyInfo is cleared, so the upload runs without a
        // child and leads to login.
        a.onCropSucceed(File.createTempFile("avatar", ".png"));
        assertEquals(LoginActivity2_.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void thePickedAndCroppedAvatarIsUploaded() throws Exception {
        loggedIn();
        SettingModifyPersonDataActivity a = Robolectric.setupActivity(SettingModifyPersonDataActivity.class);
        // a gallery that also crops
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        // The filter makes the test activity match both the pick and the crop intents for image
        // types, so both intents the screen starts resolve to it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addAction("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        click(a.iv_baby_portrait);
        assertEquals(View.VISIBLE, a.pickerView.getVisibility());
        a.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity s = shadowOf(a);
        File photo = File.createTempFile("photo", ".png");
        // The pick result carries the photo's file Uri; the screen answers with a crop intent
        // whose "output" extra is the file it expects the cropped image in.
        Intent pick = s.getNextStartedActivityForResult().intent;
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = s.getNextStartedActivityForResult().intent;
        // Three bytes written there act as the cropped image before the crop result is returned.
        Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), new byte[]{1, 2, 3});
        s.receiveResult(crop, Activity.RESULT_OK, new Intent());
        String babyId = GlobalParam.babyInfo.getObjectId();
        // The upload is asynchronous; the wait ends when the cached entry for the child has an
        // img, which must be the URL of the Baby row's img file.
        TestData.waitFor(() -> saved(a, babyId).getImg() != null);
        assertEquals(new AVQuery<>("Baby").get(babyId).getAVFile("img").getUrl(), saved(a, babyId).getImg());
        // The cache still holds both children after the update.
        assertEquals(2, ((BabyInfoResult) SPUtil.getInstance(a).get("babyInfoResult", BabyInfoResult.class)).getBabyMap().size());
    }

    private static BabyInfo saved(Activity a, String babyId) {
        // Reads the cached BabyInfoResult and returns the child's entry, failing the test if
        // nothing is cached.
        BabyInfoResult r = (BabyInfoResult) SPUtil.getInstance(a).get("babyInfoResult", BabyInfoResult.class);
        assertNotNull(r);
        return r.getBabyMap().get(babyId);
    }
}
