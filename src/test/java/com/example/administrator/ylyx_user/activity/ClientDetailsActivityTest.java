/*
 * Tests the health-record screen and its more-info form against the server that AppTestBase
 * starts. Each test opens the record from the private-doctor tab, waits for a filled field as the
 * sign that the record has loaded, then changes values through the screen's dialogs and saves
 * them. It then builds a fresh activity from the same intent, so the values it checks come from
 * the server's copy and not from the old screen. Two tests end with leaveWhileLoading, which
 * destroys the reopened screen while its load is held and only then lets the reply arrive.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.CTInfoBean;
import com.example.administrator.ylyx_user.tool.SelectPicPopupWindow;
import com.example.administrator.ylyx_user.tool.wheelspinner.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ClientDetailsActivityTest extends AppTestBase {
    /**
     * Only the phone field is waited on; the other fields are asserted after it is non-empty, on
     * the assumption that they arrive in the same reply.
     */
    private static ClientDetailsActivity openRecord() throws Exception {
        ClientDetailsActivity record = (ClientDetailsActivity) ConsultActivityTest.openFromPrivateDoctorTab(
                R.id.tableRow_health_record, ClientDetailsActivity.class);
        waitFor("the record", () -> text(record, R.id.edt_phone).length() > 0);
        return record;
    }

    /**
     * A new activity built from the old intent loads again from the server, so what it shows is
     * what was saved.
     */
    private static ClientDetailsActivity reopen(Activity record) {
        ClientDetailsActivity again = Robolectric.buildActivity(ClientDetailsActivity.class, record.getIntent()).setup().get();
        waitFor("the record again", () -> text(again, R.id.edt_phone).length() > 0);
        return again;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GridView grid(Activity record) {
        return record.findViewById(R.id.gridView_ct);
    }

    @Test
    public void showsAndSavesMyDetails() throws Exception {
        // opened with no user stored, it asks nothing of the server and does not crash
        Robolectric.buildActivity(ClientDetailsActivity.class).setup();
        ClientDetailsActivity record = openRecord();
        assertEquals("健康档案·张三", text(record, R.id.tv_title));
        assertEquals("张三", text(record, R.id.edt_name));
        assertEquals("男", text(record, R.id.tv_sex));
        assertEquals("35", text(record, R.id.tv_age));
        assertEquals("13800000000", text(record, R.id.edt_phone));
        // The seeded record has three CT grid cells and three history rows; the add test below
        // grows the grid from three cells to four.
        assertEquals(3, grid(record).getAdapter().getCount());
        assertEquals(3, ((ListView) record.findViewById(R.id.listView_history)).getAdapter().getCount());

        record.findViewById(R.id.tv_sex).performClick();
        // The tv2 option in the sex dialog is the one the reopened screen later shows as "女".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        record.findViewById(R.id.tv_age).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelView1)).setCurrentItem(40);
        // Wheel item 40 is shown as "40岁" on this screen, while the reopened screen shows the
        // saved age as plain "40".
        wheel.findViewById(R.id.textView_sure).performClick();
        assertEquals("40岁", text(record, R.id.tv_age));
        ((EditText) record.findViewById(R.id.edt_address)).setText("上海市浦东新区");
        // img_title_right saves the record; the "修改成功" toast is taken as the server's answer to
        // that save.
        record.findViewById(R.id.img_title_right).performClick();
        waitFor("the save", () -> "修改成功".equals(lastToast()));

        ClientDetailsActivity again = reopen(record);
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("40", text(again, R.id.tv_age));
        assertEquals("上海市浦东新区", text(again, R.id.edt_address));
        leaveWhileLoading(again, null);
    }

    @Test
    public void addsBrowsesAndCaptionsCtPictures() throws Exception {
        ClientDetailsActivity record = openRecord();
        GridView grid = grid(record);
        // Tapping the image in cell 2 of the three starts the picture popup for a result. After
        // the add there are four cells, and the new item sits at position 2.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.imageView).performClick();
        Intent toPopup = shadowOf(record).getNextStartedActivityForResult().intent;
        SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class, toPopup).setup().get();
        popup.findViewById(R.id.bt_pick_photo).performClick();
        Intent pick = shadowOf(popup).getNextStartedActivityForResult().intent;
        // The picker's result is faked as an OK reply carrying a file URI from picture(), after
        // which the popup finishes with its own result.
        shadowOf(popup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ConsultActivityTest.picture())));
        assertTrue(popup.isFinishing());
        // The popup's result is handed back to the record by hand, since the two activities were
        // built separately.
        shadowOf(record).receiveResult(toPopup, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(4, grid.getAdapter().getCount());
        CTInfoBean added = (CTInfoBean) grid.getAdapter().getItem(2);
        // report_img is filled only once the upload has finished, so waiting on it keeps the
        // reopen below from running ahead of the upload.
        waitFor("the upload", () -> added.getReport_img() != null && !added.getReport_img().isEmpty());

        // A click listener on cell 0's image is taken as the sign that its picture has come back
        // from the server.
        waitFor("the picture from the server", () -> grid.getChildAt(0) != null
                && grid.getChildAt(0).findViewById(R.id.imageView).hasOnClickListeners());
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        Dialog large = ShadowDialog.getLatestDialog();
        // The enlarged picture is a dialog whose content root holds an ImageView as its first
        // child.
        assertTrue(large.isShowing() && ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);

        // getView with a null convertView builds a new view for position 2 whose caption is tapped
        // to open the edit dialog.
        TextView caption = grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_describe);
        caption.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText)).setText("腹部B超");
        edit.findViewById(R.id.textView_sure).performClick();
        // The bean's word changes only after the caption has been saved, so this waits for the
        // server round trip.
        waitFor("the caption", () -> "腹部B超".equals(added.getWord()));

        GridView again = grid(reopen(record));
        assertEquals(4, again.getAdapter().getCount());
        // After reopening, position 2 still holds the added picture with its caption and the same
        // report_img path.
        assertEquals("腹部B超", ((CTInfoBean) again.getAdapter().getItem(2)).getWord());
        assertEquals(added.getReport_img(), ((CTInfoBean) again.getAdapter().getItem(2)).getReport_img());
    }

    @Test
    public void fillsAndSavesTheMoreInfoForm() throws Exception {
        ClientDetailsActivity record = openRecord();
        record.findViewById(R.id.tableRow_moreInfo).performClick();
        ClientMoreInfoActivity form = (ClientMoreInfoActivity) nextActivity(record, ClientMoreInfoActivity.class);
        // The birthplace field reading "北京" is taken as the sign that the form has loaded.
        waitFor("the form", () -> "北京".equals(text(form, R.id.edt_birthplace)));
        assertEquals("更多资料·李明华", text(form, R.id.tv_title));
        assertEquals("A型", text(form, R.id.tv_bloodTypes));
        assertEquals("青霉素", text(form, R.id.edt_drug_allergy));

        // Option 3 in each list dialog is saved as "O型" for blood type and as "差" for housing
        // conditions, as the reopened form shows.
        pick(form, R.id.tableRow_bloodTypes, 3);
        pick(form, R.id.tableRow_conditions, 3);
        assertEquals("O型", text(form, R.id.tv_bloodTypes));
        ((EditText) form.findViewById(R.id.edt_profession)).setText("教师");
        form.findViewById(R.id.bt_submit).performClick();
        waitFor("the save", () -> "成功".equals(lastToast()));

        // Built again from the form's intent, it reloads from the server, which is how the saved
        // profession is checked.
        ClientMoreInfoActivity again = Robolectric.buildActivity(ClientMoreInfoActivity.class, form.getIntent()).setup().get();
        waitFor("the form again", () -> "教师".equals(text(again, R.id.edt_profession)));
        assertEquals("O型", text(again, R.id.tv_bloodTypes));
        assertEquals("差", text(again, R.id.tv_housing_conditions));
        assertEquals("北京", text(again, R.id.edt_birthplace));
        leaveWhileLoading(again, null);
    }

    /** Taps the row and picks the option at the position in the list dialog it opens. */
    private static void pick(Activity form, int row, int position) {
        form.findViewById(row).performClick();
        ListView options = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The position is passed both as the item position and as the id, and a freshly built row
        // stands in for the tapped view.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }
}
