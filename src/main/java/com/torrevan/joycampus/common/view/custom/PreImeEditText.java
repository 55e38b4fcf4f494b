package com.torrevan.joycampus.common.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports BACK before the soft keyboard takes it, so the screen can close its
 * input panel together with the keyboard.
 */
public class PreImeEditText extends EditText {

    public interface HideCommentUIListener {
        void hideCommentUI();
    }

    private HideCommentUIListener mListener;

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideCommentUIListener(HideCommentUIListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.hideCommentUI();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
