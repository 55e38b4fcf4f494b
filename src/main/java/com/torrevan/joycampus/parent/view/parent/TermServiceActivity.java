/*
 * Shows the terms-of-service screen. onCreate removes the window title, sets the layout, lets
 * ButterKnife fill topBarView, and makes the top bar's left button finish the activity.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

public class TermServiceActivity extends MySwipeBackActivity {
	@InjectView(R.id.topBarView)
	TopBarView topBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_service);
		// Must follow setContentView, because topBarView is looked up in the inflated layout and
		// stays null until then.
		ButterKnife.inject(this);
		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
			@Override
			public void leftClick() {
				TermServiceActivity.this.finish();
			}

			@Override
			public void rightClick() {
			}
		});
	}

}
