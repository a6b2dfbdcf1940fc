/*
 * Runs login, following doctor 101, the third tab and its health plan row through the real
 * screens, then checks the plan title and the four-part plan text shown for that private doctor.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.administrator.ylyx_user.HealthNewsTestBase;
import com.example.administrator.ylyx_user.R;

import org.junit.Test;

public class HealthPlanActivityTest extends HealthNewsTestBase {
    @Test
    public void showsThePrivateDoctorsPlan() {
        MainActivity main = login(PHONE, PASSWORD);
        // Following 101 first makes it the user's private doctor, and the expected title and text
        // below are that doctor's plan.
        follow("101");
        tab(main, R.id.radioButton3);
        main.findViewById(R.id.tableRow_health_plan).performClick();
        HealthPlanActivity plan = (HealthPlanActivity) nextActivity(main, HealthPlanActivity.class);
        settle();
        assertEquals("第一周健康计划", ((TextView) plan.findViewById(R.id.tv_health_plan_title)).getText().toString());
        assertEquals("早晨：起床后测量血压并记录\n饮食：每日食盐不超过6克，多吃蔬菜水果\n运动：晚饭后散步30分钟\n睡眠：22:30前入睡",
                ((TextView) plan.findViewById(R.id.tv_health_plan_conten)).getText().toString());
        leaveWhileLoading(plan, null);
    }
}
