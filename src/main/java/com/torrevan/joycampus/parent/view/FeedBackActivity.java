/*
 * Feedback form that saves the user's text as a "FeedBack" object through the AVOS cloud SDK. The
 * object is tagged with the current user's phone number, the app version name and fixed Android
 * and "Parent" markers. The submit button is tied to the content field through ViewEnableListener
 * with a minimum length of 6. The save callback either closes the screen or keeps it open for
 * another try.
 */
package com.torrevan.joycampus.parent.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.ViewEnableListener;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

public class FeedBackActivity extends MySwipeBackActivity {

    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    @InjectView(R.id.content)
    EditText contText;

    @InjectView(R.id.submit)
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_feedback);
	ButterKnife.inject(this);

	topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
	    public void leftClick() {
		FeedBackActivity.this.finish();
	    }

	    public void rightClick() {
	    }
	});

	// Links the submit button to the content field's length, with 6 as the minimum.
	ViewEnableListener.listenViewByMinLength(contText, submit, 6);

    }

    @OnClick(R.id.submit)
    public void onClickSubmit() {
	// The network check comes first; without a connection nothing is built or saved.
	if (!NetUtil.checkNetWork(this)) {
	    CommonUtil.showShortToastOnNoneUI(this, handler, "请检查您的网络");
	} else {
	    // Empty text is rejected with a message before any object is built.
	    if (TextUtils.isEmpty(contText.getText()))
		T.showShort(this, "您还没有填写反馈内容哦");
	    else {
		AVObject av = new AVObject("FeedBack");
		// A logged-in user is required, since the result of getCurrentUser is dereferenced
		// directly.
		av.put("phoneNum", AVUser.getCurrentUser().getMobilePhoneNumber());
		av.put("content", contText.getText() + "");
		av.put("appType", "Android");
		av.put("appVersion", AppUtil.getVersionName(this));
		av.put("appClient", "Parent");
		// The save runs in the background. done receives null on success, which closes the screen,
		// or an exception, which leaves the typed text in place for a retry.
		av.saveInBackground(new SaveCallback() {

		    public void done(AVException e) {
			if (e == null) {
			    T.showShort(ctx, "反馈成功");
			    FeedBackActivity.this.finish();
			} else {
			    T.showShort(ctx, "反馈失败，请重试");
			}
		    }
		});

	    }
	}
    }
}
