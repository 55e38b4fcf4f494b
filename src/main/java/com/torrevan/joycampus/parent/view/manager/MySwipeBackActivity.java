/*
 * Gives SwipeBackActivity the same CommonUtil-backed logout, toast and local-data clearing
 * overrides as MyGeneralActivity. Each override forwards the inherited mActivity, and all but
 * clearLocalInfo also forward the inherited handler.
 */
package com.torrevan.joycampus.parent.view.manager;

import com.torrevan.joycampus.common.view.swipeback.SwipeBackActivity;
import com.torrevan.joycampus.parent.utils.CommonUtil;

public class MySwipeBackActivity extends SwipeBackActivity {
    @Override
    protected void logout() {
        CommonUtil.logout(mActivity, handler);
    }

    @Override
    protected void logout(String message) {
        CommonUtil.logout(mActivity, handler, message);
    }

    @Override
    protected void showShortToastOnNoneUI(String message) {
        CommonUtil.showShortToastOnNoneUI(mActivity, handler, message);
    }

    @Override
    protected void clearLocalInfo() {
        CommonUtil.clearLocalInfo(mActivity);
    }
}
