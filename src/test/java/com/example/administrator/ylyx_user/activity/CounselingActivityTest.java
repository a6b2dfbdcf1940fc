/*
 * Checks the doctor's counseling news screen opened from the private doctor tab. After following
 * doctor 101 and publishing 18 items, the first page shows 20 and a pull for older loads the last
 * one. A pull for newer first toasts that nothing is new, then puts a freshly published item on
 * top. Tapping a row opens that item's details, and the submit layout opens the chat with the
 * doctor.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class CounselingActivityTest extends HealthNewsTestBase {
    /**
     * The news id of the item at the given data index of the list.
     */
    private static String id(PullToRefreshListView list, int row) {
        return ((NewsInfoBean) rows(list).get(row)).getId();
    }

    @Test
    public void doctorsCounselingNewsPullsAndOpens() {
        MainActivity main = login(PHONE, PASSWORD);
        follow("101");
        for (int i = 0; i < 18; i++) publish(2, "答疑" + i);   // with the seed's 9, 5 and 1: 21 items
        tab(main, R.id.radioButton3);
        main.findViewById(R.id.tableRow_counseling).performClick();
        CounselingActivity counseling = (CounselingActivity) nextActivity(main, CounselingActivity.class);
        settle();
        assertEquals("医生资讯·李明华", ((TextView) counseling.findViewById(R.id.tv_title)).getText().toString());
        PullToRefreshListView list = counseling.findViewById(R.id.listView_counseling);
        assertEquals(20, rows(list).size());
        // The first page ends at item 5, so 21 - 20 = 1 item, id 1, is left for the next page.
        assertEquals("5", id(list, 19));

        pull(list, true);
        assertEquals(21, rows(list).size());
        assertEquals("1", id(list, 20));
        pull(list, true);
        assertEquals("没有更多数据了", lastToast());
        // pull(list, false) asks for newer items; with none published it only shows a toast.
        pull(list, false);
        assertEquals("暂无最新数据", lastToast());
        String newest = publish(2, "新的答疑");
        pull(list, false);
        assertEquals(22, rows(list).size());
        // The newly published item joins at the top, bringing the list to 22.
        assertEquals(newest, id(list, 0));

        // Tapping index 1 opens the item at data index 0, the new one.
        tapRow(list, 1);
        HealthInfoDetailsActivity details = (HealthInfoDetailsActivity) nextActivity(counseling, HealthInfoDetailsActivity.class);
        assertEquals(newest, ((NewsInfoBean) details.getIntent().getSerializableExtra(NewsInfoBean.class.getName())).getId());

        // The submit layout starts ConsultActivity with the doctor's id and name as the talks_user
        // extras.
        counseling.findViewById(R.id.layout_submit).performClick();
        Intent chat = shadowOf(counseling).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("101", chat.getStringExtra("talks_user_id"));
        assertEquals("李明华", chat.getStringExtra("talks_user_name"));
        leaveWhileLoading(counseling, null);
    }
}
