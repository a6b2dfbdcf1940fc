package com.example.administrator.ylyx_user.activity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The private-doctor steps several tests share: tabs, the search, a result's details, following. */
public abstract class DoctorTestBase extends AppTestBase {

    /** Taps a tab of the main screen and lets its fragment come up. */
    protected static void tab(MainActivity main, int radioId) {
        main.findViewById(radioId).performClick();
        waitFor("the tab", () -> ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId() == radioId
                && main.getFragmentManager().findFragmentById(R.id.layout_mian_content).isResumed());
    }

    /** The drawable resource of the details screen's collect icon. */
    protected static int icon(DoctorDetailsActivity details) {
        return shadowOf(((ImageView) details.findViewById(R.id.img_title_right)).getDrawable()).getCreatedFromResId();
    }

    protected static ListView list(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Taps the row of the n-th item (0 = first) of a pull-to-refresh list, below its header. */
    protected static void tapRow(ListView list, int n) {
        list.performItemClick(null, n + 1, list.getItemIdAtPosition(n + 1));
    }

    /** On the private-doctor tab, searches for name and opens the first result's details. */
    protected static DoctorDetailsActivity openDoctor(MainActivity main, String name) {
        tab(main, R.id.radioButton3);
        type(main, R.id.et_search, name);
        main.findViewById(R.id.img_search).performClick();
        SearchDoctorActivity search = (SearchDoctorActivity) nextActivity(main, SearchDoctorActivity.class);
        tapRow(list(search, R.id.listView_collect_doctor), 0);
        return (DoctorDetailsActivity) nextActivity(search, DoctorDetailsActivity.class);
    }

    /** Taps the follow toggle and waits for the server's answer to turn it round. */
    protected static void toggleFollow(DoctorDetailsActivity details) {
        TextView toggle = details.findViewById(R.id.tv_title_tight);
        String before = toggle.getText().toString();
        toggle.performClick();
        waitFor("the follow toggle", () -> !before.equals(toggle.getText().toString()));
    }
}
