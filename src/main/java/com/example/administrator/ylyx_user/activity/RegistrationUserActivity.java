/*
 * Lets the user book a registration with the doctor passed in the intent extras, at one of that
 * doctor's hospitals, in a chosen time slot. onCreate reads the DoctorInfoBean and copies its
 * hospitals into the list, then init_UI wires the views and updateUI fills in the doctor details.
 * Tapping a hospital row posts Doctor/getDoctorHospitalTime. Its response stores
 * lstDoctorHospitalTimeBean and messages the Handler, which builds the time wheel dialog from that
 * list. Submit accepts the chosen time only if it falls inside one of those intervals, then posts
 * Healthcenter/guhao; a successful reply closes the screen. A hospital must therefore be picked
 * and its times loaded before submit can get past its checks.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.HospitalListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorHospitalTimeBean;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.HospitalBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.customview.Dialog_Wheel_one;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.ClickTool;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.DateTool;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * One onClick serves the title back icon, the submit button and the diagnose-time row; each
 * registers this activity as its listener in init_UI.
 */
public class RegistrationUserActivity extends Activity implements View.OnClickListener {
    private MainApplication mainApplication;
    /**
     * Counts overlapping loading requests: each response handler adds one in onStart and subtracts
     * one in onFinish. onDestroy sets it to null, which is why the onFinish methods check for
     * null.
     */
    public CustomProgressDialog customProgressDialog;
    private RegistrationUserActivityHandler handler;

