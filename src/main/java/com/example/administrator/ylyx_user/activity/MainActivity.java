/*
 * Hosts the main screen after login: a four-button RadioGroup swaps one of four lazily created
 * fragments into layout_mian_content through ActivityUtil.replaceFragment_open. It starts
 * TalkService on create and stops it on destroy. Pressing Back opens a confirm dialog. Confirming
 * stops the service, finishes every activity registered with ExitActivity, clears the cached user
 * and doctor data and kills the process.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.fragment.MianHealthInfoFragment;
import com.example.administrator.ylyx_user.fragment.MianHealthPrivilegesFragment;
import com.example.administrator.ylyx_user.fragment.MianIndexFragment;
import com.example.administrator.ylyx_user.fragment.MianPersonalCenterFragment;
import com.example.administrator.ylyx_user.service.TalkService;
import com.example.administrator.ylyx_user.tool.ActivityUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ServiceTools;

public class MainActivity extends Activity{
    private MainApplication mainApplication;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;

    /**
     * Public progress dialog created in onCreate; onDestroy dismisses it if it is showing and then
     * sets it to null, so any reader must check for null.
     */
    public CustomProgressDialog customProgressDialog;

    /**
     * Each fragment is created on first use and kept in a field, so switching back to a tab reuses
     * the same instance for the life of this activity.
     */
    private MianIndexFragment mianIndexFragment;
    private MianHealthInfoFragment mianHealthInfoFragment;
    private MianHealthPrivilegesFragment mianHealthPrivilegesFragment;
    private MianPersonalCenterFragment mianPersonalCenterFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the exit dialog's finishAllActivity close this activity along with
        // LoginActivity and others.
        ExitActivity.getInstance().addActivity(this);
        setContentView (R.layout.activity_main);
        mainApplication = MainApplication.getMainApplication();
        mainApplication.logUtil.d("onCreate hashCode():"+hashCode());
        customProgressDialog = new CustomProgressDialog(this);
        init_UI();
        if(mianIndexFragment==null){
            mianIndexFragment = new MianIndexFragment();
        }
        // Shows the first tab's fragment at start; the same call with the same fragment is made
        // when radioButton1 is checked.
        ActivityUtil.replaceFragment_open(this,R.id.layout_mian_content,mianIndexFragment,false);
        //启动服务监听聊天
        Intent intent = new Intent(this, TalkService.class);
        // A TalkService that is already running is stopped before startService is called, so each
        // new MainActivity starts the service itself rather than reusing the running one.
        if(ServiceTools.isServiceRunning(mainApplication.getBaseContext(),TalkService.class.getName())){
            stopService(intent);
        }
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainApplication.logUtil.d("onResume hashCode():"+hashCode());
    }

    @Override
    protected void onDestroy(){
        mainApplication.logUtil.d("onDestroy hashCode():"+hashCode());
        ExitActivity.getInstance().removeActivity(this);
        if(customProgressDialog != null && customProgressDialog.isShowing()){
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        Intent intent = new Intent(MainActivity.this, TalkService.class);
        // Stops the chat service whenever this activity is destroyed, so it runs only while the
        // main screen exists.
        stopService(intent);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        mainApplication.logUtil.d("onBackPressed");
        // Back never finishes the activity directly; it only opens this dialog, and Cancel just
        // dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        builder.setMessage(getString(R.string.app_exit_message));
        builder.setTitle("提示");
        builder.setPositiveButton ("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, TalkService.class);
                stopService(intent);
                // Finishes every activity registered with ExitActivity before the process is
                // killed.
                ExitActivity.getInstance().finishAllActivity();
                // Clears the logged-in user and doctor data held in MainApplication before the
                // process ends.
                mainApplication.userInfo = null;
                mainApplication.doctorInfoBean_private = null;
                // Ends the whole app process, so nothing after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    private void init_UI(){
        radioGroup = (RadioGroup)(this.findViewById(R.id.radioGroup));
        radioButton1 = (RadioButton)(this.findViewById(R.id.radioButton1));
        radioButton2 = (RadioButton)(this.findViewById(R.id.radioButton2));
        radioButton3 = (RadioButton)(this.findViewById(R.id.radioButton3));
        radioButton4 = (RadioButton)(this.findViewById(R.id.radioButton4));
        // Each checked button lazily creates its fragment and replaces the content area with it,
        // passing false as the last argument of replaceFragment_open, as the initial tab does.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mainApplication.logUtil.d("setOnCheckedChangeListener");
                switch (checkedId){
                    case R.id.radioButton1:
                        mainApplication.logUtil.d("checkedId==radioButton1");
                        // The null check makes creation happen once; later checks of the same
                        // button reuse the fragment held in the field.
                        if(mianIndexFragment==null){
                            mianIndexFragment = new MianIndexFragment();
                        }
                        ActivityUtil.replaceFragment_open(MainActivity.this,R.id.layout_mian_content,mianIndexFragment,false);
                        break;
                    case R.id.radioButton2:
                        mainApplication.logUtil.d("checkedId==radioButton2");
                        mainApplication.logUtil.d("mianHealthInfoFragment:"+String.valueOf(mianHealthInfoFragment));
                        if(mianHealthInfoFragment==null){
                            mianHealthInfoFragment = new MianHealthInfoFragment();
                        }
                        ActivityUtil.replaceFragment_open(MainActivity.this,
                                R.id.layout_mian_content,
                                mianHealthInfoFragment,
                                false);
                        break;
                    case R.id.radioButton3:
                        mainApplication.logUtil.d("checkedId==radioButton3");
                        if(mianHealthPrivilegesFragment==null){
                            mianHealthPrivilegesFragment = new MianHealthPrivilegesFragment();
                        }
                        ActivityUtil.replaceFragment_open(MainActivity.this,
                                R.id.layout_mian_content,
                                mianHealthPrivilegesFragment,
                                false);
                        break;
                    case R.id.radioButton4:
                        mainApplication.logUtil.d("checkedId==radioButton4");
                        if(mianPersonalCenterFragment==null){
                            mianPersonalCenterFragment = new MianPersonalCenterFragment();
                        }
                        ActivityUtil.replaceFragment_open(MainActivity.this,
                                R.id.layout_mian_content,
                                mianPersonalCenterFragment,
                                false);
                        break;
                }
            }
        });
    }
}
