package com.torrevan.joycampus.parent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrevan.joycampus.common.view.manager.BasicActivity;

import de.greenrobot.event.EventBus;

/**
 * Base of the main screen's tabs. The fields are set when the fragment is attached, before
 * onCreateView, which subclasses override without calling super. The fragment is an EventBus
 * subscriber from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected Activity mActivity;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected LayoutInflater inflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mActivity = getActivity();
        inflater = LayoutInflater.from(context);
    }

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
