/*
 * Drives the chat with the private doctor against the test server. It sends text with an inserted
 * emoji, a gallery picture and a camera photo; shows messages a polling TalkService delivers, with
 * a notification; and groups stored history by day, paging back 20 at a time. Each test has the
 * seeded patient follow doctor 101 and opens the chat from the private doctor tab. shown()
 * flattens the expandable list into display order, last() takes its newest entry, and shownRow()
 * finds a laid-out row to inspect its views.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.Talk;
import com.example.administrator.ylyx_user.service.TalkService;
import com.example.administrator.ylyx_user.tool.FinalUtil;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

public class ConsultActivityTest extends AppTestBase {
    /**
     * The greeting the poll test expects as the oldest message shown in the chat.
     */
    private static final String WELCOME = "您好，我是李医生，有问题可以随时留言。";

    /**
     * Logs the phone's account in through the API and returns the rand value from the reply's data
     * object, which later API calls pass as their rand parameter; each call makes a fresh login.
     */
    static String rand(String phone) throws Exception {
        return api("LoginReg/login", "username", phone, "pass", PASSWORD).getJSONObject("data").getString("rand");
    }

    /** A real PNG file on disk, as a gallery holds. */
    static File picture() throws Exception {
        File file = File.createTempFile("pick", ".png");
        // A blank 40x30 RGB image written as PNG, so the app receives a file that decodes as a
        // real image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The seeded patient follows doctor 101, logs in, and a row of the private doctor tab opens its screen. */
    static Activity openFromPrivateDoctorTab(int row, Class<? extends Activity> screen) throws Exception {
        // The follow is made through the API before logging in, and the wait below holds until the
        // app has set its private doctor, so the tapped row finds it.
        api("Doctor/setAttention", "rand", rand(PHONE), "doctor_id", "101");
        MainActivity main = login(PHONE, PASSWORD);
        main.findViewById(R.id.radioButton3).performClick();
        waitFor("the private doctor", () -> MainApplication.getMainApplication().doctorInfoBean_private != null);
        main.findViewById(row).performClick();
        return nextActivity(main, screen);
    }

    private static List<Talk> shown(ConsultActivity chat) {
        // Children are read group by group in adapter order, so index 0 is the earliest message
        // shown and the last index the newest, which every assertion on order relies on.
        ExpandableListAdapter adapter = list(chat).getExpandableListAdapter();
        List<Talk> talks = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                talks.add((Talk) adapter.getChild(g, c));
            }
        }
        return talks;
    }

    private static android.widget.ExpandableListView list(ConsultActivity chat) {
        // The chat's list is an ExpandableListView inside a pull-to-refresh wrapper; the adapter
        // the screen fills hangs on the inner view.
        return ((PullToRefreshExpandableListView) chat.findViewById(R.id.expandableListView_consult)).getRefreshableView();
    }

    /** The row that the list itself shows for the child, once it is laid out. */
    private static View shownRow(ConsultActivity chat, int group, int child) {
        android.widget.ExpandableListView list = list(chat);
        // The packed (group, child) position becomes a flat position, and the first visible
        // position is subtracted because getChildAt only indexes rows currently laid out; until
        // the row is laid out this returns null, which the waits poll for.
        int flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static Talk last(ConsultActivity chat) {
        List<Talk> talks = shown(chat);
        // Returns null while nothing is shown, so a wait may call it before any message arrives.
        return talks.isEmpty() ? null : talks.get(talks.size() - 1);
    }

    @Test
    public void sendsTextWithEmojiAndAPicture() throws Exception {
        ConsultActivity chat = (ConsultActivity) openFromPrivateDoctorTab(R.id.tableRow_consult, ConsultActivity.class);
        assertEquals("李明华", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // Opening the chat with no earlier messages on this side already shows the no-more-data
        // toast.
        assertEquals("没有更多数据了", lastToast());

        EditText speak = chat.findViewById(R.id.et_speak);
        // Text of spaces only is refused with the empty-content toast instead of being sent.
        speak.setText("   ");
        chat.findViewById(R.id.bt_speak).performClick();
        assertEquals("内容不能为空", lastToast());

        speak.setText("你好");
        // The caret sits after the first character, so picking grid item 2 inserts that emoji's
        // text between the two characters, as the expected string shows.
        speak.setSelection(1);
        chat.findViewById(R.id.emoji_btn).performClick();
        GridView grid = chat.findViewById(R.id.emoji_grid);
        assertTrue(grid.isShown());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("你/笑好", speak.getText().toString());
        chat.findViewById(R.id.bt_speak).performClick();
        waitFor("the sent text", () -> last(chat) != null && "你/笑好".equals(last(chat).getWord()));
        // The sent text is child 0 of group 0, and the wait holds until that row is laid out
        // before its bubble is read.
        waitFor("the sent row", () -> shownRow(chat, 0, 0) != null);
        TextView bubble = shownRow(chat, 0, 0).findViewById(R.id.tv_content_right);
        // The right-hand bubble renders the inserted emoji text as exactly one ImageSpan.
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length);

        chat.findViewById(R.id.toggleButton_add_img).performClick();
        chat.findViewById(R.id.bt_pick_photo).performClick();
        // The pick-photo button starts a GET_CONTENT request for a result; feeding back a file URI
        // of a fresh PNG plays the gallery's answer.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // A picture message has message type 2, and the wait holds until its word is filled in as
        // well.
        waitFor("the sent picture", () -> "2".equals(last(chat).getMessage_type()) && last(chat).getWord() != null);
        // The picture becomes child 1 of the same group; the wait holds until that row is laid out
        // and its right-hand image carries a click listener.
        waitFor("the picture from the server", () -> shownRow(chat, 0, 1) != null
                && shownRow(chat, 0, 1).findViewById(R.id.img_content_right).hasOnClickListeners());

        // Read on the doctor's side, the messages come newest first: the picture's word at index 0
        // and the emoji text at index 1.
        JSONObject got = api("Talkword/getword", "rand", rand("13900000001"));
        assertEquals("你/笑好", got.getJSONArray("data").getJSONObject(1).getString("word"));
        assertEquals(last(chat).getWord(), got.getJSONArray("data").getJSONObject(0).getString("word"));

        // A fresh activity built from the same intent loads both messages again, with the newest
        // keeping the same id.
        ConsultActivity reopened = Robolectric.buildActivity(ConsultActivity.class, chat.getIntent()).setup().get();
        assertEquals(2, shown(reopened).size());
        assertEquals(last(chat).getId(), last(reopened).getId());

        // a camera that writes the photo to the file it was given and hands back an empty intent
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted first; the take-photo button then starts a capture
        // request whose EXTRA_OUTPUT URI names the file the app reads the photo from.
        reopened.findViewById(R.id.bt_take_photo).performClick();
        Intent take = shadowOf(reopened).getNextStartedActivityForResult().intent;
        // Copying a PNG onto that path stands in for the camera's write, because the result intent
        // sent back carries no data.
        Files.copy(picture().toPath(), new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(reopened).receiveResult(take, Activity.RESULT_OK, new Intent());
        waitFor("the sent photo", () -> shown(reopened).size() == 3 && "2".equals(last(reopened).getMessage_type())
                && last(reopened).getWord() != null);
        // The lambda types a farewell and taps send on the screen it is handed.
        leaveWhileLoading(reopened, screen -> {
            type(screen, R.id.et_speak, "再见");
            screen.findViewById(R.id.bt_speak).performClick();
        });
    }

    @Test
    public void showsEveryMessageOfAPollWhileOpen() throws Exception {
        ConsultActivity chat = (ConsultActivity) openFromPrivateDoctorTab(R.id.tableRow_consult, ConsultActivity.class);
        String doctor = rand("13900000001");
        // The doctor sends two texts to user 1, the seeded patient, before any poll runs.
        api("Talkword/sendword", "rand", doctor, "receive_id", "1", "message_type", "1", "word", "第一条");
        api("Talkword/sendword", "rand", doctor, "receive_id", "1", "message_type", "1", "word", "第二条/OK");
        // Starting TalkService runs the poll that is expected to bring the greeting and both texts
        // into the open chat.
        ServiceController<TalkService> service = Robolectric.buildService(TalkService.class).create().startCommand(0, 1);
        try {
            waitFor("three messages", () -> shown(chat).size() == 3);
            assertEquals(WELCOME, shown(chat).get(0).getWord());
            assertEquals("第一条", shown(chat).get(1).getWord());
            assertEquals("第二条/OK", last(chat).getWord());
            // The three messages fall into two day groups.
            assertEquals(2, list(chat).getExpandableListAdapter().getGroupCount());
            // started again, as a second login does, it goes on polling; each finished poll's thread ends
            service.startCommand(0, 2);

            // A picture message, type 2 with an image file, sent after the second start must still
            // reach the open chat as a fourth row.
            api("Talkword/sendword", "rand", doctor, "receive_id", "1", "message_type", "2", "img", picture());
            waitFor("the picture", () -> shown(chat).size() == 4);
            assertEquals("2", last(chat).getMessage_type());
            NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification posted under id 1 names the sender and shows the picture label for
            // a type-2 message.
            Notification notification = shadowOf(nm).getNotification(1);
            assertEquals("李明华: 图片", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Counts live threads named handlerThread across the JVM; a count above one would mean
            // finished polls leave their threads running.
            waitFor("the finished polls' threads to end", () -> Thread.getAllStackTraces().keySet().stream()
                    .filter(thread -> "handlerThread".equals(thread.getName()) && thread.isAlive()).count() <= 1);
        } finally {
            // Destroying the service in finally tears it down even when an assertion above fails.
            service.destroy();
        }
        // After the service is destroyed the chat still shows all four messages.
        assertEquals(4, shown(chat).size());
    }

    /** Stores the i-th message of the chat history, 15 to a day from the day given, sides taking turns. */
    private static void saveTalk(FinalDb db, Calendar day, int i) {
        Talk talk = new Talk();
        talk.setId(i);
        // Even i are sent by user 1 to 101 and odd i the other way, so the two sides alternate.
        talk.setSend_id(i % 2 == 0 ? "1" : "101");
        talk.setReceive_id(i % 2 == 0 ? "101" : "1");
        talk.setMessage_type("1");
        talk.setWord("第" + i + "条");
        // (i - 1) / 15 picks the day and i minutes keep the order within it. For example, i = 15
        // lands on day 0 at +15 minutes and i = 16 on day 1 at +16 minutes, so 1–15, 16–30 and
        // 31–45 fill three days.
        talk.setInsert_time(day.getTimeInMillis() + (i - 1) / 15 * 86400000L + i * 60000L);
        db.save(talk);
    }

    @Test
    public void groupsByDayAndPagesBackThroughHistory() throws Exception {
        ConsultActivity chat = (ConsultActivity) openFromPrivateDoctorTab(R.id.tableRow_consult, ConsultActivity.class);
        FinalDb db = FinalDb.create(chat.getApplicationContext());
        Calendar day = Calendar.getInstance();
        // A morning start time keeps every message on its day, since at most 45 minutes are added.
        day.set(2015, Calendar.MARCH, 1, 9, 0, 0);
        for (int i = 1; i <= 45; i++) {
            saveTalk(db, day, i);
        }
        // A new activity is built so that it loads the 45 stored messages when created; its first
        // page holds the newest 20, ids 26 to 45.
        chat = Robolectric.buildActivity(ConsultActivity.class, chat.getIntent()).setup().get();
        ExpandableListAdapter adapter = list(chat).getExpandableListAdapter();
        assertEquals(20, shown(chat).size());
        assertEquals(26, shown(chat).get(0).getId());
        assertEquals(45, last(chat).getId());
        // Ids 26–30 belong to the second day and 31–45 to the third, so group 0 holds 5 children
        // and group 1 the other 15.
        assertEquals("2015-03-02", adapter.getGroup(0));
        assertEquals(5, adapter.getChildrenCount(0));
        assertEquals("2015-03-03", adapter.getGroup(1));

        PullToRefreshExpandableListView pull = chat.findViewById(R.id.expandableListView_consult);
        // onRefresh is called directly and idling the main looper runs the posted work. It loads
        // 20 older messages, ids 6 to 45, and adds the first day's group (6–15), which fills the
        // second day to 15.
        chat.onRefresh(pull);
        ShadowLooper.idleMainLooper();
        assertEquals(40, shown(chat).size());
        assertEquals(6, shown(chat).get(0).getId());
        assertEquals("2015-03-01", adapter.getGroup(0));
        assertEquals(15, adapter.getChildrenCount(1));
        assertEquals(3, adapter.getGroupCount());
        // The third page has only 5 left, ids 1 to 5, bringing the total to 45.
        chat.onRefresh(pull);
        ShadowLooper.idleMainLooper();
        assertEquals(45, shown(chat).size());
        // The toast record is cleared so the no-more-data toast waited for below must come from
        // this pull and not from opening the chat.
        ShadowToast.reset();
        chat.onRefresh(pull);
        waitFor("no more", () -> "没有更多数据了".equals(lastToast()));
        assertEquals(45, shown(chat).size());

        // a new message arrives (stored and announced, as TalkService does); the next pull shows no row twice
        saveTalk(db, day, 46);
        // The broadcast with this action makes the open chat reload, and idling the looper
        // delivers it.
        MainApplication.getMainApplication().lbm.sendBroadcast(new Intent(FinalUtil.dataUpdeted_ConsultActivity));
        ShadowLooper.idleMainLooper();
        assertEquals(46, last(chat).getId());
        chat.onRefresh(pull);
        ShadowLooper.idleMainLooper();
        // After the new message arrived, pulling back still gives 46 distinct rows, with no
        // message counted twice.
        assertEquals(46, shown(chat).size());
    }
}