    private DoctorInfoBean doctorInfoBean;
    /**
     * Stays null until the first time response for a selected hospital arrives, and is replaced by
     * each later response. Both the wheel dialog and the submit interval check read it.
     */
    private ArrayList<DoctorHospitalTimeBean> lstDoctorHospitalTimeBean;
    private ImageView img_title_left;
    private TextView tv_diagnose_time;
    private Button bt_submit;
    private ImageView img_doctor;
    private TextView tv_doctor_name;
    private TextView tv_doctor_position;
    private TextView tv_doctor_group;
    private TextView tv_doctor_team;
    private TextView tv_doctor_good_at;
    private TextView tv_to_doctor_name;
    private TextView tv_to_doctor_group;
    private TextView tv_to_doctor_registration_type;
    private TextView tv_user_name;
    private TableRow tableRow_diagnose_time;
    private ListView listView_hospital;
    private TableRow tableRow_hospital;
    /**
     * The same list object is handed to HospitalListViewAdapter, and adapter row ids are used as
     * indexes into it.
     */
    public ArrayList<HospitalBean> hospitalBeanArrayList;
    public HospitalListViewAdapter hospitalListViewAdapter;
    /**
     * Built only once hospital times have loaded. Its str_id holds the time_star of the chosen
     * wheel entry.
     */
    private Dialog_Wheel_one dialog_Wheel_one_time;
    private RadioButton rb_registration_type1;
    private RadioButton rb_registration_type2;
    /**
     * Sent as the request's diagnose_type. It starts at 1 and is changed only by the radio group
     * listener, to 1 or 2.
     */
    private int diagnose_type = 1;
    private RadioGroup rg_registration_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_registration_user);
        mainApplication = MainApplication.getMainApplication();
        customProgressDialog = new CustomProgressDialog(this);
        handler = new RegistrationUserActivityHandler();
        // On a new instance the field is always null, so a fresh empty list is created here before
        // the extras are read.
        if (hospitalBeanArrayList == null) hospitalBeanArrayList = new ArrayList<HospitalBean>();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extra's key is the bean's class name, so the caller must store it under that
                // same key.
                doctorInfoBean = (DoctorInfoBean) bundle.getSerializable(DoctorInfoBean.class.getName());
                if (doctorInfoBean != null && doctorInfoBean.getHospital_name() != null) {
                    // The list is cleared first so the doctor's hospitals are not added a second
                    // time.
                    hospitalBeanArrayList.clear();
                    hospitalBeanArrayList.addAll(doctorInfoBean.getHospital_name());
                }
            }
        }

        mainApplication.logUtil.d("doctorInfoBean:" + doctorInfoBean);
        // init_UI must run before updateUI, because updateUI writes to the views that init_UI
        // looks up. It must also come after the extras are read, because the hospital list is only
        // set up when doctorInfoBean is non-null.
        init_UI();
        updateUI();
        getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        // When a private doctor is set on the application, the title gets "·" and that doctor's
        // name appended.
        if (mainApplication.doctorInfoBean_private != null) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim() + "·" + mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves through the application's finishActivity with RESULT_CANCELED, the same call
        // the title icon and a successful booking use.
        mainApplication.finishActivity(RegistrationUserActivity.this, 3, RESULT_CANCELED, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(RegistrationUserActivity.this, 3, RESULT_CANCELED, null);
                break;
            // Three checks run in order: a time is chosen, the time lies inside a returned
            // interval, and the selected hospital has an id. Each failure shows a toast and breaks
            // before any request is sent.
            case R.id.bt_submit: {
                String str_diagnose_time = null;
                if (dialog_Wheel_one_time != null) str_diagnose_time = dialog_Wheel_one_time.str_id;
                if (str_diagnose_time == null || str_diagnose_time.length() == 0) {
                    Toast.makeText(this, getString(R.string.app_time) + getString(R.string.app_no_null), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Any interval that contains the time sets the flag, and the loop does not stop
                // early. For example, with two intervals where only the second contains the time,
                // the flag becomes true on the second pass. The bounds are parsed with df1 and the
                // chosen time with df2.
                Boolean isDiagnose_time_qj = false;//该时间是否在诊疗时间区间内
                if (lstDoctorHospitalTimeBean != null) {
                    for (int i = 0; i < lstDoctorHospitalTimeBean.size(); i++) {
                        String strTime_star = lstDoctorHospitalTimeBean.get(i).getTime_star();
                        String strTime_end = lstDoctorHospitalTimeBean.get(i).getTime_end();
                        if (DateTool.isAmong(strTime_star, strTime_end, mainApplication.df1, mainApplication.df1, str_diagnose_time, mainApplication.df2))//在时间区间内
                            isDiagnose_time_qj = true;
                    }
                }
                if (!isDiagnose_time_qj) {
                    Toast.makeText(this, getString(R.string.isDiagnose_time_false), Toast.LENGTH_SHORT).show();
                    break;
                }
                // isSelected_radio holds the row id saved by the list's item click, cast back to
                // an int index. A time can only be chosen after a hospital click has set this id,
                // because the wheel dialog exists only after that click's time request returns.
                String hospital_id = hospitalBeanArrayList.get((int) hospitalListViewAdapter.isSelected_radio).getId();
                if (hospital_id == null || hospital_id.length() == 0) {
                    Toast.makeText(this, getString(R.string.hospital) + getString(R.string.app_no_null), Toast.LENGTH_SHORT).show();
                    break;
                }
                // rand comes from the logged-in user's info and goes with each request this screen
                // posts.
                RequestParams params = new RequestParams();
                params.put("rand", mainApplication.userInfo.getRand());
                params.put("doctor_id", doctorInfoBean.getPlayer_id());
                mainApplication.logUtil.d("doctor_id:" + doctorInfoBean.getPlayer_id());
                params.put("diagnose_type", diagnose_type);
                mainApplication.logUtil.d("diagnose_type:" + diagnose_type);
                params.put("diagnose_time", str_diagnose_time);
                mainApplication.logUtil.d("diagnose_time:" + str_diagnose_time);
                params.put("hospital_id", hospital_id);
                mainApplication.logUtil.d("hospital_id:" + hospital_id);
                // The response handler is passed as a class, not as an instance.
                ServerAPI.post(this, "Healthcenter/guhao", params, AsyncHttpResponseHandler_Healthcenter_guhao.class, null);
            }
            break;
            case R.id.tableRow_diagnose_time:
                if (ClickTool.isFastDoubleClick()) break;//快速点击忽略下面的响应
                // Until a hospital's times have loaded the dialog is null, so tapping the row does
                // nothing.
                if (dialog_Wheel_one_time != null && !dialog_Wheel_one_time.isShowing()) {
                    dialog_Wheel_one_time.show();
                }
                break;
            default:
        }
    }

    /**
     * Looks up all views and wires them to this activity. The hospital row gets the
     * press-transparency touch listener and this click listener, but onClick has no case for it.
     */
    private void init_UI() {
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        bt_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        tableRow_diagnose_time = (TableRow) findViewById(R.id.tableRow_diagnose_time);
        tableRow_diagnose_time.setOnClickListener(this);
        tableRow_diagnose_time.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        tableRow_hospital = (TableRow) findViewById(R.id.tableRow_hospital);
        tableRow_hospital.setOnClickListener(this);
        tableRow_hospital.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        tv_diagnose_time = (TextView) findViewById(R.id.tv_diagnose_time);
        img_doctor = (ImageView) findViewById(R.id.img_doctor);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_doctor_position = (TextView) findViewById(R.id.tv_doctor_position);
        tv_doctor_group = (TextView) findViewById(R.id.tv_doctor_group);
        tv_doctor_team = (TextView) findViewById(R.id.tv_doctor_team);
        tv_doctor_good_at = (TextView) findViewById(R.id.tv_doctor_good_at);
        tv_to_doctor_name = (TextView) findViewById(R.id.tv_to_doctor_name);
        tv_to_doctor_group = (TextView) findViewById(R.id.tv_to_doctor_group);
        tv_to_doctor_registration_type = (TextView) findViewById(R.id.tv_to_doctor_registration_type);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        listView_hospital = (ListView) findViewById(R.id.listView_hospital);
        rg_registration_type = (RadioGroup) findViewById(R.id.rg_registration_type);
        // Maps the checked radio button to diagnose_type: type1 gives 1 and type2 gives 2. Other
        // ids leave the value unchanged.
        rg_registration_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_registration_type1:
                        mainApplication.logUtil.d("checkedId==rb_registration_type1");
                        diagnose_type = 1;
                        break;
                    case R.id.rb_registration_type2:
                        mainApplication.logUtil.d("checkedId==rb_registration_type2");
                        diagnose_type = 2;
                        break;
                    default:
                }
            }
        });
        rb_registration_type1 = (RadioButton) findViewById(R.id.rb_registration_type1);
        rb_registration_type2 = (RadioButton) findViewById(R.id.rb_registration_type2);

        if (doctorInfoBean != null) initUI_listView_hospital();
    }

    /**
     * The ListView is set to multiple-choice mode, yet only one box stays checked, because the
     * click handler unchecks the previously saved box itself.
     */
    private void initUI_listView_hospital() {
        hospitalListViewAdapter = new HospitalListViewAdapter(this, hospitalBeanArrayList);
        listView_hospital.setAdapter(hospitalListViewAdapter);
        listView_hospital.setItemsCanFocus(false);
        listView_hospital.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mainApplication.logUtil.d("onItemClick id" + id);
                // The adapter must have set a ViewHolder as each row view's tag, otherwise this
                // cast fails.
                HospitalListViewAdapter.ViewHolder vHollder = (HospitalListViewAdapter.ViewHolder) view.getTag();
                // The box is set to checked before the test, so a tap always selects the row and
                // never toggles it off.
                vHollder.cBox.setChecked(true);

                if (vHollder.cBox.isChecked()) {//当前选中
                    // checkBox_last is the box checked before; it is cleared only when it is a
                    // different box, so tapping the same row keeps it checked.
                    if (hospitalListViewAdapter.checkBox_last != null && !vHollder.cBox.equals(hospitalListViewAdapter.checkBox_last)) {
                        hospitalListViewAdapter.checkBox_last.setChecked(false);//设置原来被选中的checkbox为false
                    }
                    // The row id is stored and later used as an index into hospitalBeanArrayList,
                    // so it must match the row's position in that list.
                    hospitalListViewAdapter.isSelected_radio = id;
                    hospitalListViewAdapter.checkBox_last = vHollder.cBox;

                    // Each selection fetches this doctor's time slots at the chosen hospital. The
                    // response replaces lstDoctorHospitalTimeBean and the Handler rebuilds the
                    // wheel dialog.
                    RequestParams params = new RequestParams();
                    params.put("rand", mainApplication.userInfo.getRand());
                    params.put("doctor_id", doctorInfoBean.getPlayer_id());
                    mainApplication.logUtil.d("doctor_id:" + doctorInfoBean.getPlayer_id());
                    params.put("hospital_id", hospitalBeanArrayList.get((int) id).getId());
                    mainApplication.logUtil.d("hospital_id:" + hospitalBeanArrayList.get((int) id).getId());
                    ServerAPI.post(RegistrationUserActivity.this, "Doctor/getDoctorHospitalTime", params, AsyncHttpResponseHandler_Doctor_getDoctorHospitalTime.class, null);
                } else {
                    hospitalListViewAdapter.isSelected_radio = -1;
                    hospitalListViewAdapter.checkBox_last = null;
                }
                mainApplication.logUtil.d("hospitalListViewAdapter.isSelected_radio" + hospitalListViewAdapter.isSelected_radio);
            }
        });

    }

    /**
     * Turns each time bean into a wheel entry whose id is time_star and whose title is show_time.
     * For example, two beans give two entries, and choosing the second makes str_id that bean's
     * time_star. If no list was parsed, the dialog is dropped and the label is blanked, so submit
     * then fails with the time-required toast.
     */
    private void initDialog_Wheel_one_time() {
        ArrayList<HashMap<String, String>> lstData1 = new ArrayList<HashMap<String, String>>();
        if (lstDoctorHospitalTimeBean != null) {
            for (int i = 0; i < lstDoctorHospitalTimeBean.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", lstDoctorHospitalTimeBean.get(i).getTime_star());
                map.put("title", lstDoctorHospitalTimeBean.get(i).getShow_time());
                lstData1.add(map);
            }
            // Builds a new dialog each time, given the time label view, the entries and start
            // index 0.
            dialog_Wheel_one_time = new Dialog_Wheel_one(this, tv_diagnose_time, lstData1, 0);
            // Both callbacks are empty; the chosen value is read from str_id when the user
            // submits.
            dialog_Wheel_one_time.setOnClick_Callback(new Dialog_Wheel_one.OnClick_Callback() {
                @Override
                public void onClick_sure() {

                }

                @Override
                public void onClick_cancel() {

                }
            });
        } else {
            dialog_Wheel_one_time = null;
            tv_diagnose_time.setText("");
        }


    }


    /**
     * Fills the doctor card and the confirmation rows from doctorInfoBean and the user's name.
     * When the bean is null, nothing is set.
     */
    private void updateUI() {
        if (doctorInfoBean != null) {
            tv_doctor_name.setText(doctorInfoBean.getName());
            tv_doctor_good_at.setText(doctorInfoBean.getDoctor_zy());
            // The image URL is the server picture base with header_img appended, shown using the
            // application's options_3.
            ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + doctorInfoBean.getHeader_img(), img_doctor, mainApplication.options_3);

            tv_doctor_position.setText(doctorInfoBean.getDoctor_zhiwei());
            tv_doctor_group.setText(doctorInfoBean.getCompany_name());
            String strHospital_names = "";
            if (doctorInfoBean.getHospital_name() != null)
                for (int i = 0; i < doctorInfoBean.getHospital_name().size(); i++) {
                    // Names are joined with no separator, so hospitals "A" and "B" display as
                    // "AB".
                    strHospital_names += doctorInfoBean.getHospital_name().get(i).getName();
                }
            tv_doctor_team.setText(strHospital_names);
            tv_to_doctor_name.setText(doctorInfoBean.getName());
            tv_to_doctor_group.setText(doctorInfoBean.getCompany_name());
            tv_user_name.setText(mainApplication.userInfo.getName());
        }
    }

    /**
     * Created in onCreate, so the no-argument constructor binds it to the main thread's looper and
     * UI work here runs on that thread. Codes 1 to 3 are declared but have no case. Other codes,
     * including the non-200 code sent by the time request, fall to default and do nothing.
     */
    private class RegistrationUserActivityHandler extends Handler {
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        public static final int UPDATE_LISTVIEW = 3;
        public static final int GET_DOCTOR_HOSPITAL_TIME_SUCCESS = 4;
        public static final int HEALTHCENTER_GUHAO_SUCCESS = 5;

        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case GET_DOCTOR_HOSPITAL_TIME_SUCCESS:
                    // Rebuilds the wheel from the list the time response just stored.
                    initDialog_Wheel_one_time();
                    break;
                case HEALTHCENTER_GUHAO_SUCCESS:
                    // A successful booking closes the screen with the same cancel result as back.
                    mainApplication.finishActivity(RegistrationUserActivity.this, 3, RESULT_CANCELED, null);
                    break;
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    // The long toast uses the application context and is centred on screen.
                    Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                default:
            }
        }

    }

    /**
     * Loads the time slots for the chosen hospital. isShowProgressDialog is true by default and
     * makes onStart and onFinish adjust the shared loading count.
     */
    public class AsyncHttpResponseHandler_Doctor_getDoctorHospitalTime extends AsyncHttpResponseHandler {
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog(Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if (isShowProgressDialog)
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            // The null check matters because onDestroy clears the dialog field, and a request can
            // finish after the activity is gone.
            if (isShowProgressDialog && customProgressDialog != null)
                customProgressDialog.iLoadingTypeCount_subtract();
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            Message msg = new Message();
            // Only status 200 is parsed; any other status sends the data-exception code.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                // A TypeToken carries the generic list type, which a plain class literal cannot
                // express because of type erasure.
                Type doctorHospitalTimeBeansType = new TypeToken<ArrayList<DoctorHospitalTimeBean>>() {
                }.getType();
                // The list is stored before the message is sent, so initDialog_Wheel_one_time sees
                // the new data when the message is handled.
                lstDoctorHospitalTimeBean = (ArrayList<DoctorHospitalTimeBean>) DataUtil.getInstance().getBean_fromResult(arg2, doctorHospitalTimeBeansType);

                mainApplication.logUtil.d("lstDoctorHospitalTimeBean:" + lstDoctorHospitalTimeBean);
                msg.what = RegistrationUserActivityHandler.GET_DOCTOR_HOSPITAL_TIME_SUCCESS;
            } else {
                mainApplication.logUtil.d("arg0!=200");
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Submits the registration and shows the commit loading text while the request runs.
     */
    public class AsyncHttpResponseHandler_Healthcenter_guhao extends AsyncHttpResponseHandler {


        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // Unlike the time handler, this one always counts toward the loading dialog.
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
            // Success needs both status 200 and a parsed result whose status code is 0. Otherwise
            // nothing is shown and the screen stays open.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));//接收返回数据
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    // The confirmation toast is built on the application context, so it stays on
                    // screen while the Handler message closes the activity.
                    Toast toast = Toast.makeText(mainApplication.getBaseContext(), RegistrationUserActivity.this.getString(R.string.registration_succeed), Toast.LENGTH_LONG);
                    toast.show();
                    Message msg = new Message();
                    msg.what = RegistrationUserActivityHandler.HEALTHCENTER_GUHAO_SUCCESS;
                    handler.sendMessage(msg);
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            // Network failure reuses the connect-exception code, which the Handler shows as a
            // centred long toast.
            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

}
