/*
 * Exercises the doctor details screen reached through the private doctor tab's search, using the
 * steps DoctorTestBase shares. One test chats, buys and calls while a service row refuses with a
 * toast. Another opens a followed doctor from the collected-doctors list, and the last follows
 * then unfollows a doctor so the private doctor and the health-plan row change with it. Started
 * screens are read from the shadow's next started intent, so assertNull after a refused tap shows
 * nothing was started.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;

import org.junit.Test;

public class DoctorDetailsActivityTest extends DoctorTestBase {

    /**
     * Checks the next started intent's target: the component's class name, or the action when the
     * intent has no component, as with the call intent.
     */
    private static Intent next(DoctorDetailsActivity details, String className) {
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(className, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        return intent;
    }

    /** Chat, buy and call; the service rows stay shut. */
    @Test
    public void chatBuyAndCall() {
        MainActivity main = login(PHONE, PASSWORD);
        DoctorDetailsActivity details = openDoctor(main, "李");
        details.findViewById(R.id.bt_chat).performClick();
        // Searching for this name finds doctor 101, whose id the chat receives as talks_user_id.
        assertEquals("101", next(details, ConsultActivity.class.getName()).getStringExtra("talks_user_id"));
        details.findViewById(R.id.bt_submit).performClick();
        Intent buy = next(details, BuyActivity.class.getName());
        assertEquals("101", ((DoctorInfoBean) buy.getSerializableExtra(DoctorInfoBean.class.getName())).getPlayer_id());
        details.findViewById(R.id.bt_phone).performClick();
        // The phone button starts ACTION_CALL with a tel: URI holding the doctor's number.
        assertEquals("tel:13900000001", next(details, Intent.ACTION_CALL).getDataString());
        // The registration row only toasts can_not_use and starts no screen.
        details.findViewById(R.id.tableRow_registration).performClick();
        assertEquals(details.getString(R.string.can_not_use), lastToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** Collected doctors, from the personal centre: a row opens that doctor's details, shut to another's private patient. */
    @Test
    public void collectedDoctorOpensDetails() {
        MainActivity main = login(PHONE, PASSWORD);
        // Following the doctor this search finds adds them to the collected doctors, the single
        // row waited for below.
        toggleFollow(openDoctor(main, "赵"));
        tab(main, R.id.radioButton4);
        main.findViewById(R.id.tableRow_collect_doctor).performClick();
        CollectDoctorActivity collected = (CollectDoctorActivity) nextActivity(main, CollectDoctorActivity.class);
        ListView rows = list(collected, R.id.listView_collect_doctor);
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter's count leaves the
        // header out.
        waitFor("the collected doctors", () -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        tapRow(rows, 0);
        DoctorDetailsActivity details = (DoctorDetailsActivity) nextActivity(collected, DoctorDetailsActivity.class);
        assertEquals("王芳", ((TextView) details.findViewById(R.id.tv_doctor_name)).getText().toString());
        // Opened from the collection, the details show the collect icon, yet the consult row
        // toasts can_not_use2 and starts nothing.
        assertEquals(R.drawable.collect, icon(details));
        details.findViewById(R.id.tableRow_consult).performClick();
        assertEquals(details.getString(R.string.can_not_use2), lastToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        leaveWhileLoading(collected, null);
    }

    /** Following makes the doctor the private one and opens the service rows; unfollowing shuts them again. */
    @Test
    public void followThenUnfollow() {
        MainActivity main = login(PHONE, PASSWORD);
        DoctorDetailsActivity details = openDoctor(main, "赵");
        TextView toggle = details.findViewById(R.id.tv_title_tight);
        // The toggle reads setAttention before following and rsetAttention after; toggleFollow
        // waits for the text to change.
        assertEquals(details.getString(R.string.setAttention), toggle.getText().toString());
        toggleFollow(details);
        assertEquals(details.getString(R.string.rsetAttention), toggle.getText().toString());
        assertEquals(details.getString(R.string.app_Attention_succeed), lastToast());
        // Following makes doctor 103 the application's private doctor, after which the health-plan
        // row starts HealthPlanActivity.
        assertEquals("103", MainApplication.getMainApplication().doctorInfoBean_private.getPlayer_id());
        details.findViewById(R.id.tableRow_health_plan).performClick();
        next(details, HealthPlanActivity.class.getName());

        toggleFollow(details);
        assertEquals(details.getString(R.string.setAttention), toggle.getText().toString());
        assertEquals(details.getString(R.string.app_rsetAttention_succeed), lastToast());
        // Unfollowing sets doctorInfoBean_private back to null, and the same row returns to the
        // can_not_use toast.
        assertNull(MainApplication.getMainApplication().doctorInfoBean_private);
        details.findViewById(R.id.tableRow_health_plan).performClick();
        assertEquals(details.getString(R.string.can_not_use), lastToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        // The lambda taps the follow toggle on the screen it is handed.
        leaveWhileLoading(details, screen -> screen.findViewById(R.id.tv_title_tight).performClick());
    }
}
