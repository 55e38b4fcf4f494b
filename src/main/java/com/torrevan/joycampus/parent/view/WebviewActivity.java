/*
 * Opens a web page whose address, title and optional title size come from intent extras. The top
 * bar's left button finishes the activity, and its right button does nothing.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

/**
 * 显示网页: intent 的 webviewUrl 为网址, webviewDesc 为标题, title_size 为标题文字大小(sp, 可选)
 */
public class WebviewActivity extends MySwipeBackActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        TopBarView topBarView = (TopBarView) findViewById(R.id.topBarView);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        topBarView.setCenterText(intent.getStringExtra("webviewDesc"));
        int titleSize = intent.getIntExtra("title_size", 0);
        // A missing or non-positive title_size keeps the top bar's own text size; a missing extra,
        // for example, reads as the default 0.
        if (titleSize > 0) {
            topBarView.getCenterTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 网页中的链接在本页面中打开, 不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra("webviewUrl");
        // With no webviewUrl the WebView stays blank, but the activity still opens.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources together with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
