/*
 * Shows the logged-in user's personal centre: their header image and name, rows that open other
 * screens, a logout button, and a header-image picker whose result is uploaded to the server. The
 * view is built once in onCreateView from the shared MainApplication state. Image selection leaves
 * through startActivityForResult with request code 10 and returns in onActivityResult. There the
 * bitmap is decoded, saved to the cache directory and posted to "Player/changeimg". The inner
 * response handler drives MainActivity's progress dialog, shows a toast and passes a result code
 * to the fragment's Handler.
 */
package com.example.administrator.ylyx_user.fragment;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.AboutUsActivity;
import com.example.administrator.ylyx_user.activity.CollectDoctorActivity;
import com.example.administrator.ylyx_user.activity.CollectInfoActivity;
import com.example.administrator.ylyx_user.activity.FeedbackActivity;
import com.example.administrator.ylyx_user.activity.LoginActivity;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.activity.UpdatePasswordActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.BitmapUtil;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.SelectPicPopupWindow;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 主界面-个人中心Fragment
 */
public class MianPersonalCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared application state. userInfo supplies the header image path, name and rand token;
     * logout sets it and doctorInfoBean_private to null.
     */
    private MainApplication mainApplication;
    /**
     * Set in onCreate by casting getActivity(). It is the toast context and owns the
     * customProgressDialog used by the upload callback.
     */
    private MainActivity mainActivity;

    //主界面-个人中心Fragment
    private View view_MianPersonalCenterFragment;
    /**
     * Each row opens one screen through mainApplication.startActivity in onClick.
     */
    private TableRow tableRow_collect_info,tableRow_collect_doctor,tableRow_update_password,tableRow_about_us,tableRow_feedback;
    private Button bt_logout;
    private ImageView img_user;

    /**
     * Created in onCreate, so it exists before any upload callback can post to it.
     */
    private MianPersonalCenterFragmentHandler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainApplication = MainApplication.getMainApplication();
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();

        handler = new MianPersonalCenterFragmentHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so lookups, listeners and the image load run
        // only on the first call. Later calls return the same view without refreshing the name or
        // header image.
        if (view_MianPersonalCenterFragment == null) {
            view_MianPersonalCenterFragment = inflater.inflate(R.layout.fragment_main_personal_center, container, false);

            img_user = (ImageView) view_MianPersonalCenterFragment.findViewById(R.id.img_user);
            img_user.setOnClickListener(this);
            img_user.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
            // The image URL is ServerAPI.getPictureUrl() followed directly by the user's
            // header_img value, loaded with the display options in options_3.
            ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl()+mainApplication.userInfo.getHeader_img(),img_user,mainApplication.options_3);

            bt_logout = (Button) view_MianPersonalCenterFragment.findViewById(R.id.bt_logout);
            bt_logout.setOnClickListener(this);
            bt_logout.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            // tv_user_name is declared near the bottom of the class, beside the handler.
            tv_user_name = (TextView) view_MianPersonalCenterFragment.findViewById(R.id.tv_user_name);
            tv_user_name.setText(mainApplication.userInfo.getName());

            tableRow_collect_info = (TableRow) view_MianPersonalCenterFragment.findViewById(R.id.tableRow_collect_info);
            tableRow_collect_info.setOnClickListener(this);
            tableRow_collect_info.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_collect_doctor = (TableRow) view_MianPersonalCenterFragment.findViewById(R.id.tableRow_collect_doctor);
            tableRow_collect_doctor.setOnClickListener(this);
            tableRow_collect_doctor.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_update_password = (TableRow) view_MianPersonalCenterFragment.findViewById(R.id.tableRow_update_password);
            tableRow_update_password.setOnClickListener(this);
            tableRow_update_password.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_about_us = (TableRow) view_MianPersonalCenterFragment.findViewById(R.id.tableRow_about_us);
            tableRow_about_us.setOnClickListener(this);
            tableRow_about_us.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            tableRow_feedback = (TableRow) view_MianPersonalCenterFragment.findViewById(R.id.tableRow_feedback);
            tableRow_feedback.setOnClickListener(this);
            tableRow_feedback.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

            //隐藏软键盘
            getActivity().getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
            ScrollView scrollView = (ScrollView) view_MianPersonalCenterFragment.findViewById(R.id.scrollView);
            // The scroll view gets the same keyboard-hiding listener as the window's decor view,
            // so touches on it also hide the soft keyboard.
            scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        }
        return view_MianPersonalCenterFragment;
    }

    @Override
    public void onClick(View v){
        Intent intent;
        // Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
        switch (v.getId()){
            //收藏资讯
            case R.id.tableRow_collect_info:
                // Every navigation case passes the same trailing arguments (4, false, null) to
                // mainApplication.startActivity.
                mainApplication.startActivity(getActivity(), CollectInfoActivity.class, 4,false,null);
                break;
            //收藏医生
            case R.id.tableRow_collect_doctor:
                mainApplication.startActivity(getActivity(), CollectDoctorActivity.class,4,false,null);
                break;
            //选择图片弹出窗口
            case R.id.img_user:
                // System.gc() is requested only when developer mode is on, just before the picker
                // opens.
                if(Config_project.is_developer_mode){
                    System.gc();
                }
                intent = new Intent(getActivity(), SelectPicPopupWindow.class);
                // Request code 10 must match case 10 in onActivityResult, or the picked image is
                // ignored.
                startActivityForResult(intent, 10);
                break;

            //登出
            case R.id.bt_logout:
                //采用单例针对所有activity实例进行销毁
                ExitActivity.getInstance().finishAllActivity();
                // Activities are finished first, then the user and doctor state is cleared, then
                // LoginActivity is started using the activity this fragment still references.
                mainApplication.userInfo = null;
                mainApplication.doctorInfoBean_private = null;
                mainApplication.startActivity(getActivity(), LoginActivity.class, 4,false,null);
                break;

            //密码修改
            case R.id.tableRow_update_password:
                mainApplication.startActivity(getActivity(), UpdatePasswordActivity.class, 4,false,null);
                break;

            //关于我们
            case R.id.tableRow_about_us:
                mainApplication.startActivity(getActivity(), AboutUsActivity.class, 4,false,null);
                break;

            //意见反馈
            case R.id.tableRow_feedback:
                mainApplication.startActivity(getActivity(), FeedbackActivity.class, 4,false,null);
                break;

            default:
                break;
        }
    }

    //选择图片弹出窗口回调的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri mImageCaptureUri;
        Bitmap bitmap = null;
        RequestParams params;

        // resultCode is never checked; any result carrying non-null data under request code 10 is
        // processed.
        switch (requestCode) {
            case 10:
                if (data != null) {
                    //获取ContentResolver对象，来操作URI
                    ContentResolver cr =  getActivity().getContentResolver();

                    // Two sources. A content Uri is decoded by BitmapUtil.getBitmap. Otherwise the
                    // "data" extra thumbnail is scaled down by comp and its orientation adjusted
                    // by getBitmap_portrait.
                    if(data.getData() != null) {
                        mImageCaptureUri = data.getData();
                        bitmap = BitmapUtil.getBitmap(cr, mImageCaptureUri);
                    }else {
                        // Without a returned Uri, the generic external images collection Uri
                        // stands in for both the orientation lookup and the file-path lookup
                        // below.
                        mImageCaptureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        bitmap = (Bitmap) data.getExtras().get("data");  //直接从返回的数据来拿bitmap  因为这时返回的是缩略图
                        bitmap = BitmapUtil.comp(bitmap); //等比例压缩  得到缩小后的bitmap
                        bitmap = BitmapUtil.getBitmap_portrait(cr,mImageCaptureUri,bitmap);//处理图片方向
                    }

                    mainApplication.logUtil.d("mImageCaptureUri:" + mImageCaptureUri);
                    mainApplication.logUtil.d("bitmap.getWidth()" + bitmap.getWidth());
                    mainApplication.logUtil.d("bitmap.getHeight()" + bitmap.getHeight());

                    //获取文件路径,并根据路径以获取文件名
                    //保存新的文件到指定文件夹
                    String newFolderPath = getActivity().getCacheDir().getPath() + "/imgCache";
                    // The name is the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives
                    // "a.jpg". A path with no slash gives lastIndexOf -1, so the whole string is
                    // kept.
                    String img_path = BitmapUtil.getFilePath(cr, mImageCaptureUri);
                    mainApplication.logUtil.d("img_path:" + img_path);
                    String fileName = img_path.substring(img_path.lastIndexOf("/") + 1, img_path.length());
                    mainApplication.logUtil.d("fileName:" + fileName);
                    File newFile = null;
                    // The bitmap is written under the app cache directory in "imgCache", keeping
                    // the source file name.
                    newFile = BitmapUtil.save_BitmapToFile(bitmap, newFolderPath, fileName);

                    // A null or empty file breaks out of the switch, so nothing is shown or
                    // uploaded.
                    if(newFile == null || newFile.length() <= 0){
                        mainApplication.logUtil.d("压缩失败");
                        break;
                    }
                    mainApplication.logUtil.d("压缩成功");
                    // The new image is shown at once, before the server answers; a failed upload
                    // does not revert it.
                    img_user.setImageBitmap(bitmap);
                    //发送网络请求上传文件
                    params = new RequestParams();
                    // The request carries the user's rand value and the saved file under the key
                    // "img_header".
                    params.put("rand", mainApplication.userInfo.getRand());
                    try {
                        params.put("img_header", newFile);
                        mainApplication.logUtil.d("img_header:" + newFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The response is handled by the inner class passed here; its callbacks use
                    // this fragment's mainActivity and handler.
                    ServerAPI.post(this,"Player/changeimg", params, AsyncHttpResponseHandler_Player_changeimg.class);
                }
                break;
            default:
                break;
        }
    }

    //Http异步请求回调类
    public class AsyncHttpResponseHandler_Player_changeimg extends AsyncHttpResponseHandler{
        /**
         * Defaults to true; while true, onStart and onFinish change the dialog's loading count.
         */
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog(Boolean isShowProgressDialog){
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart(){
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // Adds one loading entry, matched by the subtraction in onFinish. Only onFinish checks
            // customProgressDialog for null.
            if(isShowProgressDialog) {
                mainActivity.customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }

        @Override
        public void onFinish(){
            mainApplication.logUtil.d("onFinish");
            if(isShowProgressDialog && mainActivity.customProgressDialog != null){
                mainActivity.customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            Toast toast;
            ResultInfo resultInfo;
            Message msg = new Message(); //发送消息用

            // On HTTP 200 the body is decoded as a String and parsed by DataUtil. A missing
            // result, missing status or a nonzero code shows the failure toast and leaves msg.what
            // at 0.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));
                if (resultInfo == null || resultInfo.getStatus() == null || resultInfo.getStatus().getCode() != 0) {
                    toast = Toast.makeText(mainActivity, getString(R.string.app_update) + getString(R.string.app_failure), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());
                    toast = Toast.makeText(mainActivity, getString(R.string.app_update) + getString(R.string.app_succeed), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Success gives what = 4 (Player_changeimg) after the success toast.
                    msg.what = MianPersonalCenterFragmentHandler.Player_changeimg;
                }
            }else{
                mainApplication.logUtil.d("arg0!=200");
                // Any other HTTP status is reported as APP_GET_SERVER_DATA_EXCEPTION.
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            //发送消息通知handler
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            Message msg = new Message(); //发送消息用
            // Network or request failures send APP_CONNECT_SERVER_EXCEPTION to the handler, with
            // no toast shown here.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }


    /**
     * Assigned on the first onCreateView and set to the user's name there.
     */
    private TextView tv_user_name;

    //主界面-个人中心界面handler
    private class MianPersonalCenterFragmentHandler extends Handler {
        /**
         * Of these codes, this file uses only Player_changeimg, set after a successful upload.
         */
        public final static int UPDATE_LISTVIEW_ADD_TOP = 1;
        public final static int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        public final static int UPDATE_LISTVIEW = 3;
        public final static int Player_changeimg = 4;

        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            // The only branch is default, so every message is logged and then dropped.
            switch (msg.what) {
                default:
                    return;
            }
        }


    }
}
