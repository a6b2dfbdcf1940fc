/*
 * Checks the health news tab's list for a user with and without a private doctor: which ids appear
 * and in what order, paging with a pull up, and a pull down that puts newly published articles on
 * top.
 */
package com.example.administrator.ylyx_user.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MianHealthInfoFragmentTest extends HealthNewsTestBase {
    /**
     * Joins the rows' ids with commas and no leading comma, so ids 34 and 32 give 34,32; each row
     * must be a NewsInfoBean.
     */
    static String ids(List<?> rows) {
        StringBuilder ids = new StringBuilder();
        for (Object row : rows) ids.append(ids.length() == 0 ? "" : ",").append(((NewsInfoBean) row).getId());
        return ids.toString();
    }

    @Test
    public void privateDoctorsNewsPagesAndPulls() {
        MainActivity main = login(PHONE, PASSWORD);
        follow("101");
        tab(main, R.id.radioButton2);
        PullToRefreshListView list = main.findViewById(R.id.listView_health_info);
        // doctor 101's type 1 news, newest first, 20 a page; the newest is also the header article
        assertEquals("34,32,31,30,28,27,26,24,23,22,20,19,18,16,15,14,12,11,10,8", ids(rows(list)));
        assertEquals("私人医生·李明华", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("规律作息的好处", ((TextView) main.findViewById(R.id.tv_health_info_title)).getText().toString());

        // Loading more adds just article 7, so the list grows from 20 to 21; the next pull finds
        // nothing and the size stays the same.
        pull(list, true);
        assertEquals(21, rows(list).size());
        assertEquals("7", ((NewsInfoBean) rows(list).get(20)).getId());
        pull(list, true);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(21, rows(list).size());

        pull(list, false);
        assertEquals("暂无最新数据", lastToast());
        // one new article: it goes on top and becomes the header article
        String id = publish(1, "新文章");
        // Clearing toasts here lets the zero count below show that a refresh bringing new data
        // gives no toast.
        ShadowToast.reset();
        pull(list, false);
        assertEquals(id, ((NewsInfoBean) rows(list).get(0)).getId());
        // One new article on top of the 21 gives 22.
        assertEquals(22, rows(list).size());
        assertEquals("新文章", ((TextView) main.findViewById(R.id.tv_health_info_title)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutPrivateDoctorAllNewsOfType1() {
        MainActivity main = login(PHONE, PASSWORD);
        tab(main, R.id.radioButton2);
        PullToRefreshListView list = main.findViewById(R.id.listView_health_info);
        // the server's first page holds all news; the type 2 items (33, 29, 25, 21, 17) are left out
        assertEquals("34,32,31,30,28,27,26,24,23,22,20,19,18,16,15", ids(rows(list)));
        assertEquals("健康资讯", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

        pull(list, true);
        // Ten more rows arrive at positions 15 to 24, so the list then holds 25.
        assertEquals("14,12,11,10,8,7,6,4,3,2", ids(rows(list).subList(15, 25)));
        // a new article of each type: only the type 1 one goes on top
        String article = publish(1, "新文章");
        publish(2, "医生答疑");
        pull(list, false);
        assertEquals(article + ",34", ids(rows(list).subList(0, 2)));
        // Only the type 1 article is added, so 25 becomes 26.
        assertEquals(26, rows(list).size());
    }
}
