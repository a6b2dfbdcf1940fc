/*
 * Shows the signed-in user's private doctor as a card with a row of health-service entries, or a
 * doctor search box when the user has no doctor. Each onResume posts a request for the user's
 * doctor. The response class stores the result in the application-wide field
 * mainApplication.doctorInfoBean_private and sends a message to the fragment's Handler, which
 * redraws the card. Most rows and the card open an activity with that doctor in a Bundle, or show
 * a toast when no doctor is stored. The search icon posts a name search, and a non-empty result
 * reaches SearchDoctorActivity through the same Handler.
 */
package com.example.administrator.ylyx_user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.BuyActivity;
import com.example.administrator.ylyx_user.activity.ClientDetailsActivity;
import com.example.administrator.ylyx_user.activity.ConsultActivity;
import com.example.administrator.ylyx_user.activity.CounselingActivity;
import com.example.administrator.ylyx_user.activity.DoctorDetailsActivity;
import com.example.administrator.ylyx_user.activity.HealthPlanActivity;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.activity.RegistrationUserActivity;
import com.example.administrator.ylyx_user.activity.SearchDoctorActivity;
import com.example.administrator.ylyx_user.activity.ToolActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class MianHealthPrivilegesFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreate on the main thread, so it is bound to the main Looper. Both response
     * classes hand their UI work to it as Message codes instead of touching views themselves.
     */
    private MianHealthPrivilegesFragmentHandler handler;
    private EditText et_search;
    private ImageView img_search,img_doctor;
    private TextView tv_doctor_position,tv_doctor_name,tv_doctor_good_at,tv_doctor_group,tv_doctor_team;
    private ViewGroup layout_doctor_info,layout_doctor_search;
    /**
     * Cached root view: onCreateView inflates and wires it only while this is null, so later calls
     * reuse the same views and listeners.
     */
    private View view_MianHealthPrivilegesFragment;
    private TableRow tableRow_consult,tableRow_health_remind,tableRow_registration,tableRow_health_plan,tableRow_health_record,tableRow_counseling;
    /**
     * Set by casting getActivity(), so the host must be a MainActivity or onCreate throws
     * ClassCastException; the name-search response uses its customProgressDialog.
     */
    private MainActivity mainActivity;
    private View v_buttom_line;
    private Button bt_submit;
    private MainApplication mainApplication;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared application object holding userInfo, the stored doctor, logUtil, image options
        // and the activity-launch helpers used throughout.
        mainApplication=MainApplication.getMainApplication();
        mainActivity= (MainActivity) getActivity();
        handler=new MianHealthPrivilegesFragmentHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The findViewById lookups below run once per cached view; if the view is rebuilt, all of
        // them must run again before show_doctor_private or the handler touch these fields.
        if(view_MianHealthPrivilegesFragment==null){
            view_MianHealthPrivilegesFragment=inflater.inflate(R.layout.fragment_main_health_privileges, container, false);
            tableRow_consult= (TableRow) view_MianHealthPrivilegesFragment.findViewById(R.id.tableRow_consult);
            tableRow_consult.setOnClickListener(this);
            // Each clickable row gets this fragment as its click listener, so onClick dispatches
            // by view id, plus a ViewUtil touch listener.
            tableRow_consult.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_health_remind= (TableRow) view_MianHealthPrivilegesFragment.findViewById(R.id.tableRow_health_remind);
            tableRow_health_remind.setOnClickListener(this);
            tableRow_health_remind.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_registration= (TableRow) view_MianHealthPrivilegesFragment.findViewById(R.id.tableRow_registration);
            tableRow_registration.setOnClickListener(this);
            tableRow_registration.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_health_plan= (TableRow) view_MianHealthPrivilegesFragment.findViewById(R.id.tableRow_health_plan);
            tableRow_health_plan.setOnClickListener(this);
            tableRow_health_plan.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_health_record= (TableRow) view_MianHealthPrivilegesFragment.findViewById(R.id.tableRow_health_record);
            tableRow_health_record.setOnClickListener(this);
            tableRow_health_record.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            tableRow_counseling= (TableRow) view_MianHealthPrivilegesFragment.findViewById(R.id.tableRow_counseling);
            tableRow_counseling.setOnClickListener(this);
            tableRow_counseling.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            layout_doctor_info= (ViewGroup) view_MianHealthPrivilegesFragment.findViewById(R.id.layout_doctor_info);
            layout_doctor_info.setOnClickListener(this);
            layout_doctor_info.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            // The window's decor view and the scroll view both get ViewUtil's softInput_hide touch
            // listener, so touches outside the search field reach it.
            getActivity().getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
            ScrollView scrollView= (ScrollView) view_MianHealthPrivilegesFragment.findViewById(R.id.scrollView);
            scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
            et_search= (EditText) view_MianHealthPrivilegesFragment.findViewById(R.id.et_search);
            img_search= (ImageView) view_MianHealthPrivilegesFragment.findViewById(R.id.img_search);
            img_search.setOnClickListener(this);
            img_search.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            img_doctor= (ImageView) view_MianHealthPrivilegesFragment.findViewById(R.id.img_doctor);
            tv_doctor_name= (TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_doctor_name);
            tv_doctor_position= (TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_doctor_position);
            tv_doctor_group= (TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_doctor_group);
            tv_doctor_team= (TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_doctor_team);
            tv_doctor_good_at= (TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_doctor_good_at);
            // The search layout, buy button and divider are only looked up here;
            // show_doctor_private and the Handler decide when they are visible.
            layout_doctor_search= (ViewGroup) view_MianHealthPrivilegesFragment.findViewById(R.id.layout_doctor_search);
            bt_submit= (Button) view_MianHealthPrivilegesFragment.findViewById(R.id.bt_submit);
            v_buttom_line=view_MianHealthPrivilegesFragment.findViewById(R.id.v_buttom_line);
        }
        // Draws the last stored doctor at once, before the request in onResume returns; with no
        // stored doctor the layout's default visibility remains until the Handler redraws it.
        if(mainApplication.doctorInfoBean_private!=null){
            show_doctor_private();
        }
        return view_MianHealthPrivilegesFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any of the opened activities refreshes the
        // stored doctor; userInfo must already be set or this throws NullPointerException.
        RequestParams params=new RequestParams();
        params.put("rand",mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
        // Passes the response class rather than an instance, together with this fragment; the
        // four-argument form is used, while the search uses a five-argument form with null.
        ServerAPI.post(this,"Doctor/getDoctorbyMy",params,AsyncHttpResponseHandler_Doctor_getDoctorbyMy.class);
    }

    /**
     * Switches the screen between two states from the shared doctor field: search layout with the
     * plain title, or the filled doctor card with the doctor's name in the title.
     */
    private void show_doctor_private() {
        // The no-doctor state also resets the title to the plain string, which clears a name shown
        // earlier.
        if(mainApplication.doctorInfoBean_private==null){
            layout_doctor_info.setVisibility(View.GONE);
            layout_doctor_search.setVisibility(View.VISIBLE);
            ((TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_title)).setText(R.string.ylys);
        }else {
            tv_doctor_position.setText(mainApplication.doctorInfoBean_private.getDoctor_zhiwei());
            tv_doctor_name.setText(mainApplication.doctorInfoBean_private.getName());
            tv_doctor_good_at.setText(mainApplication.doctorInfoBean_private.getDoctor_zy());
            // Image URL is the server's picture base plus the doctor's header_img path, loaded
            // with the application's options_3 display settings.
            ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl()+mainApplication.doctorInfoBean_private.getHeader_img(),img_doctor,mainApplication.options_3);
            tv_doctor_group.setText(mainApplication.doctorInfoBean_private.getCompany_name());
            // Hospital names are joined with no separator, so a list of "A" and "B" gives "AB"; a
            // null list leaves the team text empty.
            String strHospital_names="";
            if(mainApplication.doctorInfoBean_private.getHospital_name()!=null){
                for(int i=0;i<mainApplication.doctorInfoBean_private.getHospital_name().size();i++){
                    strHospital_names+=mainApplication.doctorInfoBean_private.getHospital_name().get(i).getName();
                }
            }
            tv_doctor_team.setText(strHospital_names);
            layout_doctor_info.setVisibility(View.VISIBLE);
            layout_doctor_search.setVisibility(View.GONE);
            // The title becomes ylys + "·" + name only for a non-empty name, for example a name of
            // "Li" gives ylys·Li; with an empty name the title text is left as it was.
            if(mainApplication.doctorInfoBean_private!=null&&!"".equals(mainApplication.doctorInfoBean_private.getName())){
                TextView tv_title= (TextView) view_MianHealthPrivilegesFragment.findViewById(R.id.tv_title);
                tv_title.setText(getString(R.string.ylys)+"·"+mainApplication.doctorInfoBean_private.getName());
            }
        }
    }
    /**
     * All cases except img_search act only when a doctor is stored; the row cases show a
     * can_not_use or can_not_use2 toast otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_submit:
                // Opens BuyActivity for a result through the application helper, with the stored
                // doctor serialized under DoctorInfoBean's class name; the two int arguments are
                // passed through unchanged.
                if(mainApplication.doctorInfoBean_private!=null){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(DoctorInfoBean.class.getName(),mainApplication.doctorInfoBean_private);
                    mainApplication.logUtil.d("doctorInfoBean:"+mainApplication.doctorInfoBean_private);
                    mainApplication.startActivityForResult(mainActivity, BuyActivity.class,4,10, bundle);
                }
                break;
            case R.id.layout_doctor_info:
                if(mainApplication.doctorInfoBean_private!=null){
                    // This is the same object held by the application, not a copy, so the
                    // attention_type change below stays on the stored doctor after the detail
                    // screen closes.
                    DoctorInfoBean doctorInfoBean=mainApplication.doctorInfoBean_private;
                    Bundle bundle=new Bundle();
                    // A doctor_type_new of 2 sets attention_type to 1 before the bean is sent to
                    // DoctorDetailsActivity.
                    if(doctorInfoBean.getDoctor_type_new()==2){
                        doctorInfoBean.setAttention_type(1);
                    }
                    bundle.putSerializable(DoctorInfoBean.class.getName(),doctorInfoBean);
                    mainApplication.startActivity(getActivity(), DoctorDetailsActivity.class, 4, false, bundle);
                }
                break;
            case R.id.tableRow_health_record:
                if(mainApplication.doctorInfoBean_private!=null){
                    // Opens ClientDetailsActivity with no Bundle; the stored doctor only gates
                    // access here.
                    mainApplication.startActivity(getActivity(), ClientDetailsActivity.class, 4, false, null);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.can_not_use2), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_health_remind:
                if(mainApplication.doctorInfoBean_private!=null){
                    mainApplication.startActivity(getActivity(), ToolActivity.class, 4, false, null);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_consult:
                if(mainApplication.doctorInfoBean_private!=null){
                    Bundle bundle=new Bundle();
                    // Consult passes plain strings instead of the bean: the doctor's player_id as
                    // talks_user_id and the doctor's name as talks_user_name.
                    bundle.putString("talks_user_id",mainApplication.doctorInfoBean_private.getPlayer_id());
                    bundle.putString("talks_user_name",mainApplication.doctorInfoBean_private.getName());
                    mainApplication.startActivity(getActivity(), ConsultActivity.class, 4, false, bundle);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.can_not_use2), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_registration:
                if(mainApplication.doctorInfoBean_private!=null){
                    Bundle bundle=new Bundle();
                    // Registration, health plan and counseling all pass the whole stored doctor
                    // under the same class-name key that the detail screen uses.
                    bundle.putSerializable(DoctorInfoBean.class.getName(),mainApplication.doctorInfoBean_private);
                    mainApplication.startActivity(getActivity(), RegistrationUserActivity.class, 4, false, bundle);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_health_plan:
                if(mainApplication.doctorInfoBean_private!=null){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(DoctorInfoBean.class.getName(),mainApplication.doctorInfoBean_private);
                    mainApplication.startActivity(getActivity(), HealthPlanActivity.class, 4, false, bundle);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tableRow_counseling:
                if(mainApplication.doctorInfoBean_private!=null){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(DoctorInfoBean.class.getName(),mainApplication.doctorInfoBean_private);
                    mainApplication.startActivity(getActivity(), CounselingActivity.class, 4, false, bundle);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.can_not_use), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_search:
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // input_searchName toast instead of sending a request.
                String searchName=et_search.getText().toString().trim();
                if(searchName!=null&&searchName.length()!=0){
                    RequestParams params=new RequestParams();
                    params.put("rand",mainApplication.userInfo.getRand());
                    mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
                    params.put("doctor_name",searchName);
                    mainApplication.logUtil.d("doctor_name:" + searchName);
                    // Sends the user's rand value and the doctor name; the reply is handled by
                    // AsyncHttpResponseHandler_Doctor_getDoctorButName, which only opens the
                    // result screen when the data is non-empty.
                    ServerAPI.post(this, "Doctor/getDoctorButName", params, AsyncHttpResponseHandler_Doctor_getDoctorButName.class, null);
                }else {
                    Toast.makeText(getActivity(), getString(R.string.input_searchName), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //接收信息,处理业务逻辑
    private class MianHealthPrivilegesFragmentHandler extends Handler {

        /**
         * Codes 4, 5 and 6 are the ones handleMessage acts on; the name-search and doctor
         * responses send exactly these.
         */
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        public static final int UPDATE_LISTVIEW = 3;
        public static final int DOCTOR_GETDOCTOR_BUTNAME = 4;
        public static final int GET_DOCTOR_BY_MY_SUCCESS = 5;    //获取私人医生信息成功
        public static final int GET_DOCTOR_BY_MY_FAILING = 6;    //无私人医生

        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case DOCTOR_GETDOCTOR_BUTNAME:
                    // The Bundle carries the raw search data string under
                    // SearchDoctorActivity.STR_DATA_SEARCH_DOCTOR for that activity to parse.
                    mainApplication.startActivity(getActivity(), SearchDoctorActivity.class, 2, false, msg.getData());
                    break;
                case GET_DOCTOR_BY_MY_SUCCESS:
                    // Redraws first, then sets the buy button and its divider from the same shared
                    // field: hidden when a doctor is stored, otherwise shown with this fragment as
                    // its click listener.
                    show_doctor_private();
                    if (mainApplication.doctorInfoBean_private != null) {
                        v_buttom_line.setVisibility(View.GONE);
                        bt_submit.setVisibility(View.GONE);
                    } else {
                        v_buttom_line.setVisibility(View.VISIBLE);
                        bt_submit.setVisibility(View.VISIBLE);
                        // bt_submit gets its click and touch listeners only in this branch, not in
                        // onCreateView.
                        bt_submit.setOnClickListener(MianHealthPrivilegesFragment.this);
                        bt_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
                    }
                    break;
                case GET_DOCTOR_BY_MY_FAILING:
                    // Sent after the response has set the stored doctor to null, so this redraw
                    // shows the search layout and plain title.
                    show_doctor_private();
                    break;
            }
        }

    }

    /**
     * Handles the name-search reply. onStart raises the MainActivity progress dialog's loading
     * count and onFinish lowers it, so each request adds and removes exactly one count.
     */
    public class AsyncHttpResponseHandler_Doctor_getDoctorButName extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            mainActivity.customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }
        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (mainActivity.customProgressDialog != null) {
                mainActivity.customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName()+".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));
            // Only HTTP 200 is parsed; success also needs a non-null ResultInfo whose status code
            // is 0, and any other code is dropped without a message.
            if(statusCode == 200){
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo= DataUtil.getInstance().getResultInfo(new  String(responseBody));
                if(resultInfo!=null&&resultInfo.getStatus().getCode()==0){
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    String strData=resultInfo.getData();
                    // Null, "" and "[]" data all count as no results and show app_loading_none as
                    // a long toast on the application context.
                    if(resultInfo.getData()==null||"".equals(strData)||"[]".equals(strData)){
                        //显示空列表提示信息
                        Toast.makeText(mainApplication.getBaseContext(), getString(R.string.app_loading_none), Toast.LENGTH_LONG).show();
                    }else{
                        Message msg=new Message();
                        msg.what= MianHealthPrivilegesFragmentHandler.DOCTOR_GETDOCTOR_BUTNAME;
                        Bundle bundle=new Bundle();
                        bundle.putString(SearchDoctorActivity.STR_DATA_SEARCH_DOCTOR,strData);
                        msg.setData(bundle);
                        // Posts to the Handler instead of starting SearchDoctorActivity here, so
                        // the activity is launched from the fragment's main-thread Handler.
                        handler.sendMessage(msg);
                    }
                }
            }else{
                mainApplication.logUtil.d("arg0!=200");
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            mainApplication.logUtil.d(getClass().getName()+".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + throwable.toString());
            Message msg=new Message();
            msg.what=Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles the my-doctor reply sent by onResume; unlike the search handler it shows no progress
     * dialog, so the refresh runs without blocking the screen.
     */
    public class AsyncHttpResponseHandler_Doctor_getDoctorbyMy extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            super.onFinish();
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName()+".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));
            if(statusCode == 200){
                mainApplication.logUtil.d("arg0==200");
                // The body is parsed into a DoctorInfoBean and kept only when its user_type is the
                // string "2"; a null parse or any other user_type clears the stored doctor.
                DoctorInfoBean doctorInfoBean=(DoctorInfoBean) DataUtil.getInstance().getBean_fromResult(responseBody,DoctorInfoBean.class);
                if(doctorInfoBean!=null&&"2".equals(doctorInfoBean.getUser_type())){
                    // The shared field is written before the message is sent, so
                    // show_doctor_private and the buy-button branch in the Handler read the new
                    // value.
                    mainApplication.doctorInfoBean_private=doctorInfoBean;
                    Message msg=new Message();
                    msg.what= MianHealthPrivilegesFragmentHandler.GET_DOCTOR_BY_MY_SUCCESS;
                    handler.sendMessage(msg);
                }else{
                    mainApplication.doctorInfoBean_private=null;
                    Message msg=new Message();
                    msg.what= MianHealthPrivilegesFragmentHandler.GET_DOCTOR_BY_MY_FAILING;
                    handler.sendMessage(msg);
                }
            }else{
                // A non-200 status leaves the stored doctor and the screen unchanged and sends no
                // message.
                mainApplication.logUtil.d("arg0!=200");
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            // A failed request also leaves doctorInfoBean_private as it was, so the card keeps
            // showing the last stored doctor.
            mainApplication.logUtil.d(getClass().getName()+".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + throwable.toString());
            Message msg=new Message();
            msg.what=Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

}
