/*
 * Robolectric test of the class timetable screen, started through SchoolBase for its class. It
 * seeds one public-live lesson slot, checks the row's time, teacher, name and open icon, then
 * moves between months and picks a day to see past lessons in grey and future ones in black.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.CurriculumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CurriculumTest extends SchoolBase {

    private static TextView cell(ListView lv, int id) {
        // Builds the first row fresh with no view to reuse, so its text colours come from the
        // adapter and not from a recycled row.
        return lv.getAdapter().getView(0, null, lv).findViewById(id);
    }

    @Test
    public void lessonsOfTheChosenDayGreyOnceOver() throws Exception {
        // isPublicLive true is what makes the open icon visible in the row.
        TestData.row("Curriculum", "joyclassId", d.classId, "slot", "0 08:00-08:40", "contents", "语文", "teacherName", "王老师", "isPublicLive", true);
        CurriculumActivity a = start(CurriculumActivity.class, null);
        assertEquals("大一班", ((TopBarView) a.findViewById(R.id.mTopBar)).getCenterText());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_curriculum)).getRefreshableView();
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
        assertEquals("08:00-08:40", cell(lv, R.id.tv_time).getText().toString());
        assertEquals("王老师", cell(lv, R.id.tv_teacher).getText().toString());
        assertEquals("语文", cell(lv, R.id.tv_curriculum_name).getText().toString());
        assertEquals(View.VISIBLE, cell(lv, R.id.iv_open_curriculum).getVisibility());
        // The loading dialog must close before the month buttons are used.
        TestData.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        AdapterView<?> days = a.findViewById(R.id.hlvCustomList);
        String month = ((TextView) a.findViewById(R.id.tv_month)).getText().toString();
        a.findViewById(R.id.iv_previous_month).performClick();
        // Moving to the previous month empties the list until a day is chosen, and the month label
        // changes.
        assertEquals(0, lv.getCount());
        assertFalse(month.equals(((TextView) a.findViewById(R.id.tv_month)).getText().toString()));
        // The first day of the previous month is in the past, so its lesson is drawn in the grey
        // colour.
        days.performItemClick(days.getChildAt(0), 0, 0);
        TestData.waitFor(() -> lv.getCount() == 1 && cell(lv, R.id.tv_time).getCurrentTextColor() == a.getResources().getColor(R.color.font_gray_a));

        a.findViewById(R.id.iv_next_month).performClick();
        idle(100); // the button takes one click a frame
        // Two clicks move from the previous month to the next one, whose first day is in the
        // future, so its lesson is drawn in black.
        a.findViewById(R.id.iv_next_month).performClick();
        days.performItemClick(days.getChildAt(0), 0, 0);
        TestData.waitFor(() -> lv.getCount() == 1 && cell(lv, R.id.tv_time).getCurrentTextColor() == a.getResources().getColor(R.color.black));
    }
}
