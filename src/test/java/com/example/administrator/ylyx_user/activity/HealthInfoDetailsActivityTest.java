/*
 * Checks the article details screen opened from the news tab. Its web view loads the article page
 * the server serves, and the collect icon works once. Sharing goes through a chooser carrying the
 * title and page URL, and a comment raises the count and clears the input. After returning, the
 * tab's row shows the new count and the collected state. The second test checks that send shows
 * only while there is input and that a blank comment fails without changing the count.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HealthInfoDetailsActivityTest extends HealthNewsTestBase {
    /** Logs in and opens the first article of the news tab. */
    static HealthInfoDetailsActivity openTopArticle(MainActivity main) {
        tab(main, R.id.radioButton2);
        // Index 2 is the row that opens the article whose page is news/34.
        tapRow(main.findViewById(R.id.listView_health_info), 2);
        return (HealthInfoDetailsActivity) nextActivity(main, HealthInfoDetailsActivity.class);
    }

    @Test
    public void readCollectShareAndComment() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        HealthInfoDetailsActivity details = openTopArticle(main);
        // the page the server serves at the article's url_share_news
        String url = shadowOf((android.webkit.WebView) details.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(com.example.administrator.ylyx_user.server.ServerAPI.getServerUrl() + "news/34.html", url);
        // The page is fetched with java.net to check that the server's page carries the article's
        // heading.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>规律作息的好处</h2>"));
        }

        ImageView collect = details.findViewById(R.id.img_title_right1);
        // collect2 is the icon before collecting; a successful collect switches to collect and
        // drops the click listener, so the article cannot be collected twice from here.
        assertEquals(R.drawable.collect2, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        settle();
        assertEquals("收藏成功", lastToast());
        assertEquals(R.drawable.collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertFalse(collect.hasOnClickListeners());

        details.findViewById(R.id.img_title_right2).performClick();
        // The share button starts an ACTION_CHOOSER whose wrapped intent's EXTRA_TEXT holds both
        // the title and the page URL.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("规律作息的好处") && shared.contains(url));

        TextView count = details.findViewById(R.id.bt_comment_show);
        // Two seeded comments; sending one raises the count to 3 and empties the input.
        assertEquals("2", count.getText().toString());
        type(details, R.id.edt_comment, "很有帮助");
        details.findViewById(R.id.bt_comment).performClick();
        settle();
        assertEquals("评论成功", lastToast());
        assertEquals("3", count.getText().toString());
        assertEquals("", ((TextView) details.findViewById(R.id.edt_comment)).getText().toString());

        // back on the tab, the row shows the article as it is now
        details.onBackPressed();
        returnResult(main, details);
        // After returnResult, the tab's first row carries comment count 3 and collection type 1.
        NewsInfoBean row = (NewsInfoBean) rows(main.findViewById(R.id.listView_health_info)).get(0);
        assertEquals("3", row.getNews_comment_count());
        assertEquals(1, row.getCollection_type());
    }

    @Test
    public void emptyCommentIsNotSentAndBlankOneFails() {
        HealthInfoDetailsActivity details = openTopArticle(login(PHONE, PASSWORD));
        View send = details.findViewById(R.id.bt_comment);
        type(details, R.id.edt_comment, "a");
        // The send button shows only while the input is non-empty; once emptied it is gone and the
        // count button shows instead.
        assertEquals(View.VISIBLE, send.getVisibility());
        type(details, R.id.edt_comment, "");
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.bt_comment_show).getVisibility());

        // Spaces make the input non-empty, so send is tapped, but the result is the failure toast
        // and the count stays at 2.
        type(details, R.id.edt_comment, "   ");
        send.performClick();
        settle();
        assertEquals("评论失败", lastToast());
        assertEquals("2", ((TextView) details.findViewById(R.id.bt_comment_show)).getText().toString());
        // The lambda types a comment and taps send on the screen it is handed.
        leaveWhileLoading(details, screen -> {
            type(screen, R.id.edt_comment, "很有帮助");
            screen.findViewById(R.id.bt_comment).performClick();
        });
    }
}
