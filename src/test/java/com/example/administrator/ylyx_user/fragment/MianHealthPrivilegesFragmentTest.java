/*
 * Checks the health privileges tab before and after following a doctor, and the name search that
 * leads to a doctor's details. Three parallel arrays line up each service row with the screen it
 * should open and the message it gives without a private doctor, so one loop can tap every row.
 * Following, searching and row taps go through DoctorTestBase helpers.
 */
package com.example.administrator.ylyx_user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.ClientDetailsActivity;
import com.example.administrator.ylyx_user.activity.ConsultActivity;
import com.example.administrator.ylyx_user.activity.CounselingActivity;
import com.example.administrator.ylyx_user.activity.DoctorDetailsActivity;
import com.example.administrator.ylyx_user.activity.DoctorTestBase;
import com.example.administrator.ylyx_user.activity.HealthPlanActivity;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.activity.RegistrationUserActivity;
import com.example.administrator.ylyx_user.activity.SearchDoctorActivity;
import com.example.administrator.ylyx_user.activity.ToolActivity;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;

import org.junit.Test;

public class MianHealthPrivilegesFragmentTest extends DoctorTestBase {
    /**
     * Index i of ROWS, SCREENS and MESSAGES describes the same row, so the three arrays must keep
     * the same order and length.
     */
    private static final int[] ROWS = {R.id.tableRow_health_record, R.id.tableRow_health_remind, R.id.tableRow_consult,
            R.id.tableRow_registration, R.id.tableRow_health_plan, R.id.tableRow_counseling};
    private static final Class<?>[] SCREENS = {ClientDetailsActivity.class, ToolActivity.class, ConsultActivity.class,
            RegistrationUserActivity.class, HealthPlanActivity.class, CounselingActivity.class};
    /**
     * The health record and consult rows give can_not_use2; the other four give can_not_use.
     */
    private static final int[] MESSAGES = {R.string.can_not_use2, R.string.can_not_use, R.string.can_not_use2,
            R.string.can_not_use, R.string.can_not_use, R.string.can_not_use};

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Without a private doctor the rows only give their messages; a followed doctor fills the card and opens them. */
    @Test
    public void tabShowsPrivateDoctorAndOpensServiceRows() {
        MainActivity main = login(PHONE, PASSWORD);
        tab(main, R.id.radioButton3);
        // With no private doctor, the tab shows the search bar.
        assertTrue(main.findViewById(R.id.layout_doctor_search).isShown());
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            assertEquals(main.getString(MESSAGES[i]), lastToast());
        }
        // No row opened a screen while there was no private doctor.
        assertNull(shadowOf(main).getNextStartedActivity());

        toggleFollow(openDoctor(main, "李"));
        // The card is expected only after the tab is left and shown again, so the test switches to
        // the fourth tab and back.
        tab(main, R.id.radioButton4);
        tab(main, R.id.radioButton3);
        waitFor("the doctor's card", () -> main.findViewById(R.id.layout_doctor_info).isShown());
        assertFalse(main.findViewById(R.id.layout_doctor_search).isShown());
        assertEquals("私人医生·李明华", text(main, R.id.tv_title));
        assertEquals("李明华", text(main, R.id.tv_doctor_name));
        assertEquals("主任医师", text(main, R.id.tv_doctor_position));
        assertEquals("高血压、冠心病、心律失常的诊治", text(main, R.id.tv_doctor_good_at));
        assertEquals("心血管健康团队", text(main, R.id.tv_doctor_group));
        // The team text is two hospital names joined with no separator.
        assertEquals("市第一人民医院市中医院", text(main, R.id.tv_doctor_team));
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            // getNextStartedActivity hands out started intents one at a time, so each read pairs
            // with the row just tapped.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
        }
    }

    /** Name search: its messages, the results screen, a row's details, and collecting there coming back to the row. */
    @Test
    public void searchByName() {
        MainActivity main = login(PHONE, PASSWORD);
        tab(main, R.id.radioButton3);
        main.findViewById(R.id.img_search).performClick();
        // An empty search asks for a name and starts nothing.
        assertEquals(main.getString(R.string.input_searchName), lastToast());
        type(main, R.id.et_search, "钱");
        main.findViewById(R.id.img_search).performClick();
        // A name with no match only shows the app_loading_none toast.
        waitFor("no doctor found", () -> main.getString(R.string.app_loading_none).equals(lastToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        type(main, R.id.et_search, "明");
        main.findViewById(R.id.img_search).performClick();
        SearchDoctorActivity search = (SearchDoctorActivity) nextActivity(main, SearchDoctorActivity.class);
        ListView rows = list(search, R.id.listView_collect_doctor);
        // The wrapped adapter's count leaves out the list's header view, so 1 means exactly one
        // matching doctor.
        assertEquals(1, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        tapRow(rows, 0);
        DoctorDetailsActivity details = (DoctorDetailsActivity) nextActivity(search, DoctorDetailsActivity.class);
        assertEquals("李明华", ((TextView) details.findViewById(R.id.tv_doctor_name)).getText().toString());
        // collect2 is shown before collecting; after the tap the icon turns to collect.
        assertEquals(R.drawable.collect2, icon(details));
        details.findViewById(R.id.img_title_right).performClick();
        waitFor("the collection", () -> icon(details) == R.drawable.collect);
        assertEquals(details.getString(R.string.app_collection_succeed), lastToast());
        // Once collected, the icon loses its listener, so it cannot be tapped again.
        assertFalse(details.findViewById(R.id.img_title_right).hasOnClickListeners());
        details.findViewById(R.id.img_title_left).performClick();
        // Hands the details screen's result code and intent to the search screen as if it had
        // returned.
        shadowOf(search).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Position 1 is the first doctor after the header, and its collection type now reads 1.
        assertEquals(1, ((DoctorInfoBean) rows.getItemAtPosition(1)).getCollection_type());
    }
}
