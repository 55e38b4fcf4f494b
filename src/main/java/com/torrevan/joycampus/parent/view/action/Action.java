/*
 * Defines a shared intent action string constant for picking several photos.
 */
package com.torrevan.joycampus.parent.view.action;

public class Action {
    /**
     * 多选照片
     */
    public static final String ACTION_MULTIPLE_PICK = "joybaby.ACTION_MULTIPLE_PICK";
}
