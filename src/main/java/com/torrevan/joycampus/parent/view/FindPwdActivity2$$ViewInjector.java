/*
 * Binds FindPwdActivity2's top bar, password field and finish button by id. The finish button's
 * listener calls onClickResetPwd, and reset nulls the three fields.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class FindPwdActivity2$$ViewInjector<T extends FindPwdActivity2> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mTopBar, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.mTopBar, "field 'mTopBar'");
        // The layout id et_pwd fills the field et_Pwd; only the casing differs.
        view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_Pwd'");
        target.et_Pwd = finder.castView(view, R.id.et_pwd, "field 'et_Pwd'");
        view = finder.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'onClickResetPwd'");
        target.btn_finish = finder.castView(view, R.id.btn_finish, "field 'btn_finish'");
        // The debounced listener keeps a quick double tap from starting two reset requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClickResetPwd();
            }
        });
    }

    @Override public void reset(T target) {
        target.mTopBar = null;
        target.et_Pwd = null;
        target.btn_finish = null;
    }
}
