/*
 * Checks the collected-news screen opened from the personal-centre tab. After articles 1 to 21 are
 * collected through the API, the first page shows 20 rows, newest first. A pull for more adds the
 * last two, a further pull only toasts that nothing is left, and tapping a row opens the details
 * screen with that article marked as collected.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class CollectInfoActivityTest extends HealthNewsTestBase {
    @Test
    public void collectedNewsPagesAndOpens() {
        MainActivity main = login(PHONE, PASSWORD);
        for (int id = 1; id <= 21; id++) {   // with the seed's 32: 22 collected
            api("News/setCollection", "rand", MainApplication.getMainApplication().userInfo.getRand(), "news_id", String.valueOf(id));
        }
        tab(main, R.id.radioButton4);
        main.findViewById(R.id.tableRow_collect_info).performClick();
        CollectInfoActivity collected = (CollectInfoActivity) nextActivity(main, CollectInfoActivity.class);
        settle();
        PullToRefreshListView list = collected.findViewById(R.id.listView_collect_info);
        // The first page holds 20 of the 22 collected articles and starts with the newest, 32,
        // which leaves 22 - 20 = 2 for the next page.
        assertEquals(20, rows(list).size());
        assertEquals("32", ((NewsInfoBean) rows(list).get(0)).getId());

        // Asking for the next page appends the remaining two, so the list reaches 22 and ends with
        // the oldest, article 1.
        pull(list, true);
        assertEquals(22, rows(list).size());
        assertEquals("1", ((NewsInfoBean) rows(list).get(21)).getId());
        // With all 22 shown, another page request adds no rows and only shows the no-more-data
        // toast.
        pull(list, true);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(22, rows(list).size());

        // Tapping index 1 opens the article held at data index 0, which is 32, with collection
        // type 1.
        tapRow(list, 1);
        HealthInfoDetailsActivity details = (HealthInfoDetailsActivity) nextActivity(collected, HealthInfoDetailsActivity.class);
        NewsInfoBean article = (NewsInfoBean) details.getIntent().getSerializableExtra(NewsInfoBean.class.getName());
        assertEquals("32", article.getId());
        assertEquals(1, article.getCollection_type());
        leaveWhileLoading(collected, null);
    }
}
