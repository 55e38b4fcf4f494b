/*
 * Abstract activity base whose subclasses must supply logout with or without an alert text,
 * clearing local info, and a toast shown from off the UI thread.
 */
package com.torrevan.joycampus.common.view.manager;

public abstract class GeneralActivity extends BasicActivity {

    protected abstract void logout();

    protected abstract void logout(String alertStr);

    protected abstract void clearLocalInfo();

    protected abstract void showShortToastOnNoneUI(String str);
}
