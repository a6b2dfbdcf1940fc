package com.example.administrator.ylyx_user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the health-news tests: other clients' calls to the server, list rows and pulls. */
public abstract class HealthNewsTestBase extends AppTestBase {
    protected static final String DOCTOR_PHONE = "13900000001"; // doctor 101

    /** The logged-in patient follows the doctor as private doctor, as the doctor-details screen does. */
    protected static void follow(String doctorId) {
        api("Doctor/setAttention", "rand", MainApplication.getMainApplication().userInfo.getRand(), "doctor_id", doctorId);
    }

    /** Doctor 101 publishes an article of the type; returns its id. */
    protected static String publish(int type, String title) {
        String rand = api("LoginReg/login", "username", DOCTOR_PHONE, "pass", PASSWORD).optJSONObject("data").optString("rand");
        return api("News/addNews", "rand", rand, "type", String.valueOf(type), "title", title).optJSONObject("data").optString("id");
    }

    /** Opens a tab of the main screen and waits for its replies. */
    protected static void tab(MainActivity main, int radioButton) {
        main.findViewById(radioButton).performClick();
        settle();
    }

    /** The list's own rows, without the pull and header rows. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add((T) adapter.getItem(i));
        return rows;
    }

    /** Taps the row at the list view position (header rows included). */
    protected static void tapRow(PullToRefreshListView list, int position) {
        ListView view = list.getRefreshableView();
        view.performItemClick(null, position, view.getAdapter().getItemId(position));
    }

    /** Pulls the list down (or up): calls the refresh listener the screen set, as the library does, and waits. */
    protected static void pull(PullToRefreshBase<?> list, boolean up) {
        try {
            Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener2 = (PullToRefreshBase.OnRefreshListener2) field.get(list);
            if (listener2 == null) {
                field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
                field.setAccessible(true);
                ((PullToRefreshBase.OnRefreshListener) field.get(list)).onRefresh(list);
            } else if (up) {
                listener2.onPullUpToRefresh(list);
            } else {
                listener2.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    /** Hands the finished child's result back to the activity that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }
}
