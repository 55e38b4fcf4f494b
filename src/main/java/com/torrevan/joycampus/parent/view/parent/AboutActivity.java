/*
 * Shows the About screen, which has the app version name and a top bar whose left button closes
 * the screen. Two tappable entries each open WebviewActivity, passing a fixed URL and a page title
 * as extras. Views and click handlers are bound once, right after the layout is set in onCreate.
 * Both handlers check the network first.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.WebviewActivity;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

/**
 * 关于
 */
public class AboutActivity extends MySwipeBackActivity {

    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.tv_version_name)
    TextView tv_version_name;

    @OnClick(R.id.tv_offical_website)
    public void onClickOfficalWebsite() {
        // With no connection, a short toast is shown and nothing is opened.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        Intent intent = new Intent();
        // The page address and its title go under the extra keys webviewUrl and webviewDesc.
        intent.putExtra("webviewUrl", "http://www.vendor-cn.example/");
        intent.putExtra("webviewDesc", "示例校园官网");
        Jump.toActivity(mActivity, intent, WebviewActivity.class);
    }

    @OnClick(R.id.tv_terms_of_service)
    public void onClickService() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("webviewUrl", "http://www.vendor.example/index.php?m=content&c=index&a=lists&catid=19");
        intent.putExtra("webviewDesc", "示例校园服务条款");
        Jump.toActivity(mActivity, intent, WebviewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar must be turned off before the window content is created, so this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection needs the inflated layout, so it runs after setContentView and before
        // topBarView and tv_version_name are used.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        tv_version_name.setText(AppUtil.getVersionName(ctx));
    }
}
