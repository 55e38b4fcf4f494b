/*
 * Checks that a school chosen from the main screen's title replaces the title and the course
 * pager, and is saved for the next start. Tapping the title starts the switch screen for a result;
 * that screen lists the schools, finishes with RESULT_OK and stores the choice under
 * lastSelectedSchool. The result is then handed back to the main screen by hand. A second main
 * screen is started after clearing the static course list, to show the saved school is read back.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.CloudcourseSwitchSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwitchSchoolTest {

    @Test
    public void theChosenSchoolIsShownInTheTitleWithItsCoursesAndKept() throws Exception {
        // Courses.seed supplies the first school with a camera and a paid series, which the second
        // school's course reuses.
        Courses c = Courses.seed("0 08:00-08:03");
        String other = TestData.row("School", "name", "明德小学").getObjectId();
        TestData.row("OpenCourse", "title", "科学课", "subject", "科学", "schoolId", other, "deviceId", c.deviceId,
                "seriesId", c.paidSeries);
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            MainActivity2 a = main.get();
            // The first school's name appears once loading has finished; the title is tapped only
            // after that.
            TestData.waitFor(() -> "星桥小学".equals(a.mTopBar1.getCenterTV().getText().toString()));
            a.mTopBar1.getCenterTV().performClick();
            Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(CloudcourseSwitchSchoolActivity.class.getName(), intent.getComponent().getClassName());

            CloudcourseSwitchSchoolActivity s = Robolectric.buildActivity(CloudcourseSwitchSchoolActivity.class, intent).setup().get();
            ListView schools = s.findViewById(R.id.lv_school);
            assertEquals(2, schools.getAdapter().getCount());
            // Position 1 is the second school, as the saved value shows; no row view is needed to
            // fire the click.
            schools.performItemClick(null, 1, 1);
            assertTrue(s.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
            assertTrue(((String) SPUtil.getInstance(s).get("lastSelectedSchool", "")).contains(other));

            // Robolectric does not route a finished activity's result back, so it is delivered to
            // the main screen directly.
            shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
            assertEquals("明德小学", a.mTopBar1.getCenterTV().getText().toString());
            TestData.waitFor(() -> "[科学课]".equals(CloudCourseFragmentTest.pager(a)));
        } finally {
            main.destroy();
        }
        // Without this the wait below would pass at once on the courses still held from the first
        // screen.
        GlobalParams.cloudCourseList.clear(); // a visitor's next start
        ActivityController<MainActivity2> again = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            TestData.waitFor(() -> !GlobalParams.cloudCourseList.isEmpty());
            assertEquals("明德小学", again.get().mTopBar1.getCenterTV().getText().toString());
        } finally {
            again.destroy();
        }
    }
}
