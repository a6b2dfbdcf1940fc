/*
 * Robolectric tests drive MainActivity's personal-centre tab against the running server, using
 * AppTestBase's login, waiting and screen helpers. Each test sets main by logging in and reaches
 * the tab through the fourth radio button. It then checks what taps there start: the listed
 * screens, logout, the picture upload through SelectPicPopupWindow, the about screens, feedback
 * and a session the server rejects. Outcomes are read from Robolectric shadows and, for the
 * uploaded picture, from the server through storedPicture.
 */
package com.example.administrator.ylyx_user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.AboutUsActivity;
import com.example.administrator.ylyx_user.activity.AboutYuLanActivity;
import com.example.administrator.ylyx_user.activity.CollectDoctorActivity;
import com.example.administrator.ylyx_user.activity.CollectInfoActivity;
import com.example.administrator.ylyx_user.activity.FeedbackActivity;
import com.example.administrator.ylyx_user.activity.LoginActivity;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.activity.UpdatePasswordActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.service.TalkService;
import com.example.administrator.ylyx_user.tool.SelectPicPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class MianPersonalCenterFragmentTest extends AppTestBase {
    private MainActivity main;

    /** Logs in and opens the personal centre tab. */
    private void openCentre() {
        main = login(PHONE, PASSWORD);
        main.findViewById(R.id.radioButton4).performClick();
        waitFor("the personal centre", () -> main.findViewById(R.id.tv_user_name) != null);
    }

    /**
     * Gives the shown bitmap only when the view holds a BitmapDrawable; no drawable or any other
     * kind gives null, which is why the waits test for null before asking the width.
     */
    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static MainApplication app() {
        return MainApplication.getMainApplication();
    }

    @Test
    public void showsNameAndServerPictureRowsOpenScreensLogoutReturnsToLogin() {
        openCentre();
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        ImageView picture = main.findViewById(R.id.img_user);
        // Waiting for a width of 64, not just for any bitmap, makes the check pass only once the
        // view holds a picture of the size this test expects from the server.
        waitFor("the server's picture", () -> shown(picture) != null && shown(picture).getWidth() == 64);

        int[] rows = {R.id.tableRow_collect_info, R.id.tableRow_collect_doctor, R.id.tableRow_update_password,
                R.id.tableRow_about_us, R.id.tableRow_feedback};
        Class<?>[] screens = {CollectInfoActivity.class, CollectDoctorActivity.class, UpdatePasswordActivity.class,
                AboutUsActivity.class, FeedbackActivity.class};
        // rows and screens are paired by index. getNextStartedActivity takes the intent off the
        // shadow's queue, so each pass checks only what its own click started; the started screens
        // are not built, so main stays on top for the next click.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // About us is opened once more and built through nextActivity so logout can be seen to
        // close a screen above main too, not main alone.
        main.findViewById(R.id.tableRow_about_us).performClick();
        Activity about = nextActivity(main, AboutUsActivity.class);
        main.findViewById(R.id.bt_logout).performClick();
        assertTrue(main.isFinishing() && about.isFinishing());
        assertNull(app().userInfo);
        nextActivity(main, LoginActivity.class);
    }

    /** Taps the picture, then the window's button, and hands back what the camera or gallery returned. */
    private void choose(int button, Intent result) {
        main.findViewById(R.id.img_user).performClick();
        // The request the picture tap started for result is kept, since main's answer must come
        // back against that same intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric does not start the popup by itself, so it is built from that intent and
        // taken through its lifecycle here.
        SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class, request.intent).setup().get();
        popup.findViewById(button).performClick();
        // The popup's own camera or gallery request is answered with RESULT_OK and the given data,
        // as the system app would; the popup must then finish.
        shadowOf(popup).receiveResult(shadowOf(popup).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertTrue(popup.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The count is taken before waiting, so only a toast shown after this point, from the
        // upload, ends the wait.
        int toasts = ShadowToast.shownToastCount();
        waitFor("the upload", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("修改成功", lastToast());
    }

    @Test
    public void pickedOrTakenPictureIsUploadedStoredAndShown() throws Exception {
        openCentre();
        ImageView picture = main.findViewById(R.id.img_user);
        waitFor("the server's picture", () -> shown(picture) != null && shown(picture).getWidth() == 64);

        // A 120 by 90 PNG is written to the cache and its file Uri goes back as the gallery
        // result's data.
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(R.id.bt_pick_photo, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(120, shown(picture).getWidth());
        assertEquals(120, storedPicture().getWidth());

        // The camera answer carries its picture as a Bitmap in the "data" extra, the shape
        // ACTION_IMAGE_CAPTURE uses when no output file is given; 40 pixels tells it apart from
        // the earlier 120.
        choose(R.id.bt_take_photo, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(40, shown(picture).getWidth());
        assertEquals(40, storedPicture().getWidth());
    }

    /** The picture the user's header_img names on the server. */
    private static Bitmap storedPicture() throws Exception {
        // Logging in again through the server API gives the header_img file name the server now
        // holds, which is appended to the picture URL.
        String name = api("LoginReg/login", "username", PHONE, "pass", PASSWORD).optJSONObject("data").optString("header_img");
        try (InputStream in = new URL(ServerAPI.getPictureUrl() + name).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void aboutUsNamesThePrivateDoctorAndAboutAppShowsServerText() throws Exception {
        main = login(PHONE, PASSWORD);
        api("Doctor/setAttention", "doctor_id", "101", "rand", app().userInfo.getRand());
        main.findViewById(R.id.radioButton3).performClick();
        waitFor("the private doctor", () -> app().doctorInfoBean_private != null);
        main.findViewById(R.id.radioButton4).performClick();
        waitFor("the personal centre", () -> main.findViewById(R.id.tableRow_about_us) != null);

        main.findViewById(R.id.tableRow_about_us).performClick();
        AboutUsActivity about = (AboutUsActivity) nextActivity(main, AboutUsActivity.class);
        // The title joins the about-us text with the private doctor's name, so it can only match
        // once that doctor is known.
        assertEquals("关于我们·李明华", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        about.findViewById(R.id.tableRow_about_yulan).performClick();
        AboutYuLanActivity yulan = (AboutYuLanActivity) nextActivity(about, AboutYuLanActivity.class);
        TextView text = yulan.findViewById(R.id.tv_yulan);
        waitFor("the about text", () -> text.getText().toString().startsWith("本应用为患者提供健康资讯"));
    }

    @Test
    public void feedbackNeedsTextThenIsSentAndCloses() {
        openCentre();
        main.findViewById(R.id.tableRow_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) nextActivity(main, FeedbackActivity.class);
        feedback.findViewById(R.id.button_submit).performClick();
        assertEquals("反馈不能为空", lastToast());
        type(feedback, R.id.edt_content, "希望增加夜间咨询");
        feedback.findViewById(R.id.button_submit).performClick();
        waitFor("the screen to close", feedback::isFinishing);
        assertEquals("反馈成功", lastToast());
        leaveWhileLoading(feedback, screen -> {
            type(screen, R.id.edt_content, "希望增加夜间咨询");
            screen.findViewById(R.id.button_submit).performClick();
        });
    }

    @Test
    public void unknownSessionStopsChatServiceClosesScreensAndReturnsToLogin() {
        openCentre();
        main.findViewById(R.id.tableRow_about_us).performClick();
        AboutUsActivity about = (AboutUsActivity) nextActivity(main, AboutUsActivity.class);
        // Replacing the rand in place lets the next server call, made by AboutYuLanActivity below,
        // carry it.
        app().userInfo.setRand("0123456789abcdef0123456789abcdef");   // a session the server does not know
        ShadowToast.reset();
        about.findViewById(R.id.tableRow_about_yulan).performClick();
        AboutYuLanActivity yulan = (AboutYuLanActivity) nextActivity(about, AboutYuLanActivity.class);

        waitFor("the session-lost message", () -> ShadowToast.showedToast("登录已失效，请重新登录"));
        assertTrue(main.isFinishing() && about.isFinishing() && yulan.isFinishing());
        // Once: one message, one stop of the chat service, one start of the login screen.
        assertEquals(1, ShadowToast.shownToastCount());
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(TalkService.class.getName(), stopped.getComponent().getClassName());
        // Each getNext call takes an entry off the queue, so a null after the first proves one
        // stop and one start, not a repeat from each open screen.
        assertNull(shadowOf(app()).getNextStoppedService());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
