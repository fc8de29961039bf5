/*
 * Starts X5WebActivity through its static startWebActivity helper from a plain activity. It then
 * builds the activity from the captured intent and checks the action bar title and the URL loaded
 * into the page's WebView. Last, it checks that the home item finishes the activity.
 */
package com.zalvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class X5WebActivityTest {

    @Test
    public void showsThePageWithItsTitleAndBackCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebActivity.startWebActivity(from, "http://news.example/today/", "今日必看");
        // Robolectric records the started intent instead of launching it. The intent's component
        // must name X5WebActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), intent.getComponent().getClassName());

        X5WebActivity activity = Robolectric.buildActivity(X5WebActivity.class, intent).setup().get();
        assertEquals("今日必看", activity.getActionBar().getTitle().toString());
        WebView webView = activity.findViewById(R.id.default_x5webView);
        assertEquals("http://news.example/today/", shadowOf(webView).getLastLoadedUrl());

        // A menu item with android.R.id.home stands for the action bar's up button.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
