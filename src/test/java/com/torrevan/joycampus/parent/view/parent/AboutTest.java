/*
 * Checks the about screen: its version label matches AppUtil.getVersionName, the terms link opens
 * WebviewActivity with the title and URL given in its intent, and the terms screen's back button
 * finishes it. click comes from AccountsBase.
 */
package com.torrevan.joycampus.parent.view.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.AccountsBase;
import com.torrevan.joycampus.parent.view.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AccountsBase {

    @Test
    public void aboutShowsTheVersionAndOpensItsPagesInTheWebview() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(AppUtil.getVersionName(a), a.tv_version_name.getText().toString());
        click(a.findViewById(R.id.tv_terms_of_service));
        Intent page = shadowOf(a).getNextStartedActivity();
        WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        // The web page must show the passed webviewDesc as its title and load the passed
        // webviewUrl, whatever values the about screen chose.
        assertEquals(page.getStringExtra("webviewDesc"), ((TopBarView) w.findViewById(R.id.topBarView)).getCenterText());
        assertEquals(page.getStringExtra("webviewUrl"), shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        TermServiceActivity t = Robolectric.setupActivity(TermServiceActivity.class);
        ((TopBarView) t.findViewById(R.id.topBarView)).getLeftBtn().performClick();
        assertTrue(t.isFinishing());
    }
}
