/*
 * Feeds pushes in through the push SDK's deliver call, reaches the reminders screen from a
 * followed doctor's details page, and reads its pull-to-refresh list. The helpers build the push
 * bundle, fake a downward drag with touch events, and read a row's title past the list header.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.GetuiMSG;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import net.tsz.afinal.FinalDb;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ToolActivityTest extends DoctorTestBase {

    /** Hands a payload to the push receiver the way the push service does. */
    private static void push(Context context, String text) {
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        extras.putByteArray("payload", text.getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", "t1");
        // The message id is built from the text's hash rather than fixed, so it changes with the
        // text.
        extras.putString("messageid", "m" + text.hashCode());
        PushManager.deliver(context, extras);
    }

    /** Drags the list down past its header and lets go, as a pull to refresh. */
    private static void pull(PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves from y 40 to 1000 in steps of 30, 33 move events in all, ending where the release
        // happens.
        for (int y = 40; y <= 1000; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    private static String row(ListView rows, int n) {
        // Position 0 is the list's header, so the nth data row sits at n + 1; each item is a map
        // whose title key holds the text.
        return (String) ((Map<?, ?>) rows.getItemAtPosition(n + 1)).get("title");
    }

    /** Pushes are notified and stored, listed newest first, added live, reloaded on pull; the calendar's absence is only logged. */
    @Test
    public void remindersListPushes() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // Pushed before the screen opens, so this row must come from storage when the list first
        // loads.
        push(main, "按时服药");
        DoctorDetailsActivity details = openDoctor(main, "李");
        toggleFollow(details);
        details.findViewById(R.id.tableRow_health_remind).performClick();
        ToolActivity tool = (ToolActivity) nextActivity(details, ToolActivity.class);
        ListView rows = ((PullToRefreshListView) tool.findViewById(R.id.listView_message)).getRefreshableView();
        assertEquals("按时服药", row(rows, 0));
        NotificationManager notifications = (NotificationManager) tool.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes use notification id 1, so the second push replaces the first one's text.
        assertEquals("按时服药", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());

        // The short sleeps make each new item's time strictly later, so newest-first order is
        // unambiguous.
        Thread.sleep(5);
        push(tool, "明早空腹抽血");
        waitFor("the new push in the list", () -> "明早空腹抽血".equals(row(rows, 0)));
        assertEquals("按时服药", row(rows, 1));
        assertEquals("明早空腹抽血", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());

        Thread.sleep(5);
        GetuiMSG stored = new GetuiMSG();
        stored.setContent("复诊提醒");
        stored.setTime(System.currentTimeMillis());
        // Saved straight into the database without a push, so only the reload on pull can bring it
        // into the list.
        FinalDb.create(tool.getApplicationContext()).save(stored);
        pull((PullToRefreshListView) tool.findViewById(R.id.listView_message));
        waitFor("the reload on pull", () -> "复诊提醒".equals(row(rows, 0)));

        // With activity checking on, Robolectric refuses to start an intent that no installed
        // activity handles, which reproduces the missing calendar.
        shadowOf(tool.getApplication()).checkActivities(true);
        tool.findViewById(R.id.bt_submit).performClick();
        assertNull(shadowOf(tool).getNextStartedActivity());
        assertFalse(tool.isFinishing());
    }
}
