/*
 * Checks the comments screen for the top news article. It lists the two seeded comments and
 * appends a sent comment under the user's name. A single-space comment ends in the failure toast,
 * and after going back the details screen's count button reads 3.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.NewsCommentBean;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;

public class HealthInfoCommentActivityTest extends HealthNewsTestBase {
    /**
     * Joins each comment's text with a trailing '|', so the expected strings fix the adapter order
     * and an empty adapter gives an empty string.
     */
    private static String texts(ListAdapter adapter) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) texts.append(((NewsCommentBean) adapter.getItem(i)).getText()).append('|');
        return texts.toString();
    }

    @Test
    public void listsAddsAndReturnsTheCount() {
        HealthInfoDetailsActivity details = HealthInfoDetailsActivityTest.openTopArticle(login(PHONE, PASSWORD));
        details.findViewById(R.id.bt_comment_show).performClick();
        HealthInfoCommentActivity comments = (HealthInfoCommentActivity) nextActivity(details, HealthInfoCommentActivity.class);
        settle();
        assertEquals("规律作息的好处", ((TextView) comments.findViewById(R.id.tv_health_info_details_title)).getText().toString());
        ListAdapter list = ((ListView) comments.findViewById(R.id.listView_comment)).getAdapter();
        assertEquals("写得很实用，谢谢医生！|有问题可以随时咨询。|", texts(list));

        type(comments, R.id.edt_comment, "谢谢");
        // A successful send appends the comment last, carrying the logged-in user's name.
        comments.findViewById(R.id.bt_comment).performClick();
        settle();
        assertEquals("评论成功", lastToast());
        assertEquals("写得很实用，谢谢医生！|有问题可以随时咨询。|谢谢|", texts(list));
        assertEquals("张三", ((NewsCommentBean) list.getItem(2)).getName());

        // A single space ends in the failure toast and adds no row, leaving 3.
        type(comments, R.id.edt_comment, " ");
        comments.findViewById(R.id.bt_comment).performClick();
        settle();
        assertEquals("评论失败", lastToast());
        assertEquals(3, list.getCount());

        // After back and returnResult, the details screen's count button reads the new count of 3.
        comments.onBackPressed();
        returnResult(details, comments);
        assertEquals("3", ((TextView) details.findViewById(R.id.bt_comment_show)).getText().toString());
        leaveWhileLoading(comments, null);
        // opened with no article, it asks nothing of the server and does not crash
        Robolectric.buildActivity(HealthInfoCommentActivity.class, new Intent().putExtra(NewsInfoBean.class.getName(), (Serializable) null)).setup();
    }
}
