/*
 * Starts the counseling consult screen directly and checks its list: five rows whose shown time
 * and message texts include known values, and five more after a pull for newer. It also checks the
 * input bar, where the add-image button opens the bottom layout and the send button appears only
 * once text is typed.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CounselingConsultActivityTest extends HealthNewsTestBase {
    /** The texts that the list's rows show. */
    private static List<String> shownTexts(PullToRefreshListView list) {
        // Reads only the rows currently laid out as children of the ListView and, in each, the
        // time, left and right TextViews that exist and are shown, so a side hidden in a row is
        // skipped.
        List<String> texts = new ArrayList<>();
        ListView view = list.getRefreshableView();
        for (int i = 0; i < view.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_time, R.id.tv_left, R.id.tv_right}) {
                TextView text = view.getChildAt(i).findViewById(id);
                if (text != null && text.isShown()) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void opensAndWorksAsCoded() {
        // nothing in the app starts this screen; it is declared, so it is started here as Android would
        CounselingConsultActivity consult = Robolectric.buildActivity(CounselingConsultActivity.class).setup().get();
        PullToRefreshListView list = consult.findViewById(R.id.listView_consult);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, rows(list).size());
        // The wait allows for rows being laid out after setup; containsAll ignores order and any
        // further texts.
        waitFor("the rows' texts", () -> shownTexts(list).containsAll(Arrays.asList("2014-11-19", "我给你开药1", "我瞌睡好久了3")));
        // A pull for newer adds five more rows, 5 + 5 = 10.
        pull(list, false);
        assertEquals(10, rows(list).size());

        // The add-image button shows the bottom layout, while the send button stays gone until the
        // input holds text.
        consult.findViewById(R.id.img_add_img).performClick();
        assertEquals(View.VISIBLE, consult.findViewById(R.id.layout_buttom).getVisibility());
        View send = consult.findViewById(R.id.bt_speak);
        assertEquals(View.GONE, send.getVisibility());
        type(consult, R.id.et_speak, "你好");
        assertEquals(View.VISIBLE, send.getVisibility());
    }
}
