/*
 * Shows a list of recorded video clips in one pager tab and loads it lazily. onCreateView inflates
 * the view once, keeps it across calls, marks the fragment prepared and calls lazyLoad. lazyLoad
 * shows a refresh indicator only while the tab is visible and no data has arrived. Data comes from
 * FillListViewMyVideoEvent; the handler keeps only events for this tab, builds or refreshes the
 * adapter, and each row fetches its thumbnail from a cloud function.
 */
package com.torrevan.joycampus.parent.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.bean.clazz.ViewVideo;
import com.torrevan.joycampus.common.event.PlayVideoByPositionEvent;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewMyVideoEvent;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class MyVideoFragment extends BasicVideoFragment {

    /**
     * Kept after the first inflate, so a later onCreateView returns the same views and data.
     */
    View mRootView;
    TextView tv_no_videos;
    LinearLayout ll_refresh_video;
    ListView lv_view_video;
    UniversalAdapter<ViewVideo> mAdapter = null;
    /**
     * isPrepared turns true once the views exist; mHasLoadedOnce turns true on the first event.
     * lazyLoad checks both.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_video, container, false);
            tv_no_videos = (TextView) mRootView.findViewById(R.id.tv_no_videos);
            ll_refresh_video = (LinearLayout) mRootView.findViewById(R.id.ll_refresh_video);
            lv_view_video = (ListView) mRootView.findViewById(R.id.lv_view_video);

            // Posts the row index so a player elsewhere can pick the clip by position.
            lv_view_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    EventBus.getDefault().post(new PlayVideoByPositionEvent(position));
                }
            });
            isPrepared = true;
            lazyLoad();
        }
        // The kept root view may still be attached from an earlier view; it is detached because a
        // view can have only one parent and the container adds it again.
        final ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void onEventMainThread(final FillListViewMyVideoEvent event) {
        // Set before the position check, so an event for another tab also ends this tab's first
        // load and hides its refresh indicator.
        mHasLoadedOnce = true;
        ll_refresh_video.setVisibility(View.GONE);
        // The tab's pager position comes from its arguments and must equal the event's position.
        if (event == null || event.getPosition() != FragmentPagerItem.getPosition(getArguments())) {
            return;
        }
        if (event.getmList() != null && event.getmList().size() > 0) {
            lv_view_video.setVisibility(View.VISIBLE);
            tv_no_videos.setVisibility(View.GONE);
            if (mAdapter == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new UniversalAdapter<ViewVideo>(getActivity(), event.getmList(), R.layout.view_video_camera_listview_item) {
                            @Override
                            public void convert(ViewHolder vh, final ViewVideo item, int position) {
                                if (item != null) {
                                    vh.setText(R.id.tv_video_startTime, new DateTime(item.getSt()).toString("yyyy-MM-dd HH:mm:ss"));
                                    // Length in whole seconds: st and et are milliseconds and each
                                    // is divided by 1000 before subtracting, e.g. st 10500 and et
                                    // 70000 give 70 - 10 = 60.
                                    vh.setText(R.id.tv_video_length, "时长：" + TimeUtil.convertTime((int) (item.getEt() / 1000 - item.getSt() / 1000)));
                                    showThumbnail(vh, item);
                                }

                            }
                        };
                        lv_view_video.setAdapter(mAdapter);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the adapter's list with the event's list before redrawing.
                        mAdapter.setList(event.getmList());
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // An empty or null list hides the ListView and shows the no-videos text.
            tv_no_videos.setVisibility(View.VISIBLE);
            lv_view_video.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the clip's device and its start and end in seconds. The callback runs later and writes
     * to the holder it was given.
     */
    private void showThumbnail(final ViewHolder vvholder, ViewVideo viewVideo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", viewVideo.getDeviceId());
        map.put("st", viewVideo.getSt() / 1000);
        map.put("et", viewVideo.getEt() / 1000);
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getVideoThumbnail", map, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) object;
                    if (mList != null && mList.size() > 0) {
                        // When several thumbnails come back, the last one in the reply is shown.
                        String url = mList.get((mList.size() - 1)).get("url");
                        vvholder.setImageByUrl(R.id.iv_video_thumbnail, url);
                    } else {
                        vvholder.setImageResource(R.id.iv_video_thumbnail, R.drawable.campus_no_camera);
                    }
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BasicVideoFragment. Together these checks let the indicator appear
        // only after the views exist and before any event has arrived.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        ll_refresh_video.setVisibility(View.VISIBLE);
    }
}
