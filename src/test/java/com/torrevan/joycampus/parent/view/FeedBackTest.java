/*
 * Checks that the feedback screen enables submit only from six characters, finishes with a toast,
 * and saves a FeedBack row holding the content, the logged-in phone and the "Parent" client name.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.parent.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends AccountsBase {

    @Test
    public void feedbackOfSixCharactersIsSaved() throws Exception {
        loggedIn();
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        a.contText.setText("视频有点卡");
        // Five characters keep the button disabled; the sixth character enables it.
        assertFalse(a.submit.isEnabled());
        a.contText.setText("视频有点卡顿");
        // checkedPerformClick fails the test if the button cannot be clicked, so it also checks
        // that six characters enabled it.
        shadowOf(a.submit).checkedPerformClick();
        TestData.waitFor(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Reads the saved row back from the backend to check each stored field.
        AVObject row = new AVQuery<>("FeedBack").getFirst();
        assertEquals("视频有点卡顿", row.getString("content"));
        assertEquals(TestData.PHONE, row.getString("phoneNum"));
        assertEquals("Parent", row.getString("appClient"));
    }
}
