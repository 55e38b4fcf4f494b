/*
 * Shows a class timetable one month at a time: a horizontal strip holds one cell per day of the
 * displayed month, and a list below holds the lessons of the selected day. Startup reads the
 * server time on a worker thread, then on the main thread builds the month (initUI) and requests
 * today's lessons (getCurriculum). Each day request travels as a GetCurriculumEvent and is
 * answered on an EventBus background thread through GardenEngine. The answer comes back as a
 * FillListViewCurriculumEvent, which rebuilds the lesson list on the main thread. The month arrows
 * move currentCalendar and refill mCustomData, the list the day strip's adapter reads.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.CurriculumInfo;
import com.torrevan.joycampus.common.bean.clazz.CurriculumResult;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.horizontall_istview.HorizontalListView;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewCurriculumEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCurriculumEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class CurriculumActivity extends MySwipeBackActivity {

    @InjectView(R.id.mTopBar)
    TopBarView                               mTopBar;
    @InjectView(R.id.hlvCustomList)
    HorizontalListView                       mHlvCustomList;
    @InjectView(R.id.lv_curriculum)
    PullToRefreshListView                    lv_curriculum;

    /**
     * Recreated on every FillListViewCurriculumEvent; the month arrows set its list to null and
     * refresh it, so the old month's lessons disappear.
     */
    UniversalAdapter<CurriculumInfo>         mCurriculumAdapter;
    UniversalAdapter<CustomData>             mHorizontalAdapter;
    
    /**
     * Pixel width of one day cell: screen width divided by seven, so seven days fill the strip. It
     * is also the unit getCurriculum scrolls by.
     */
    private int                              perDayWidth;
    @InjectView(R.id.tv_month)
    TextView                     tv_month;
    /**
     * One entry per day of the displayed month, at index day-of-month minus 1. The day adapter is
     * built over this same list, so it is cleared and refilled in place.
     */
    private List<CustomData>                 mCustomData            = new ArrayList<CustomData>();
    /**
     * Points into the displayed month; after initMonthList it sits on that month's last day.
     */
    Calendar                                 currentCalendar;
    
    /**
     * Epoch milliseconds of the selected day, -1 until initData sets it. A tap on a day changes
     * it; the month arrows do not.
     */
    private long                             selectDay              = -1;

    /**
     * Epoch milliseconds of today, from server time or from the device clock if that call fails;
     * marks today's cell.
     */
    private long                             currentDay             = -1;

    private List<List<CurriculumInfo>>       weekCourseList         = new ArrayList<List<CurriculumInfo>>();      //一周的课程
    private ListView                         mLvCurriculum;
    
    private long                             currentTimeStamp;                                            // 当前的服务器时间戳

    /**
     * Moves the strip back one month and reloads lessons only if the new month contains selectDay,
     * which stays unchanged. Example: with 15 March selected, going back to February finds no date
     * that matches, so the list stays empty. Going forward to March again matches index 14 and
     * requests that day.
     */
    @OnClick(R.id.iv_previous_month)
    public void onClickPreviousMonth() {
        clearCustomData();
        if (mCurriculumAdapter != null) {
            mCurriculumAdapter.setList(null);
            mCurriculumAdapter.notifyDataSetChanged();
        }
        if (currentCalendar != null) {
            currentCalendar.add(Calendar.MONTH, -1);
            initUI();

            DateTime selectDateTime = new DateTime(selectDay);
            String selectDate = selectDateTime.toString("yyyy-MM-dd");
            CustomData cd = null;
            // Clamps the day-of-month index into the new month so get stays in range: day 31
            // against a 28-day month picks index 27.
            if (selectDateTime.getDayOfMonth() - 1 <= 0) {
                cd = mCustomData.get(0);
            } else if (selectDateTime.getDayOfMonth() - 1 >= mCustomData.size()) {
                cd = mCustomData.get(mCustomData.size() - 1);
            } else {
                cd = mCustomData.get(selectDateTime.getDayOfMonth() - 1);
            }
            for (CustomData data : mCustomData) {
                if (data == null) {
                    continue;
                }
                DateTime tempDateTime = new DateTime(data.getTime());
                String tempDate = tempDateTime.toString("yyyy-MM-dd");
                // Compares yyyy-MM-dd text, so only the calendar date counts, not the time of day.
                if (selectDate.equals(tempDate)) {
                    EventBus.getDefault().post(new GetCurriculumEvent(GlobalParam.babyInfo.getJoyclassId(), cd.getTime()));
                    return;
                }
            }
            
        }
    }

    /**
     * Works like onClickPreviousMonth, one month forward. The index is clamped only at the top,
     * because a day of month is never below 1.
     */
    @OnClick(R.id.iv_next_month)
    public void onClickNextMonth() {
        clearCustomData();
        if (mCurriculumAdapter != null) {
            mCurriculumAdapter.setList(null);
            mCurriculumAdapter.notifyDataSetChanged();
        }
        if (currentCalendar != null) {
            // currentCalendar sits on the last day of its month; add clamps the day, so 31 January
            // becomes the last day of February instead of spilling into March.
            currentCalendar.add(Calendar.MONTH, 1);
            initUI();
            
            DateTime selectDateTime = new DateTime(selectDay);
            String selectDate = selectDateTime.toString("yyyy-MM-dd");
            CustomData cd = null;
            if (selectDateTime.getDayOfMonth() - 1 >= mCustomData.size()) {
                cd = mCustomData.get(mCustomData.size() - 1);
            } else {
                cd = mCustomData.get(selectDateTime.getDayOfMonth() - 1);
            }
            for (CustomData data : mCustomData) {
                if (data == null) {
                    continue;
                }
                DateTime tempDateTime = new DateTime(data.getTime());
                String tempDate = tempDateTime.toString("yyyy-MM-dd");
                if (selectDate.equals(tempDate)) {
                    EventBus.getDefault().post(new GetCurriculumEvent(GlobalParam.babyInfo.getJoyclassId(), cd.getTime()));
                    return;
                }
            }
            
            
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);
        // Fills the @InjectView fields, so it must come before the first use of mTopBar below.
        ButterKnife.inject(this);
        mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                CurriculumActivity.this.finish();

            }
        });
        mTopBar.setCenterText(GlobalParam.babyInfo.getBelongClassName());
        // initData only starts a worker thread; the strip and lessons appear once it posts back.
        initData();
        initListview();
    }
    
    /**
     * Scrolls the strip so today is visible, then requests today's lessons; mCustomData must
     * already hold currentDay's month. Example for a 31-day month: today 10 scrolls by 6 cells and
     * shows days 7 to 13 with today fourth. Today 28 is past 24, so the scroll is 24 cells and
     * shows days 25 to 31. Days 1 to 7 need no scroll.
     */
    private void getCurriculum() {
        DateTime dt = new DateTime(currentDay);
        int today = dt.getDayOfMonth();
        CustomData cd = mCustomData.get(today - 1);
        if (today > 7) {
            int lastWeek = TimeUtil.getDaysOfMonth(currentCalendar) - 7;
            if (today > lastWeek) {
                mHlvCustomList.scrollTo(perDayWidth * (lastWeek));
            } else {
                mHlvCustomList.scrollTo(perDayWidth * (today - 4));
            }
        }
        EventBus.getDefault().post(new GetCurriculumEvent(GlobalParam.babyInfo.getJoyclassId(), cd.getTime()));
    }

    /**
     * Turns off pull-down refresh and pull-up loading, so the lesson list changes only through
     * FillListViewCurriculumEvent.
     */
    private void initListview() {
        lv_curriculum.setPullLoadEnabled(false);
        lv_curriculum.setScrollLoadEnabled(false);
        lv_curriculum.setPullLoadEnabled(false);
        lv_curriculum.setPullRefreshEnabled(false);
    }

    /**
     * Reads the server time through the getServerTime cloud function on a worker thread and falls
     * back to the device clock on AVException. It then posts initUI and getCurriculum to handler
     * so views are touched on the main thread in that order; getCurriculum reads the days initUI
     * builds.
     */
    private void initData() {
        GlobalParams.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AVCloud.setProductionMode(true);
                try {
                    currentTimeStamp = (Long) AVCloud.callFunction("getServerTime", null);
                    currentDay = currentTimeStamp;
                    selectDay = currentTimeStamp;
                    currentCalendar = TimeUtil.getCalendar(currentTimeStamp);
                } catch (AVException e) {
                    e.printStackTrace();
                    currentDay = System.currentTimeMillis();
                    selectDay = currentDay;
                    currentCalendar = TimeUtil.getCalendar(System.currentTimeMillis());
                } finally {
                    // Inside finally, so the strip is built whether or not the server call
                    // succeeded.
                    perDayWidth = getResources().getDisplayMetrics().widthPixels / 7;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initUI();
                            getCurriculum();
                        }
                    });
                }
            }
        });
    }

    /**
     * Callers must empty mCustomData first, because initMonthList appends to it.
     */
    private void initUI() {
        setMonthTitle(currentCalendar);
        initMonthList(currentCalendar);
        initHorizontalListView();
    }

    /**
     * Restyles only the cells currently laid out; the others get their look from convert when they
     * are bound. Each cell's index comes from its day-number text, so "12" gives index 11.
     */
    private void resetDayStyle() {
        int childCount = mHlvCustomList.getChildCount();
        String todayDate = new DateTime(currentDay).toString("yyyy-MM-dd");
        String selectDate = new DateTime(selectDay).toString("yyyy-MM-dd");
        for (int i = 0; i < childCount; i++) {
            View childAt = mHlvCustomList.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            final TextView tv_day = (TextView)childAt.findViewById(R.id.tv_day);
            // White is the default, so a selected cell other than today keeps white text on its
            // selected background.
            tv_day.setTextColor(Color.WHITE);
            int position = Integer.parseInt(tv_day.getText().toString().trim()) - 1;
            long time = mCustomData.get(position).getTime();
            DateTime dt = new DateTime(time);
            String mCurrentDate = dt.toString("yyyy-MM-dd");
            // Today gets the selected background with white text, or red text on transparent while
            // another day is selected. Any other day gets the other selected background, or else
            // gray text for Saturday and Sunday and black for weekdays.
            if(mCurrentDate.equals(todayDate)){
                if(todayDate.equals(selectDate)){
                    tv_day.setBackgroundResource(R.drawable.icon_curriculum_day_selected);
                    tv_day.setTextColor(Color.WHITE);
                }else{
                    tv_day.setBackgroundColor(Color.TRANSPARENT);
                    tv_day.setTextColor(Color.RED);
                }
            }else{
                if (mCurrentDate.equals(selectDate)) {
                    tv_day.setBackgroundResource(R.drawable.icon_curriculum_uncurrent_day_selected);
                } else {
                    tv_day.setBackgroundColor(Color.TRANSPARENT);
                    if (dt.getDayOfWeek() == DateTimeConstants.SATURDAY || dt.getDayOfWeek() == DateTimeConstants.SUNDAY) {
                        tv_day.setTextColor(Color.GRAY);
                    } else {
                        tv_day.setTextColor(Color.BLACK);
                    }
                }
            }
            
        }
    }

    /**
     * Builds a new adapter over mCustomData and attaches it each time a month is shown.
     */
    private void initHorizontalListView() {
        mHorizontalAdapter = new UniversalAdapter<CustomData>(ctx, mCustomData, R.layout.item_curriculum_day) {

            @Override
            public void convert(ViewHolder vh, CustomData item, int position) {
                if (item == null || vh == null) {
                    return;
                }
                LinearLayout ll = (LinearLayout)vh.getView(R.id.item_curriculum_time);
                // Fixed width per cell, so seven cells span the screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(perDayWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                ll.setLayoutParams(params);
                vh.setText(R.id.textView, item.getText());
                vh.setTextColor(R.id.textView, item.getmTextColor());
                vh.setText(R.id.tv_day, String.valueOf(item.getmDay()));
                vh.setTextColor(R.id.tv_day, item.getmTextColor());
                vh.getView(R.id.tv_day).setTag(item.getTime());
               
                // Passes the cell's time with selectDay and currentDay, so the cell's background
                // reflects the selected day and today when it is bound.
                vh.setTextBackgroundResource(R.id.tv_day, item.getTime(), selectDay, currentDay);

            }
        };
        mHlvCustomList.setAdapter(mHorizontalAdapter);
        mHlvCustomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View itemView, int position, long id) {
                // The selection is stored before restyling because resetDayStyle compares against
                // selectDay.
                selectDay = mCustomData.get(position).getTime();
                resetDayStyle();
                
                // handle course
                weekCourseList .clear();
                final CustomData cd = mCustomData.get(position);
                // Refreshes currentTimeStamp in the background; lesson rows compare end times
                // against it to gray out past lessons. On failure the old value stays.
                GlobalParams.cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        AVCloud.setProductionMode(true);
                        try {
                            currentTimeStamp = (Long) AVCloud.callFunction("getServerTime", null);
                        } catch (AVException e) {
                            e.printStackTrace();
                        }
                    }
                });
                
                EventBus.getDefault().post(new GetCurriculumEvent(GlobalParam.babyInfo.getJoyclassId(), cd.getTime()));
            }
        });
    }
    
    // handle currculum event
    public void onEventBackgroundThread(GetCurriculumEvent event) {
        // Runs on an EventBus background thread, so the blocking GardenEngine call stays off the
        // main thread; the progress dialog is shown and closed through handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PromptManager.showProgressDialog2(ctx, "");
            }
        });
        GardenEngine gardenEngine = BeanFactory.getImpl(GardenEngine.class);
        try {
            CurriculumResult curriculumResult = gardenEngine.getCurriculum(event);
            if (curriculumResult != null) {
                // A result without the chosen day's list shows the day empty, not the lessons of
                // the day shown before.
                List<CurriculumInfo> curriculumInfos = new ArrayList<CurriculumInfo>();
                DateTime dt = new DateTime(event.getDate());
                // The result's lists are indexed by Joda day of week minus one (Monday 1 to Sunday
                // 7): a Wednesday needs at least three lists and reads index 2.
                if (curriculumResult.getCurriculumInfoList() != null && curriculumResult.getCurriculumInfoList().size() >= dt.getDayOfWeek()) {
                    // 获得当前的List
                    weekCourseList = curriculumResult.getCurriculumInfoList();
                    curriculumInfos = weekCourseList.get(dt.getDayOfWeek() - 1);
                }
                // Handled by onEventMainThread, which builds the list adapter on the main thread.
                EventBus.getDefault().post(new FillListViewCurriculumEvent(curriculumInfos));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached after an IOException, because the catch falls through to it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PromptManager.closeProgressDialog();
            }
        });
    }
    
    // handle listview data
    public void onEventMainThread(FillListViewCurriculumEvent event) {
        // One builder shared by all rows; each convert clears it first, and rows are bound one at
        // a time on the main thread.
        final StringBuilder sb = new StringBuilder();
        mLvCurriculum = lv_curriculum.getRefreshableView();
        mLvCurriculum.setDivider(null);
        // A fresh adapter for each event, over that event's list.
        mCurriculumAdapter = new UniversalAdapter<CurriculumInfo>(ctx, event.getmList(), R.layout.item_lv_curriculum) {
            @Override
            public void convert(ViewHolder vh, CurriculumInfo item, int position) {
                if (item == null || vh == null) {
                    return;
                }
                sb.setLength(0);
                
                
                if (!TextUtils.isEmpty(item.getBeginTime()) && !TextUtils.isEmpty(item.getEndTime())) {
                    try {
                        // Times arrive as epoch seconds in strings; multiplying by 1000 gives
                        // milliseconds to compare with currentTimeStamp. Example: "1420100000"
                        // becomes 1420100000000.
                        long beginTime = Long.parseLong(item.getBeginTime()) * 1000;
                        long endTime = Long.parseLong(item.getEndTime()) * 1000;
                        sb.append(TimeUtil.formatFromPattern("HH:mm", beginTime)).append("-").append(TimeUtil.formatFromPattern("HH:mm", endTime));
                        // Lessons already over by server time are grayed; the rest are black.
                        if(currentTimeStamp > endTime){
                            vh.setTextColor(R.id.tv_time, getResources().getColor(R.color.font_gray_a));
                            vh.setTextColor(R.id.tv_teacher, getResources().getColor(R.color.font_gray_a));
                            vh.setTextColor(R.id.tv_curriculum_name, getResources().getColor(R.color.font_gray_a));
                        }else{
                            vh.setTextColor(R.id.tv_time, getResources().getColor(R.color.black));
                            vh.setTextColor(R.id.tv_teacher, getResources().getColor(R.color.black));
                            vh.setTextColor(R.id.tv_curriculum_name, getResources().getColor(R.color.black));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                vh.setText(R.id.tv_time, sb.toString());
                vh.setText(R.id.tv_teacher, item.getTeacherName());
                vh.setText(R.id.tv_curriculum_name, item.getContents());
                // The marker shows only for public lessons.
                if (item.isPublicLive()) {
                    vh.setVisible(R.id.iv_open_curriculum);
                } else {
                    vh.setHideInvisible(R.id.iv_open_curriculum);
                }
            }
        };
        mLvCurriculum.setAdapter(mCurriculumAdapter);
    }

    /**
     * Appends one entry per day of c's month and stamps each with c's epoch milliseconds after
     * setting the date, so all entries keep c's time of day. Saturdays and Sundays get gray text
     * and other days black. It leaves c on the month's last day, which the month arrows rely on.
     */
    private void initMonthList(Calendar c) {
        for (int i = 1; i <= TimeUtil.getDaysOfMonth(c); i++) {
            c.set(Calendar.DATE, i);
            int textColor;
            if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK) || Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
                textColor = Color.GRAY;
            } else {
                textColor = Color.BLACK;
            }
            CustomData customData = new CustomData(textColor, TimeUtil.getWeekDay(c), i);
            customData.setTime(c.getTime().getTime());
            mCustomData.add(customData);
        }
    }

    private void setMonthTitle(Calendar c) {
        tv_month.setText(TimeUtil.getCurrentMonth(c));
    }
    
    /**
     * Empties the list the day adapter reads; it must run before initUI appends a new month, or
     * two months' days would pile up.
     */
    private void clearCustomData() {
        mCustomData.clear();
    }

    /**
     * One day cell: a text color fixed when built (gray for weekends, black for weekdays), a
     * weekday label, the day of month and an epoch-millisecond time used for date matching and
     * lesson requests.
     */
    class CustomData {
        private int    mTextColor;
        private String mText;
        private int    mDay;
        private long   time;

        public CustomData(int textColor, String text, int day) {
            super();
            this.mTextColor = textColor;
            this.mText = text;
            this.mDay = day;
        }

        public int getmDay() {
            return mDay;
        }

        public int getmTextColor() {
            return mTextColor;
        }

        public String getText() {
            return mText;
        }

        public void setmTextColor(int mTextColor) {
            this.mTextColor = mTextColor;
        }

        public String getmText() {
            return mText;
        }

        public void setmText(String mText) {
            this.mText = mText;
        }

        public void setmDay(int mDay) {
            this.mDay = mDay;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
