package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.customview.Dialog_Wheel_one;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

public class RegistrationUserActivityTest extends DoctorTestBase {

    /** Follows doctor 101 and opens the booking from the details' registration row. */
    private static RegistrationUserActivity openBooking() {
        DoctorDetailsActivity details = openDoctor(login(PHONE, PASSWORD), "李");
        toggleFollow(details);
        details.findViewById(R.id.tableRow_registration).performClick();
        return (RegistrationUserActivity) nextActivity(details, RegistrationUserActivity.class);
    }

    /** Picks the first hospital, waits for its time slots and opens the time wheel. */
    private static Dialog_Wheel_one openSlots(RegistrationUserActivity booking) {
        ListView hospitals = booking.findViewById(R.id.listView_hospital);
        hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
        waitFor("the hospital's times", () -> ShadowDialog.getShownDialogs().contains(booking.customProgressDialog)
                && !booking.customProgressDialog.isShowing());
        booking.findViewById(R.id.tableRow_diagnose_time).performClick();
        return (Dialog_Wheel_one) ShadowDialog.getLatestDialog();
    }

    private static void submitAndWait(RegistrationUserActivity booking, String message) {
        booking.findViewById(R.id.bt_submit).performClick();
        waitFor(message, () -> message.equals(lastToast()));
    }

    /** The doctor's hospitals, a hospital's slots on the wheel, the visit type, and the booking of a listed slot. */
    @Test
    public void booksListedSlot() {
        RegistrationUserActivity booking = openBooking();
        submitAndWait(booking, booking.getString(R.string.app_time) + booking.getString(R.string.app_no_null));
        assertEquals(2, ((ListView) booking.findViewById(R.id.listView_hospital)).getCount());
        Dialog_Wheel_one wheel = openSlots(booking);
        assertTrue(wheel.isShowing());
        wheel.findViewById(R.id.textView_sure).performClick();
        assertEquals(wheel.str_title, ((TextView) booking.findViewById(R.id.tv_diagnose_time)).getText().toString());
        booking.findViewById(R.id.rb_registration_type2).performClick();
        submitAndWait(booking, booking.getString(R.string.registration_succeed));
        assertTrue(booking.isFinishing());
        leaveWhileLoading(booking, screen -> {
            ListView hospitals = screen.findViewById(R.id.listView_hospital);
            hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
        });
        // opened with no doctor, it shows no hospital and does not crash
        Robolectric.buildActivity(RegistrationUserActivity.class, new Intent().putExtra(DoctorInfoBean.class.getName(), (Serializable) null)).setup();
    }

    /** A time on a day without slots is refused by the app, one at an unlisted hour of a listed day by the server. */
    @Test
    public void refusesTimeOutsideSlots() {
        RegistrationUserActivity booking = openBooking();
        Dialog_Wheel_one wheel = openSlots(booking);
        wheel.findViewById(R.id.textView_sure).performClick();
        String listedDay = wheel.str_id.substring(0, 11);
        wheel.str_id = "2000-01-01 09:00:00";
        submitAndWait(booking, booking.getString(R.string.isDiagnose_time_false));
        wheel.str_id = listedDay + "23:30:00";
        submitAndWait(booking, "所选时间不在医生出诊时间内");
        assertFalse(booking.isFinishing());
    }
}
