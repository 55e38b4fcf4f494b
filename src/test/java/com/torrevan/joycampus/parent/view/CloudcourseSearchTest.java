/*
 * Robolectric test of the cloud-course search screen over the data Courses.seed writes. It types a
 * keyword, taps search, and checks the result count, the order of subjects, that tapping a result
 * opens the detail screen with that course, and the message shown when nothing matches.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.CloudCourseDetailActivity;
import com.torrevan.joycampus.parent.view.parent.CloudcourseSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CloudcourseSearchTest {

    static String text(CloudcourseSearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void search(CloudcourseSearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
        a.findViewById(R.id.tv_search).performClick();
        // The condition is true at once, so this call ends as soon as TestData.waitFor first
        // checks it.
        TestData.waitFor(() -> true);
    }

    @Test
    public void findsCoursesBySubjectAndOpensOne() throws Exception {
        Courses.seed("0 08:00-08:03");
        CloudcourseSearchActivity a = Robolectric.buildActivity(CloudcourseSearchActivity.class).setup().get();
        // The keyword appears in all three seeded titles and in none of the subjects.
        search(a, "课");
        assertEquals("共找到3个相关课程", text(a, R.id.title));
        StickyListHeadersListView lv = a.findViewById(R.id.lv_course_detail);
        assertEquals(3, lv.getAdapter().getCount());
        String subjects = "";
        for (int i = 0; i < 3; i++) {
            subjects += ((PublicClassInfo) lv.getAdapter().getItem(i)).getSubject();
        }
        // Seeding adds 数学, 语文 then 英语, so this order shows the results are not in the order they
        // were inserted.
        assertEquals("数学英语语文", subjects);
        lv.getWrappedList().performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("英语", ((PublicClassInfo) detail.getSerializableExtra("selectPublicCamera")).getSubject());

        search(a, "物理");
        // A keyword with no match hides the count title and shows the warning instead.
        assertEquals(View.GONE, a.findViewById(R.id.title).getVisibility());
        assertEquals("亲，目前还没有您搜索的内容，请重新输入关键字搜索", text(a, R.id.warn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.warn).getVisibility());
    }
}
