package com.torrevan.joycampus.parent.view.listener;

/**
 * Callback fired when the dialog's again button is pressed.
 */
public interface OnDialogBtnListener
{
    void onAgainClick();
}
