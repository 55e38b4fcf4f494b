package com.torrevan.joycampus.parent.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.torrevan.joycampus.common.view.manager.BasicActivity;

import de.greenrobot.event.EventBus;

/**
 * Base of the pager's video pages. isVisible follows the pager's user-visible hint, and
 * lazyLoad runs each time the page becomes visible; subclasses check there that their views
 * exist. The page is an EventBus subscriber from onCreate to onDestroy.
 */
public abstract class BasicVideoFragment extends Fragment {
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasicActivity.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
