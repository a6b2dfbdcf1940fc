/*
 * Shows one doctor's profile, read from a serialized DoctorInfoBean in the launching intent, and
 * lets the user favourite the doctor, follow or unfollow, buy, chat, call, and open the service
 * rows. onCreate reads the bean, then init_UI binds views and listeners, and update_UI fills in
 * the text and the two header controls. Clicks post requests through ServerAPI, naming one of the
 * inner response handler classes. On success those handlers change a flag on the bean and send a
 * message to DoctorDetailsActivityHandler, which shows a toast and refreshes the header. The bean
 * and mainApplication.doctorInfoBean_private are the shared state that every branch reads, and
 * leaving the screen hands the updated bean back to the caller.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class DoctorDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Application singleton used here for logging, the user's rand value, the shared
     * doctorInfoBean_private, and the start and finish navigation helpers.
     */
    private MainApplication mainApplication;
    /**
     * Counted loading dialog: each request handler that calls iLoadingTypeCount_Add in onStart
     * calls iLoadingTypeCount_subtract in onFinish, so the two calls must stay paired. onDestroy
     * sets it to null, so a request that finishes later skips the subtract.
     */
    public CustomProgressDialog customProgressDialog;
    /**
     * Created in onCreate, so its messages are handled on the main thread; the HTTP callbacks send
     * message codes here rather than redrawing the views themselves.
     */
    private DoctorDetailsActivityHandler handler;
    /**
     * Doctor being shown. It is null when the intent has no extras or no entry under the bean's
     * class name, and most actions then do nothing. The response handlers change its
     * collection_type and attention_type, and the back paths return it to the caller with those
     * changes.
     */
    private DoctorInfoBean doctorInfoBean;

    private ImageView img_title_left;//左上角返回图标
    private ImageView img_title_right;//右上角收藏图标

    private ImageView img_doctor;////医生头像
    private TextView tv_doctor_name;////医生姓名
    private TextView tv_doctor_position;////医生职称
    private TextView tv_doctor_group;////所属集团名
    private TextView tv_doctor_team;////所属团队名
    private TextView tv_doctor_good_at;////医生擅长疾病
    private TextView tv_doctor_description;////医生简介
    private Button bt_submit;////立即购买

    private View v_buttom_line;////ScrollView底部空白控件

    private Button bt_chat;//在线咨询
    private Button bt_phone;//拨打电话

    private ScrollView scrollView;

    /**
     * The six service rows get click listeners only when doctorInfoBean is non-null, and each
     * click is then gated on the shown doctor being the user's private doctor.
     */
    private TableRow tableRow_consult;
    private TableRow tableRow_registration;
    private TableRow tableRow_health_plan;
    private TableRow tableRow_health_record;
    private TableRow tableRow_health_remind;
    private TableRow tableRow_counseling;

    /**
     * Title text that works as a follow or unfollow toggle: its current text, not a bean field,
     * decides which request a click sends.
     */
    private TextView tv_title_tight;


    /**
     * The bean must be read before init_UI, because init_UI attaches the row and follow listeners
     * only when the bean is non-null. update_UI must run after init_UI, because it writes into the
     * views that init_UI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with ExitActivity; onDestroy removes it again, so the add and
        // remove calls must stay matched.
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_doctor_details);
        mainApplication = MainApplication.getMainApplication();
        customProgressDialog = new CustomProgressDialog(this);
        handler = new DoctorDetailsActivityHandler();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                doctorInfoBean = (DoctorInfoBean) bundle.getSerializable(DoctorInfoBean.class.getName());
            }
        }
        mainApplication.logUtil.d("doctorInfoBean:" + doctorInfoBean);
        init_UI();
        update_UI();
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        // Dismisses the dialog only if it is showing. The field is then nulled, so nothing later
        // in this activity's life can reopen it.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;

        Intent intent = getIntent();
        intent.putExtra(DoctorInfoBean.class.getName(), doctorInfoBean);
        super.onDestroy();
    }

    /**
     * Returns the bean, with any collection or attention change made on this screen, as a
     * RESULT_OK result through mainApplication.finishActivity. The title back icon does exactly
     * the same, so the caller sees the same data either way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra(DoctorInfoBean.class.getName(), doctorInfoBean);
        mainApplication.finishActivity(DoctorDetailsActivity.this, 3, RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                Intent intent = getIntent();
                intent.putExtra(DoctorInfoBean.class.getName(), doctorInfoBean);
                mainApplication.finishActivity(DoctorDetailsActivity.this, 3, RESULT_OK, intent);
                break;
            // Favourite request. This branch is reachable only while collection_type is 0, because
            // upUI_img_title_right removes the click listener once it becomes 1. It sends the
            // user's rand value and the doctor's player id.
            case R.id.img_title_right:
                if (doctorInfoBean != null) {
                    RequestParams params = new RequestParams();
                    params.put("rand", mainApplication.userInfo.getRand());
                    params.put("doctor_id", doctorInfoBean.getPlayer_id());
                    mainApplication.logUtil.d("doctor_id:" + doctorInfoBean.getPlayer_id());
                    ServerAPI.post(this, "Doctor/setCollection", params, AsyncHttpResponseHandler_Doctor_setCollection.class, null);
                }
                break;
            // Opens BuyActivity with request code 10. onActivityResult checks that same code to
            // refresh the private doctor after a successful purchase.
            case R.id.bt_submit:
                if (doctorInfoBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(DoctorInfoBean.class.getName(), doctorInfoBean);
                    mainApplication.logUtil.d("doctorInfoBean:" + doctorInfoBean);
                    mainApplication.startActivityForResult(DoctorDetailsActivity.this, BuyActivity.class, 4, 10, bundle);
                }
                break;
            // Every service row uses the same gate: the shown doctor's player id must equal the
            // player id of mainApplication.doctorInfoBean_private. For example, private id "12"
            // and shown id "12" opens the screen, while shown id "15" only shows a toast. Some
            // rows use can_not_use2 and others can_not_use.
            case R.id.tableRow_health_record:
                if (doctorInfoBean != null && mainApplication.doctorInfoBean_private != null &&
                        mainApplication.doctorInfoBean_private.getPlayer_id().equals(doctorInfoBean.getPlayer_id())) {
                    mainApplication.startActivity(this, ClientDetailsActivity.class, 4, false, null);
                } else {
                    Toast.makeText(this, getString(R.string.can_not_use2), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_health_remind:
                if (doctorInfoBean != null && mainApplication.doctorInfoBean_private != null &&
                        mainApplication.doctorInfoBean_private.getPlayer_id().equals(doctorInfoBean.getPlayer_id())) {
                    mainApplication.startActivity(this, ToolActivity.class, 4, false, null);
                } else {
                    Toast.makeText(this, getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            // The id and name are taken from doctorInfoBean_private. The gate has just proven that
            // its player id matches the shown doctor's.
            case R.id.tableRow_consult:
                if (doctorInfoBean != null && mainApplication.doctorInfoBean_private != null &&
                        mainApplication.doctorInfoBean_private.getPlayer_id().equals(doctorInfoBean.getPlayer_id())) {
                    Bundle bundle_campaignActivity = new Bundle();
                    bundle_campaignActivity.putString("talks_user_id", mainApplication.doctorInfoBean_private.getPlayer_id());
                    bundle_campaignActivity.putString("talks_user_name", mainApplication.doctorInfoBean_private.getName());
                    mainApplication.startActivity(this, ConsultActivity.class, 4, false, bundle_campaignActivity);
                } else {
                    Toast.makeText(this, getString(R.string.can_not_use2), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_registration:
                if (doctorInfoBean != null && mainApplication.doctorInfoBean_private != null &&
                        mainApplication.doctorInfoBean_private.getPlayer_id().equals(doctorInfoBean.getPlayer_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(DoctorInfoBean.class.getName(), doctorInfoBean);
                    mainApplication.startActivity(this, RegistrationUserActivity.class, 4, false, bundle);
                } else {
                    Toast.makeText(this, getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_health_plan:
                if (doctorInfoBean != null && mainApplication.doctorInfoBean_private != null &&
                        mainApplication.doctorInfoBean_private.getPlayer_id().equals(doctorInfoBean.getPlayer_id())) {
                    Bundle bundle_Department = new Bundle();
                    bundle_Department.putSerializable(DoctorInfoBean.class.getName(), doctorInfoBean);
                    mainApplication.startActivity(this, HealthPlanActivity.class, 4, false, bundle_Department);
                } else {
                    Toast.makeText(this, getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_counseling:
                if (doctorInfoBean != null && mainApplication.doctorInfoBean_private != null &&
                        mainApplication.doctorInfoBean_private.getPlayer_id().equals(doctorInfoBean.getPlayer_id())) {
                    Bundle bundle_Department = new Bundle();
                    bundle_Department.putSerializable(DoctorInfoBean.class.getName(), doctorInfoBean);
                    mainApplication.startActivity(this, CounselingActivity.class, 4, false, bundle_Department);
                } else {
                    Toast.makeText(this, getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            // The trimmed title text is compared with the setAttention and rsetAttention strings
            // to choose a follow or unfollow request. If the text matches neither, for instance
            // while upUI_tv_title_tight has not yet set it, no request is sent.
            case R.id.tv_title_tight:
                if (doctorInfoBean != null) {
                    RequestParams params = new RequestParams();
                    params.put("rand", mainApplication.userInfo.getRand());
                    params.put("doctor_id", doctorInfoBean.getPlayer_id());
                    mainApplication.logUtil.d("doctor_id:" + doctorInfoBean.getPlayer_id());
                    if (getString(R.string.setAttention).equals(tv_title_tight.getText().toString().trim())) {
                        ServerAPI.post(this, "Doctor/setAttention", params, AsyncHttpResponseHandler_Doctor_setAttention.class, null);
                    } else if (getString(R.string.rsetAttention).equals(tv_title_tight.getText().toString().trim())) {
                        ServerAPI.post(this, "Doctor/rsetAttention", params, AsyncHttpResponseHandler_Doctor_rsetAttention.class, null);
                    }
                }
                break;
            // Unlike the service rows, chat is not gated on the private doctor; it passes the
            // shown doctor's own id and name to ConsultActivity.
            case R.id.bt_chat:
                if (doctorInfoBean != null) {
                    Bundle bundle_campaignActivity = new Bundle();
                    bundle_campaignActivity.putString("talks_user_id", doctorInfoBean.getPlayer_id());
                    bundle_campaignActivity.putString("talks_user_name", doctorInfoBean.getName());
                    mainApplication.startActivity(this, ConsultActivity.class, 4, false, bundle_campaignActivity);
                }
                break;
            case R.id.bt_phone:
                // Dials only when the phone string is non-null and non-empty. ACTION_CALL places
                // the call directly rather than opening the dialer, and Android requires the
                // CALL_PHONE permission for that.
                if (doctorInfoBean != null && doctorInfoBean.getPhone() != null&& !"".equals(doctorInfoBean.getPhone())) {
                    Intent intent_call = new Intent();
                    intent_call.setAction(Intent.ACTION_CALL);
                    mainApplication.logUtil.d("doctorInfoBean.getPhone():"+doctorInfoBean.getPhone());
                    intent_call.setData(Uri.parse("tel:" + doctorInfoBean.getPhone()));
                    startActivity(intent_call);
                }
                break;
        }
    }

    /**
     * Only request code 10, from BuyActivity, is handled, and resultCode is not checked. When the
     * returned isSuccess extra is true, the user's private doctor is fetched again so the
     * service-row gate uses fresh data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (data != null) {
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    mainApplication.logUtil.d("isSuccess:" + isSuccess);
                    if (isSuccess) {
                        RequestParams params_getDoctorbyMy = new RequestParams();
                        params_getDoctorbyMy.put("rand", mainApplication.userInfo.getRand());
                        ServerAPI.post(this, "Doctor/getDoctorbyMy", params_getDoctorbyMy, AsyncHttpResponseHandler_Doctor_getDoctorbyMy.class, null);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the views and attaches listeners. It runs in onCreate and again when the
     * getDoctorbyMy refresh succeeds, so each run sets the listeners afresh on the same views.
     */
    private void init_UI() {
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        img_title_right = (ImageView) findViewById(R.id.img_title_right);
        img_title_right.setOnClickListener(this);
        img_title_right.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        img_doctor = (ImageView) findViewById(R.id.img_doctor);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_doctor_position = (TextView) findViewById(R.id.tv_doctor_position);
        tv_doctor_group = (TextView) findViewById(R.id.tv_doctor_group);
        tv_doctor_team = (TextView) findViewById(R.id.tv_doctor_team);
        tv_doctor_good_at = (TextView) findViewById(R.id.tv_doctor_good_at);
        tv_doctor_description = (TextView) findViewById(R.id.tv_doctor_description);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        //ScrollView底部空白控件
        v_buttom_line = findViewById(R.id.v_buttom_line);

        bt_chat = (Button) findViewById(R.id.bt_chat);
        bt_chat.setOnClickListener(this);
        bt_phone = (Button) findViewById(R.id.bt_phone);
        bt_phone.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tableRow_consult = (TableRow) findViewById(R.id.tableRow_consult);
        tableRow_registration = (TableRow) findViewById(R.id.tableRow_registration);
        tableRow_health_plan = (TableRow) findViewById(R.id.tableRow_health_plan);
        tableRow_health_record = (TableRow) findViewById(R.id.tableRow_health_record);
        tableRow_health_remind = (TableRow) findViewById(R.id.tableRow_health_remind);
        tableRow_counseling = (TableRow) findViewById(R.id.tableRow_counseling);

        tv_title_tight = (TextView) findViewById(R.id.tv_title_tight);

        mainApplication.logUtil.d("doctorInfoBean:" + doctorInfoBean);
        mainApplication.logUtil.d("mainApplication.doctorInfoBean_private:" + mainApplication.doctorInfoBean_private);
        mainApplication.logUtil.d("doctorInfoBean:" + (doctorInfoBean != null ? doctorInfoBean.getPlayer_id() : null));
        // The rows and the follow toggle become clickable only with a bean present; the click
        // branches also re-check for null.
        if (doctorInfoBean != null) {
            tableRow_consult.setOnClickListener(this);
            tableRow_consult.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            tableRow_registration.setOnClickListener(this);
            tableRow_registration.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            tableRow_health_plan.setOnClickListener(this);
            tableRow_health_plan.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            tableRow_health_record.setOnClickListener(this);
            tableRow_health_record.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            tableRow_health_remind.setOnClickListener(this);
            tableRow_health_remind.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            tableRow_counseling.setOnClickListener(this);
            tableRow_counseling.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tv_title_tight.setOnClickListener(this);
            tv_title_tight.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        }
    }

    /**
     * Fills the profile from the bean and does nothing when the bean is null, so the layout's
     * default contents stay in place.
     */
    private void update_UI() {
        if (doctorInfoBean != null) {
            tv_doctor_name.setText(doctorInfoBean.getName());
            tv_doctor_good_at.setText(doctorInfoBean.getDoctor_zy());
            // The image address is a fixed base path followed by the bean's header_img value,
            // displayed with the application's options_3 settings.
            ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + doctorInfoBean.getHeader_img(), img_doctor, mainApplication.options_3);
            tv_doctor_description.setText(doctorInfoBean.getPlayer_sm_app());
            tv_doctor_position.setText(doctorInfoBean.getDoctor_zhiwei());
            tv_doctor_group.setText(doctorInfoBean.getCompany_name());
            String strHospital_names = "";
            if (doctorInfoBean.getHospital_name() != null) {
                // Hospital names are joined with no separator: a list with names "A" and "B" gives
                // "AB". A null list leaves the team text empty.
                for (int i = 0; i < doctorInfoBean.getHospital_name().size(); i++) {
                    strHospital_names = strHospital_names + doctorInfoBean.getHospital_name().get(i).getName();
                }
            }
            tv_doctor_team.setText(strHospital_names);
            // Both header refreshes read fields of doctorInfoBean directly, so they are only
            // called inside this non-null branch.
            upUI_img_title_right();
            upUI_tv_title_tight();
        }
    }

    /**
     * A collection_type of 0 shows collect2 and enables the click. A value of 1 shows collect and
     * removes the listener, so the same doctor cannot be favourited twice. Any other value leaves
     * the icon and listener unchanged.
     */
    private void upUI_img_title_right() {
        if (doctorInfoBean.getCollection_type() == 0) {
            img_title_right.setImageResource(R.drawable.collect2);
            img_title_right.setOnClickListener(this);
        } else if (doctorInfoBean.getCollection_type() == 1) {
            img_title_right.setImageResource(R.drawable.collect);
            img_title_right.setOnClickListener(null);
        }
    }

    /**
     * If the private doctor has doctor_type_new 2 and is the shown doctor, attention_type is
     * forced to 1, so the toggle offers unfollow. If the private doctor has doctor_type_new 1, the
     * toggle is hidden whatever the bean says. Otherwise attention_type 0 shows setAttention and 1
     * shows rsetAttention, and other values leave the text unchanged.
     */
    private void upUI_tv_title_tight() {
        if (mainApplication.doctorInfoBean_private != null &&
                mainApplication.doctorInfoBean_private.getDoctor_type_new() == 2 &&
                doctorInfoBean.getPlayer_id().equals(mainApplication.doctorInfoBean_private.getPlayer_id())) {
            doctorInfoBean.setAttention_type(1);
        }
        if (mainApplication.doctorInfoBean_private != null &&
                mainApplication.doctorInfoBean_private.getDoctor_type_new() == 1) {
            tv_title_tight.setVisibility(View.GONE);
        } else {
            if (doctorInfoBean.getAttention_type() == 0) {
                tv_title_tight.setText(getString(R.string.setAttention));
            } else if (doctorInfoBean.getAttention_type() == 1) {
                tv_title_tight.setText(getString(R.string.rsetAttention));
            }
        }
    }

    /**
     * Runs UI updates for the response handlers. Each success handler changes the bean first and
     * then sends its code, so the refresh methods called here already see the new value.
     */
    private class DoctorDetailsActivityHandler extends Handler {
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;//更新列表,添加数据至顶部
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;//更新列表,添加数据至底部
        public static final int DOCTOR_SET_COLLECTION_SUCCEED = 3;//收藏医生成功
        public static final int UPDATE_LISTVIEW = 4;//更新列表
        public static final int GET_DOCTOR_BY_MY_SUCCESS = 5;
        public static final int Attention_SUCCESS = 6;
        public static final int rsetAttention_SUCCESS = 7;

        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                // The response handler has already set collection_type to 1, so this refresh
                // switches the icon to collect and disables further clicks.
                case DOCTOR_SET_COLLECTION_SUCCEED://收藏医生成功
                    Toast toast3 = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_collection_succeed), Toast.LENGTH_LONG);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    upUI_img_title_right();
                    break;
                // Code -2 is sent by every handler's onFailure.
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                // Re-runs init_UI after doctorInfoBean_private has been replaced. update_UI is not
                // called here, so the title toggle keeps its current text; the favourite icon is
                // set again from the doctor.
                case GET_DOCTOR_BY_MY_SUCCESS:
                    init_UI();
                    upUI_img_title_right();
                    break;
                // After a follow, the shown doctor becomes the private doctor unless one with
                // doctor_type_new 1 is already set. That makes the ids match, which unlocks the
                // service rows on this screen.
                case Attention_SUCCESS:
                    Toast toast1 = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_Attention_succeed), Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                    if (mainApplication.doctorInfoBean_private == null ||
                            mainApplication.doctorInfoBean_private.getDoctor_type_new() != 1) {
                        mainApplication.doctorInfoBean_private = doctorInfoBean;
                    }
                    upUI_tv_title_tight();
                    break;
                // An unfollow clears the private doctor only if it was this same doctor with
                // doctor_type_new 2. Any other private doctor is kept.
                case rsetAttention_SUCCESS:
                    Toast toast2 = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_rsetAttention_succeed), Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    if (mainApplication.doctorInfoBean_private != null &&
                            mainApplication.doctorInfoBean_private.getDoctor_type_new() == 2 &&
                            mainApplication.doctorInfoBean_private.getPlayer_id().equals(
                                    doctorInfoBean.getPlayer_id())) {
                        mainApplication.doctorInfoBean_private = null;
                    }
                    upUI_tv_title_tight();
                    break;
            }
        }
    }

    /**
     * Handles the favourite request. onStart and onFinish bracket the loading count. A body whose
     * status code is 0 counts as success and sets collection_type to 1 before notifying the
     * handler. A non-zero code shows the server's message, an unparsable body shows a generic
     * failure toast, and a non-200 status is only logged.
     */
    public class AsyncHttpResponseHandler_Doctor_setCollection extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
            mainApplication.logUtil.d("onStart");
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    doctorInfoBean.setCollection_type(1);
                    Message msg = new Message();
                    msg.what = DoctorDetailsActivityHandler.DOCTOR_SET_COLLECTION_SUCCEED;
                    handler.sendMessage(msg);
                } else if (resultInfo != null && resultInfo.getStatus() != null) {
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, resultInfo.getStatus().getMsg(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_collection_failure), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetches the user's private doctor without touching the loading dialog. The parsed bean
     * replaces doctorInfoBean_private even when it is null, but the refresh message is sent only
     * when it is non-null.
     */
    public class AsyncHttpResponseHandler_Doctor_getDoctorbyMy extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
            mainApplication.logUtil.d("onStart");
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                mainApplication.doctorInfoBean_private = (DoctorInfoBean) DataUtil.getInstance()
                        .getBean_fromResult(arg2, DoctorInfoBean.class);
                if (mainApplication.doctorInfoBean_private != null) {
                    Message msg = new Message();
                    msg.what = DoctorDetailsActivityHandler.GET_DOCTOR_BY_MY_SUCCESS;
                    handler.sendMessage(msg);
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Follow request with the same status handling as the favourite request. On status code 0 it
     * sets attention_type to 1 before sending Attention_SUCCESS, so the refresh then shows the
     * unfollow text.
     */
    public class AsyncHttpResponseHandler_Doctor_setAttention extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
            mainApplication.logUtil.d("onStart");
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    doctorInfoBean.setAttention_type(1);
                    Message msg = new Message();
                    msg.what = DoctorDetailsActivityHandler.Attention_SUCCESS;
                    handler.sendMessage(msg);
                } else if (resultInfo != null && resultInfo.getStatus() != null) {
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, resultInfo.getStatus().getMsg(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_Attention_failure), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Unfollow request that mirrors the follow handler. On status code 0 it sets attention_type to
     * 0 before sending rsetAttention_SUCCESS, so the refresh shows the follow text unless the
     * private-doctor rule forces it back to 1.
     */
    public class AsyncHttpResponseHandler_Doctor_rsetAttention extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
            mainApplication.logUtil.d("onStart");
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    doctorInfoBean.setAttention_type(0);
                    Message msg = new Message();
                    msg.what = DoctorDetailsActivityHandler.rsetAttention_SUCCESS;
                    handler.sendMessage(msg);
                } else if (resultInfo != null && resultInfo.getStatus() != null) {
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, resultInfo.getStatus().getMsg(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(DoctorDetailsActivity.this, getString(R.string.app_rsetAttention_failure), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Equals the literal 10 that the buy click passes to startActivityForResult and that
     * onActivityResult matches on.
     */
    public final static int requestCode = 10;
}
