package com.torrevan.joycampus.common.view.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of every screen. The screen is an EventBus subscriber from onCreate to onDestroy, so its
 * onEvent* methods receive events posted from its own onCreate on.
 */
public class BasicActivity extends FragmentActivity {
    /** Public: the player callbacks in parent.view.parent read it from outside the class. */
    public Context ctx;
    protected Activity mActivity;
    /** Main-thread handler, usable from the constructor on; public for the same callbacks. */
    public Handler handler = new Handler(Looper.getMainLooper());
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        mActivity = this;
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Drops the window background, for screens whose layout paints its own. */
    protected void setBackgroundDrawableNull() {
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Registers the subscriber with EventBus. A class without onEvent* methods makes EventBus 2.4
     * throw; such a screen simply receives no events.
     */
    public static void registerEventBus(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException noHandlers) {
            // nothing to deliver to this subscriber
        }
    }
}
