/*
 * Fills in GeneralActivity's logout, toast and local-data clearing hooks for the parent app by
 * forwarding each one to CommonUtil. Each call passes the inherited mActivity, and all but
 * clearLocalInfo also pass the inherited handler.
 */
package com.torrevan.joycampus.parent.view.manager;

import com.torrevan.joycampus.common.view.manager.GeneralActivity;
import com.torrevan.joycampus.parent.utils.CommonUtil;

public class MyGeneralActivity extends GeneralActivity {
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
