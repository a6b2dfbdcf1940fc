/*
 * Shows one customer's details and lets the user edit them and add image records. onCreate builds
 * the views and, when the application holds a user, posts a load request. Its response handler
 * parses the reply into clientDetailsInfoBean and sends UPDATE_UI to ClientDetailsActivityHandler,
 * which on the main thread fills the form, the age and sex dialogs, the image grid and the sorted
 * history list. The title's right button posts the edited fields, and onActivityResult with
 * request code 10 saves a picked or captured image into the cache, shows it and uploads it. All
 * three response handler classes share the progress dialog and report outcomes through the same
 * Handler.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.CTImaBrowseAdapter;
import com.example.administrator.ylyx_user.adapter.HistoryAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.CTInfoBean;
import com.example.administrator.ylyx_user.beans.ClientDetailsInfoBean;
import com.example.administrator.ylyx_user.beans.ClientInfoBean;
import com.example.administrator.ylyx_user.beans.RecoveryBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.common.RecoveryBeanComparator;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.customview.Dialog_Wheel_one;
import com.example.administrator.ylyx_user.customview.SexDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.BitmapUtil;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Acts as the single click listener for the title buttons, the sex and age fields and the
 * more-info row, dispatching in onClick by view id.
 */
public class ClientDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * MainApplication
     */
    private MainApplication mainApplication;

    /**
     * layout
     */
    public LinearLayout layout_titel_user_info;
    public LinearLayout layout_titel_inspection_report;
    public LinearLayout layout_titel_history;
    public LinearLayout layout_scrollView_root;
    public TableLayout tblayout_user_info;

    /**
     * Dialog
     */
    public CustomProgressDialog customProgressDialog;

    /**
     * handler
     */
    private ClientDetailsActivityHandler handler;

    /**
     * view
     */
    private ImageView img_title_left;
    private ImageView img_title_right;
    private TextView edt_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView edt_address;
    private TextView edt_phone;
    private GridView gridView_ct;
    private ListView listView_history;
    private TableRow tableRow_moreInfo;
    private ScrollView scrollView;


    /**
     * array
     */
    private ArrayList<CTInfoBean> lstData_CT;
    /**
     * Created in init_listView_history and shared with historyAdapter, so items must be added to
     * this same list object and followed by notifyDataSetChanged for the list view to see them.
     */
    private ArrayList<RecoveryBean> lstData_History;

    /**
     * adapter
     */
    private CTImaBrowseAdapter ctImaBrowseAdapter;
    private HistoryAdapter historyAdapter;

    /**
     * other
     */
    private ClientDetailsInfoBean clientDetailsInfoBean;
    /**
     * Stays null until server data arrives and update_UI builds it; onClick checks for null before
     * showing it or reading str_id.
     */
    private Dialog_Wheel_one dialog_Wheel_one_age;
    /**
     * Built in update_UI_Info from the server's sex value and bound to tv_sex; its id is what gets
     * sent as "sex" and stored back after a successful update.
     */
    private SexDialog sexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ExitActivity so the activity can be closed together with the others it
        // tracks; onDestroy removes it again.
        ExitActivity.getInstance().addActivity(this);

        setContentView(R.layout.activity_client_details);


        mainApplication = MainApplication.getMainApplication();
        customProgressDialog = new CustomProgressDialog(this);
        // A Handler built with no Looper binds to the calling thread, and onCreate runs on the
        // main thread, so messages sent from the response callbacks are handled where views may be
        // touched.
        handler = new ClientDetailsActivityHandler();

        // The list must exist before init_gridView_ct wraps it in the adapter, and
        // onActivityResult adds uploaded images to it.
        if (lstData_CT == null) {
            lstData_CT = new ArrayList<CTInfoBean>();
        }
        // init_UI has to run before update_UI because it binds the views and creates
        // lstData_History, which update_UI appends to.
        init_UI();
        // clientDetailsInfoBean is still null here, so this call fills nothing; the real fill
        // happens when the handler receives UPDATE_UI after the load request returns.
        update_UI();

        // Without a user in the application no request is made and the form stays empty.
        if(mainApplication.userInfo != null){
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            // Appends a middle dot and the user's name to the layout's title text, so a title
            // "Details" becomes "Details·" followed by the name.
            tv_title.setText(tv_title.getText().toString().trim()+"·"+ mainApplication.userInfo.getName());

            RequestParams params = new RequestParams();
            params.put("rand", mainApplication.userInfo.getRand());
            mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
            params.put("player_id", mainApplication.userInfo.getPlayer_id());
            mainApplication.logUtil.d("player_id:" + mainApplication.userInfo.getPlayer_id());
            // The response handler is passed as a class, with no extra parameters; the reply lands
            // in AsyncHttpResponseHandler_Player_showOneCustomer.
            ServerAPI.post(this, "DoctorMy/showOneCustomer", params, AsyncHttpResponseHandler_Player_showOneCustomer.class, null);
        }

    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        // Dismissing a showing dialog before the window goes away; the field is then nulled, which
        // is why every onFinish checks it for null before counting down.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same finishActivity call as the title's left button, always with
        // RESULT_CANCELED and no data.
        mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;
            case R.id.img_title_right:
                // Sends the current text of the form fields; the server reply is handled by
                // AsyncHttpResponseHandler_Player_changeData, which copies the same values into
                // the local beans on success.
                RequestParams params = new RequestParams();
                params.put("rand", mainApplication.userInfo.getRand());
                mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
                params.put("name", edt_name.getText().toString().trim());
                mainApplication.logUtil.d("name:" + edt_name.getText().toString().trim());
                // Sex and age are sent only once their dialogs exist, that is after the customer
                // data has loaded; before that the request carries name, address and phone only.
                if (sexDialog != null) {
                    params.put("sex", sexDialog.id);
                    mainApplication.logUtil.d("sex:" + sexDialog.id);
                }
                if (dialog_Wheel_one_age != null) {
                    params.put("age", dialog_Wheel_one_age.str_id);
                    mainApplication.logUtil.d("age:" + dialog_Wheel_one_age.str_id);
                }
                params.put("address", edt_address.getText().toString().trim());
                mainApplication.logUtil.d("address:" + edt_address.getText().toString().trim());
                params.put("phone", edt_phone.getText().toString().trim());
                mainApplication.logUtil.d("phone:" + edt_phone.getText().toString().trim());
                ServerAPI.post(this, "Player/changeData", params, AsyncHttpResponseHandler_Player_changeData.class, null);
                break;

            case R.id.tv_sex:
                // The isShowing check keeps a second tap from calling show on a dialog that is
                // already open.
                if (sexDialog != null && !sexDialog.isShowing()) {
                    sexDialog.show();
                }
                break;
            case R.id.tv_age:
                if (dialog_Wheel_one_age != null && !dialog_Wheel_one_age.isShowing()) {
                    dialog_Wheel_one_age.show();
                }
                break;
            case R.id.tableRow_moreInfo:
                // The row does nothing until details have loaded; the ClientInfoBean is stored
                // under its own class name, so the receiving activity must read it with that same
                // key.
                if (clientDetailsInfoBean != null && clientDetailsInfoBean.getInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ClientInfoBean.class.getName(), clientDetailsInfoBean.getInfo());
                    mainApplication.startActivity(this, ClientMoreInfoActivity.class, 4, false, bundle);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only the title images, the more-info row and the sex and age fields get listeners; name,
     * address and phone are plain text views filled from the server and read back on save.
     */
    private void init_UI() {

        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        // Each tappable view also gets the ViewUtil touch listener, applied the same way to every
        // clickable item here.
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        img_title_right = (ImageView) findViewById(R.id.img_title_right);
        img_title_right.setOnClickListener(this);
        img_title_right.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        edt_name = (TextView) findViewById(R.id.edt_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        edt_address = (TextView) findViewById(R.id.edt_address);
        edt_phone = (TextView) findViewById(R.id.edt_phone);
        gridView_ct = (GridView) findViewById(R.id.gridView_ct);
        listView_history = (ListView) findViewById(R.id.listView_history);

        //titel
        layout_titel_user_info = (LinearLayout) findViewById(R.id.layout_titel_user_info);
        layout_titel_inspection_report = (LinearLayout) findViewById(R.id.layout_titel_inspection_report);
        layout_titel_history = (LinearLayout) findViewById(R.id.layout_titel_history);
        layout_scrollView_root = (LinearLayout) findViewById(R.id.layout_scrollView_root);

        tblayout_user_info = (TableLayout) findViewById(R.id.tblayout_user_info);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tableRow_moreInfo = (TableRow) findViewById(R.id.tableRow_moreInfo);
        tableRow_moreInfo.setOnClickListener(this);
        tableRow_moreInfo.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        // Creating the history list and adapter here means lstData_History is never null by the
        // time update_UI runs.
        init_listView_history();
        tv_age.setOnClickListener(this);
        tv_age.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        tv_sex.setOnClickListener(this);
        tv_sex.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
    }

    /**
     * Fills the form, then rebuilds the age dialog on every call, creates the grid adapter only
     * once through the null check, and appends server images and history entries to the adapters'
     * lists.
     */
    private void update_UI() {
        update_UI_Info();
        if (clientDetailsInfoBean != null) {
            initDialog_Wheel_one_tariff();
            if (ctImaBrowseAdapter == null) {
                init_gridView_ct();
            }
            // Images and history are appended only when the server sent a non-empty list; an empty
            // or missing list leaves the grid and history untouched.
            if (clientDetailsInfoBean.getImg() != null && clientDetailsInfoBean.getImg().size() > 0) {
                lstData_CT.addAll(clientDetailsInfoBean.getImg());
                ctImaBrowseAdapter.notifyDataSetChanged();
            }
            if (clientDetailsInfoBean.getAxis() != null && clientDetailsInfoBean.getAxis().size() > 0) {
                lstData_History.addAll(clientDetailsInfoBean.getAxis());
                // Sorting runs after the append so the whole list, not only the new entries,
                // follows RecoveryBeanComparator's order before the adapter is notified.
                Comparator comp = new RecoveryBeanComparator();
                Collections.sort(lstData_History, comp);
                historyAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Needs both the details bean and its info; when info is missing nothing is filled and
     * sexDialog stays null, which in turn keeps sex out of the save request.
     */
    private void update_UI_Info() {
        if (clientDetailsInfoBean != null && clientDetailsInfoBean.getInfo() != null) {
            edt_name.setText(clientDetailsInfoBean.getInfo().getName());
            // A new SexDialog replaces any earlier one each time, seeded with the server's sex
            // value and writing its choice into tv_sex.
            sexDialog = new SexDialog(this, tv_sex, clientDetailsInfoBean.getInfo().getSex());
            tv_age.setText(clientDetailsInfoBean.getInfo().getAge());
            edt_address.setText(clientDetailsInfoBean.getInfo().getAddress());
            edt_phone.setText(clientDetailsInfoBean.getInfo().getPhone());
        }
    }

    /**
     * Builds the age wheel with 120 entries whose ids run from "0" to "119" and whose titles are
     * the number followed by the annum string.
     */
    private void initDialog_Wheel_one_tariff() {
        if (clientDetailsInfoBean == null || clientDetailsInfoBean.getInfo() == null) {
            return;
        }
        String age = clientDetailsInfoBean.getInfo().getAge();
        ArrayList<HashMap<String, String>> lstData1 = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < 120; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", "" + i);
            map.put("title", i + getString(R.string.annum));
            lstData1.add(map);
        }
        // The starting position comes from the stored age only when it is one to three digits:
        // "35" selects 35, while null, "abc" or "1234" fall back to 0.
        dialog_Wheel_one_age = new Dialog_Wheel_one(ClientDetailsActivity.this, tv_age, lstData1, age != null && age.matches("\\d{1,3}") ? Integer.valueOf(age) : 0);
    }

    /**
     * Binds the adapter to lstData_CT itself, so later additions to that list appear after
     * notifyDataSetChanged.
     */
    private void init_gridView_ct() {
        ctImaBrowseAdapter = new CTImaBrowseAdapter(this, lstData_CT);
        gridView_ct.setAdapter(ctImaBrowseAdapter);
    }

    private void init_listView_history() {
        lstData_History = new ArrayList<RecoveryBean>();
        historyAdapter = new HistoryAdapter(this, lstData_History);
        listView_history.setAdapter(historyAdapter);
    }

    /**
     * Computes a ListView height large enough to show every row at once, by inflating each row
     * through the adapter and measuring it.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        HistoryAdapter listAdapter = (HistoryAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an unspecified spec with size 0 in both directions, so each row
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 40px with a 2px divider give
        // 120 + 2 × 2 = 124px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Only request code 10 is handled and resultCode is not consulted; a null data intent skips
     * all work.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                ContentResolver cr = getContentResolver();
                String filename_last = null;
                if (data != null) {
                    Uri mImageCaptureUri;
                    Bitmap bitmap = null;
                    // Two sources are handled: a content URI in the intent is read through
                    // BitmapUtil.getBitmap, otherwise a "filename" extra is taken as relative to
                    // external storage.
                    if (data.getData() != null) {
                        mImageCaptureUri = data.getData();
                        bitmap = BitmapUtil.getBitmap(cr, mImageCaptureUri);
                    } else {
                        mImageCaptureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        filename_last = data.getStringExtra("filename");
                        try {
                            mainApplication.logUtil.d("Environment.getExternalStorageDirectory()+File.separator+filename_last：" +
                                    Environment.getExternalStorageDirectory() + File.separator + filename_last);
                            // The file is decoded, passed through BitmapUtil.comp and then through
                            // BitmapUtil.getBitmap_portrait with the external images URI.
                            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + filename_last);
                            bitmap = BitmapUtil.comp(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This break leaves the switch case, so a decoding failure ends the
                            // whole flow with nothing saved, shown or uploaded.
                            break;
                        }
                        bitmap = BitmapUtil.getBitmap_portrait(cr, mImageCaptureUri, bitmap);
                    }

                    mainApplication.logUtil.d("mImageCaptureUri:" + mImageCaptureUri);
                    mainApplication.logUtil.d("bitmap.getWidth()" + bitmap.getWidth());
                    mainApplication.logUtil.d("bitmap.getHeight()" + bitmap.getHeight());

                    // The copy goes to an "imgCache" folder under the app's own cache directory,
                    // not back to shared storage.
                    String newFolderPath = getCacheDir().getPath() + "/imgCache";
                    String img_path;
                    String fileName;
                    // The saved file keeps the extra's name when one was given; otherwise it takes
                    // the last path segment of the resolved path, so "/x/y/photo.jpg" becomes
                    // "photo.jpg".
                    if (filename_last != null) {
                        fileName = filename_last;
                    } else {
                        img_path = BitmapUtil.getFilePath(cr, mImageCaptureUri);
                        mainApplication.logUtil.d("img_path:" + img_path);
                        fileName = img_path.substring(img_path.lastIndexOf("/") + 1, img_path.length());
                    }
                    mainApplication.logUtil.d("fileName:" + fileName);
                    File newFile = BitmapUtil.save_BitmapToFile(bitmap, newFolderPath, fileName);
                    // Continues only if a non-empty file was written; a null or zero-length result
                    // breaks out before the grid or the server is touched.
                    if (newFile != null && newFile.length() > 0) {
                        mainApplication.logUtil.d("压缩成功");
                    } else {
                        mainApplication.logUtil.d("压缩失败");
                        break;
                    }

                    // The image is added to the grid at once with its local bitmap and the
                    // customer's player id, before the upload answers.
                    CTInfoBean ctInfoBean = new CTInfoBean();
                    ctInfoBean.setPlayer_id(clientDetailsInfoBean.getInfo().getPlayer_id());
                    ctInfoBean.setBitmap(bitmap);
                    lstData_CT.add(ctInfoBean);
                    ctImaBrowseAdapter.notifyDataSetChanged();

                    RequestParams params = new RequestParams();
                    params.put("rand", mainApplication.userInfo.getRand());
                    mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
                    params.put("player_id", clientDetailsInfoBean.getInfo().getPlayer_id());
                    mainApplication.logUtil.d("player_id:" + clientDetailsInfoBean.getInfo().getPlayer_id());
                    try {
                        // Attaching the file can throw FileNotFoundException; it is only logged,
                        // and the request is still sent without the "img" part.
                        params.put("img", newFile);
                        mainApplication.logUtil.d("img:" + newFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
                    // The same bean instance shown in the grid is handed along under the name
                    // "ctInfoBean", which matches the handler's setCtInfoBean; on success the
                    // handler copies server fields into that object in place.
                    ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("ctInfoBean", ctInfoBean);
                    lstParamInfo.add(paramInfo);

                    ServerAPI.post(this, "DoctorMy/addAndChangeImg", params, AsyncHttpResponseHandler_DoctorMy_addAndChangeImg.class, lstParamInfo);
                }
                break;
        }
    }

    /**
     * Handles the reply to the customer load; being an inner class it reaches the activity's
     * fields, and it writes clientDetailsInfoBean on the callback thread, leaving all view work to
     * the Handler.
     */
    public class AsyncHttpResponseHandler_Player_showOneCustomer extends AsyncHttpResponseHandler {
        /**
         * 是否显示ProgressDialog
         */
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog
                (Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if (isShowProgressDialog) {
                // Each onStart add is paired with the subtract in onFinish, so every request that
                // shows the dialog also counts it down once it ends.
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            // customProgressDialog is nulled in onDestroy, so a request that ends after the
            // activity is gone skips the countdown instead of touching it.
            if (isShowProgressDialog && customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));
            Message msg = new Message();
            if (statusCode == 200) {
                mainApplication.logUtil.d("arg0==200");
                // A status of 200 alone is not enough: the body must also parse into a
                // ClientDetailsInfoBean, or the data-exception message is sent instead of
                // UPDATE_UI.
                clientDetailsInfoBean = (ClientDetailsInfoBean) DataUtil.getInstance().getBean_fromResult(responseBody, ClientDetailsInfoBean.class, null, null, null);
                if (clientDetailsInfoBean != null) {
                    msg.what = ClientDetailsActivityHandler.UPDATE_UI;
                } else {
                    msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            // The message is handed to the Handler so update_UI runs on the main thread.
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());
            Message msg = new Message();
            // Network-level failures of any kind map to the connect-exception message, whatever
            // the status code or body.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }


    /**
     * Handles the reply to the field update; on success it mirrors the submitted values into the
     * local copies so the screen and the application agree with the server.
     */
    public class AsyncHttpResponseHandler_Player_changeData extends AsyncHttpResponseHandler {
        /**
         * 是否显示ProgressDialog
         */
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog
                (Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if (isShowProgressDialog) {
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (isShowProgressDialog && customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));
            Message msg = new Message();
            if (statusCode == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(responseBody));
                // A status code of 0 in the result body marks success; any other code, or an
                // unparsable body, shows the failure toast.
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    Toast toast = Toast.makeText(ClientDetailsActivity.this, getString(R.string.app_update) + getString(R.string.app_succeed), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Values are read again from the views rather than from the request, so they
                    // match what was sent only if the fields did not change while the request was
                    // in flight.
                    clientDetailsInfoBean.getInfo().setName(edt_name.getText().toString().trim());
                    // The details bean receives the dialog's sex id, while userInfo below receives
                    // the text shown in tv_sex, so the two hold sex in different forms.
                    clientDetailsInfoBean.getInfo().setSex(sexDialog.id);
                    clientDetailsInfoBean.getInfo().setAge(tv_age.getText().toString().trim());
                    clientDetailsInfoBean.getInfo().setAddress(edt_address.getText().toString().trim());
                    clientDetailsInfoBean.getInfo().setPhone(edt_phone.getText().toString().trim());

                    // Updates the application-wide user so other screens reading userInfo see the
                    // new name, sex, age and phone.
                    mainApplication.userInfo.setName(edt_name.getText().toString().trim());
                    mainApplication.userInfo.setSex(tv_sex.getText().toString().trim());
                    mainApplication.userInfo.setAge(tv_age.getText().toString().trim());
                    mainApplication.userInfo.setPhone(edt_phone.getText().toString().trim());
                    msg.what = ClientDetailsActivityHandler.Player_changeData;
                } else {
                    Toast toast = Toast.makeText(ClientDetailsActivity.this, getString(R.string.app_update) + getString(R.string.app_failure), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } else {
                mainApplication.logUtil.d("arg0!=200");
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }


    /**
     * Handles the reply to an image upload; it fills in the bean that onActivityResult already
     * placed in the grid.
     */
    public class AsyncHttpResponseHandler_DoctorMy_addAndChangeImg extends AsyncHttpResponseHandler {
        /**
         * Holds the grid's own bean, so fields copied into it change the displayed list item
         * rather than a separate copy.
         */
        private CTInfoBean ctInfoBean;
        /**
         * 是否显示ProgressDialog
         */
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog
                (Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        public void setCtInfoBean
                (CTInfoBean ctInfoBean) {
            this.ctInfoBean = ctInfoBean;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if (isShowProgressDialog) {
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (isShowProgressDialog && customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2):" + new String(responseBody));
            Message msg = new Message();
            if (statusCode == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(responseBody));
                // Unlike the update handler, this one also checks getStatus for null before
                // reading the code.
                if (resultInfo != null && resultInfo.getStatus() != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    Toast toast = Toast.makeText(ClientDetailsActivity.this, getString(R.string.app_update) + getString(R.string.app_succeed), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // The reply's data is parsed into a fresh CTInfoBean whose word, id, update
                    // time, report image and player id are copied onto the existing bean; its
                    // local bitmap is kept.
                    CTInfoBean ctInfoBean_current = (CTInfoBean) DataUtil.getInstance().getBean(resultInfo.getData(), CTInfoBean.class);
                    ctInfoBean.setWord(ctInfoBean_current.getWord());
                    ctInfoBean.setId(ctInfoBean_current.getId());
                    ctInfoBean.setUpdate_time(ctInfoBean_current.getUpdate_time());
                    ctInfoBean.setReport_img(ctInfoBean_current.getReport_img());
                    ctInfoBean.setPlayer_id(ctInfoBean_current.getPlayer_id());
                    // Success is reported with the same message id the field update uses.
                    msg.what = ClientDetailsActivityHandler.Player_changeData;
                } else {
                    Toast toast = Toast.makeText(ClientDetailsActivity.this, getString(R.string.app_update) + getString(R.string.app_failure), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } else {
                mainApplication.logUtil.d("arg0!=200");
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread that created it, and is where every response handler ends up, so all
     * view changes after a request happen here.
     */
    private class ClientDetailsActivityHandler extends Handler {
        /**
         * These ids share a switch with the Config_project codes, so they must differ from those
         * values; duplicate case labels would not compile.
         */
        public static final int UPDATE_UI = 0x03;
        public static final int Player_changeData = 0x04;

        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case UPDATE_UI:
                    // Triggers the full fill of form, dialogs, grid and history from the freshly
                    // parsed clientDetailsInfoBean.
                    update_UI();
                    break;

                case Config_project.APP_GET_SERVER_DATA_EXCEPTION:
                    /** 获取服务器数据异常 */
                    Toast.makeText(MainApplication.getMainApplication().getBaseContext(), getString(R.string.app_getServerDataException), Toast.LENGTH_LONG).show();
                    break;
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    /**连接服务器数据异常异常*/
                    Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    // This message is centred on screen, unlike the data-exception toast above,
                    // which keeps the default position.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;

            }
        }
    }


}
