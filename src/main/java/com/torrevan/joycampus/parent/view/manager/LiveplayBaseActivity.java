/*
 * Base activity for video screens that passes accelerometer readings to subclasses and offers
 * helpers for immersive and full-screen window modes. onCreate obtains the sensor and builds the
 * listener, so it must run before the sensor is registered. onResume registers the listener at
 * game rate and onPause unregisters it, so readings arrive only while the activity is in the
 * foreground. Each reading is packed into a message that the handler delivers one second later to
 * gravityCallBack, an empty protected hook here.
 */
package com.torrevan.joycampus.parent.view.manager;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public class LiveplayBaseActivity extends MyGeneralActivity {
    private SensorEventListener mListener = null;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    protected android.view.View mDecorView = null;
    /**
     * Message code that marks a gravity reading for mHandler.
     */
    private final static int GRAVEITY_CHANGE = 1210;

    //视频活动中需要使用全面屏以及重力事件回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mListener = new SensorEventListener() {
            // One Bundle is reused for every reading. A message handled a second later therefore
            // holds whatever values the newest reading wrote, not the values from when it was
            // sent.
            private Bundle mBundle;
            @Override
            public void onSensorChanged(SensorEvent event) { // 传感器信息改变时执行该方法
                float[] values = event.values;
                float x = values[0]; // x轴方向的重力加速度，向右为正
                float y = values[1]; // y轴方向的重力加速度，向前为正
                float z = values[2]; // z轴方向的重力加速度，向上为正
                Message obtainMessage = mHandler.obtainMessage();
                obtainMessage.what = GRAVEITY_CHANGE;
                if (mBundle == null) {
                    mBundle = new Bundle();
                }
                mBundle.putFloat("gravity_x", x);
                mBundle.putFloat("gravity_y", y);
                mBundle.putFloat("gravity_z", z);
                obtainMessage.setData(mBundle);
                // The one-second delay means callbacks trail the device's movement by that much.
                // At game rate many messages are queued during that second.
                mHandler.sendMessageDelayed(obtainMessage, 1000);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // 当传感器精度改变时回调该方法，Do nothing.
            }

        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor delivery while the activity is not in the foreground. Messages already
        // queued on mHandler are still handled.
        mSensorManager.unregisterListener(mListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Built during construction on the main thread, so handleMessage, and with it gravityCallBack,
     * runs on the UI thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case GRAVEITY_CHANGE:
                    float x = data.getFloat("gravity_x");
                    float y = data.getFloat("gravity_y");
                    float z = data.getFloat("gravity_z");
                    gravityCallBack(x, y, z);
                    break;
            }
        }
    };

    protected void gravityCallBack(float x, float y, float z) {

    }

    /**
     * Keeps only the stable-layout flag, which brings back the status and navigation bars. Like
     * the two methods below, it does nothing while mDecorView is null, and this class never
     * assigns it.
     */
    protected void showPortraitSystemUI() {
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Hides the status bar and lets content lay out behind the navigation bar, but leaves the
     * navigation bar visible. hideSystemUI differs only by adding HIDE_NAVIGATION.
     */
    protected void showSystemUI() {
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * With IMMERSIVE, an edge swipe reveals the bars and clears the hide flags, so this must be
     * called again to hide them.
     */
    protected void hideSystemUI() {
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Enabling sets FLAG_FULLSCREEN on the window attributes and adds FLAG_LAYOUT_NO_LIMITS so the
     * window can extend past the screen insets. Disabling clears both flags.
     */
    protected void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
