/*
 * Ties a view's enabled state to the text length of an EditText. Each method sets the state once
 * from the current text. After that it re-checks the state after every edit, through a TextWatcher
 * that uses only afterTextChanged.
 */
package com.torrevan.joycampus.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 根据输入框中文字的长度设置另一个View(一般是按钮)是否可用
 * 设置监听时即按当前文字更新一次
 */
public class ViewEnableListener {

    private ViewEnableListener() {
    }

    /**
     * 输入的长度正好为 length 时 view 可用
     */
    public static void listenViewByFixedLength(EditText editText, final View view, final int length) {
        view.setEnabled(editText.getText().length() == length);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact match enables the view: with length 11, both ten and twelve
                // characters disable it.
                view.setEnabled(s.length() == length);
            }
        });
    }

    /**
     * 输入的长度不小于 minLength 时 view 可用
     */
    public static void listenViewByMinLength(EditText editText, final View view, final int minLength) {
        view.setEnabled(editText.getText().length() >= minLength);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // With minLength 0 the view stays enabled even when the field is empty.
                view.setEnabled(s.length() >= minLength);
            }
        });
    }

    /**
     * Gives empty bodies to the two unused TextWatcher callbacks, so the anonymous watchers
     * override only afterTextChanged.
     */
    private static abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
