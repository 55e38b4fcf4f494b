package com.torrevan.joycampus.parent.view.parent;

/**
 * Hides pb_refresh. It is posted with a 500 ms delay once the player reports prepared or playing.
 */
class ClassCameraDetailActivity$4$1 implements Runnable {
    final ClassCameraDetailActivity$4 this$1;

    ClassCameraDetailActivity$4$1(ClassCameraDetailActivity$4 this$1) {
        this.this$1 = this$1;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.this$1.this$0.pb_refresh.setVisibility(8);
    }
}
