package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CounselingConsultActivityTest extends HealthNewsTestBase {
    @Test
    public void opensAndWorksAsCoded() {
        // nothing in the app starts this screen; it is declared, so it is started here as Android would
        CounselingConsultActivity consult = Robolectric.buildActivity(CounselingConsultActivity.class).setup().get();
        PullToRefreshListView list = consult.findViewById(R.id.listView_consult);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, rows(list).size());
        pull(list, false);
        assertEquals(10, rows(list).size());

        consult.findViewById(R.id.img_add_img).performClick();
        assertEquals(View.VISIBLE, consult.findViewById(R.id.layout_buttom).getVisibility());
        View send = consult.findViewById(R.id.bt_speak);
        assertEquals(View.GONE, send.getVisibility());
        type(consult, R.id.et_speak, "你好");
        assertEquals(View.VISIBLE, send.getVisibility());
    }
}
