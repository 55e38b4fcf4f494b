/*
 * Adapts a ClassCameraDetailActivity into an AdapterView.OnItemClickListener. Each item click is
 * handed to the activity's _lambda$initUI$99 with the adapter view, clicked view, position and row
 * id unchanged, so the click logic itself lives in the activity.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.AdapterView;

final class ClassCameraDetailActivity$$Lambda$1 implements AdapterView.OnItemClickListener {
    /**
     * This is the activity that receives every forwarded click. It is fixed at construction and
     * never replaced.
     */
    private final ClassCameraDetailActivity arg$1;

    private ClassCameraDetailActivity$$Lambda$1(ClassCameraDetailActivity arg) {
        this.arg$1 = arg;
    }

    private static AdapterView.OnItemClickListener get$Lambda(ClassCameraDetailActivity arg) {
        return new ClassCameraDetailActivity$$Lambda$1(arg);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(ClassCameraDetailActivity arg) {
        return new ClassCameraDetailActivity$$Lambda$1(arg);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.arg$1._lambda$initUI$99(adapterView, view, i, j);
    }
}
