/*
 * Checks the mine tab of the main screen, using the click and next helpers from AccountsBase. For
 * a logged-in parent, the tab shows the child-based nickname and the phone, hides the visitor
 * label, and maps each item to the screen it starts. For a visitor, every listed item leads to the
 * login screen. The last test builds two main screens in turn to show that the mine-tab fragment
 * is not shared between them.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.AboutActivity;
import com.torrevan.joycampus.parent.view.parent.BuyServiceActivity;
import com.torrevan.joycampus.parent.view.parent.setting.SettingActivity;
import com.torrevan.joycampus.parent.view.parent.setting.SettingModifyPersonDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AccountsBase {
    /**
     * These items are checked in both the logged-in and the visitor test; tv_about sits outside
     * this list and is checked only for the logged-in parent.
     */
    private static final int[] ITEMS = {R.id.ll_my_info, R.id.tv_buy_service, R.id.tv_my_setting, R.id.tv_feedback,
            R.id.tv_paid_cloud_course, R.id.tv_attention_cloud_course};

    @Test
    public void mineShowsTheChildAndParentAndOpensEachItem() throws Exception {
        // Only this test logs in; the other two start the main screen as a visitor, as the visible
        // visitor label shows.
        loggedIn();
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        MineFragment f = mine(c.get());
        assertEquals(GlobalParam.babyInfo.getName() + "的爸爸", f.tv_nickname.getText().toString());
        assertEquals("账号：" + TestData.PHONE, f.tv_phone.getText().toString());
        assertEquals(View.GONE, f.tv_visitor.getVisibility());
        Class<?>[] screens = {SettingModifyPersonDataActivity.class, BuyServiceActivity.class, SettingActivity.class,
                FeedBackActivity.class, MyPaidCloudCourseActivity_.class, MyAttentionActivity_.class};
        for (int i = 0; i < ITEMS.length; i++) {
            click(f.getView().findViewById(ITEMS[i]));
            // Each click must start the screen at the same index of screens.
            assertEquals(screens[i].getName(), next(c.get()));
        }
        click(f.getView().findViewById(R.id.tv_about));
        assertEquals(AboutActivity.class.getName(), next(c.get()));
        c.pause().stop().destroy();
    }

    @Test
    public void aVisitorIsSentToLoginFromEveryItem() {
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        MineFragment f = mine(c.get());
        assertEquals(View.VISIBLE, f.tv_visitor.getVisibility());
        for (int item : ITEMS) {
            click(f.getView().findViewById(item));
            assertEquals(LoginActivity2_.class.getName(), next(c.get()));
        }
        c.pause().stop().destroy();
    }

    @Test
    public void eachMainScreenHasItsOwnMineTab() {
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        MineFragment first = mine(c.get());
        c.pause().stop().destroy();
        c = Robolectric.buildActivity(MainActivity2.class).setup();
        assertNotSame(first, mine(c.get()));
        c.pause().stop().destroy();
    }

    /**
     * Clicks the mine tab, then waits until the fragment at position 3, found by
     * FragmentPagerAdapter's android:switcher:<pager id>:<position> tag, exists and is resumed, so
     * its views can be read; the one-element array carries the fragment out of the lambda.
     */
    private static MineFragment mine(MainActivity2 main) {
        click(main.findViewById(R.id.tab_indicator_mine));
        MineFragment[] f = new MineFragment[1];
        TestData.waitFor(() -> (f[0] = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.id_viewpager + ":3")) != null && f[0].isResumed());
        return f[0];
    }
}
