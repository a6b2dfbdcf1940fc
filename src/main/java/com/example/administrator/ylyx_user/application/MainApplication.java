package com.example.administrator.ylyx_user.application;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.UserInfo;
import com.example.administrator.ylyx_user.common.FinalVariables;
import com.example.administrator.ylyx_user.tool.LogUtil;
import com.example.administrator.ylyx_user.tool.SharedUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;

/**
 * The application: holds the session (userInfo, the private doctor, the push client id) and the
 * shared tools, and starts and finishes the screens.
 */
public class MainApplication extends Application {
    private static MainApplication mainApplication;

    public LogUtil logUtil = new LogUtil("ylyx_user");
    public UserInfo userInfo;
    public DoctorInfoBean doctorInfoBean_private;
    public String clientid;
    public String localVersionName;
    public LocalBroadcastManager lbm;
    public DisplayImageOptions options_3;
    public DisplayImageOptions options_def_person;
    /**
     * df1 reads full times (slot bounds); df2 is the day, used to group chats and date messages.
     */
    public SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
        lbm = LocalBroadcastManager.getInstance(this);
        try {
            localVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The push client id saved by GetuiReceiver serves until the push service hands a new one.
        clientid = getSharedPreferences(FinalVariables.SHARE_CID, Context.MODE_PRIVATE).getString(FinalVariables.SHARE_CID, null);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options_3 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        options_def_person = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Screens are also started from here with no activity (a lost session), which needs a new task.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    /**
     * Opens target with extras as its intent's extras; finish closes from. anim is the transition
     * kind (2, 3, 4); the platform's default transition is used.
     */
    public void startActivity(Activity from, Class<?> target, int anim, boolean finish, Bundle extras) {
        Intent intent = new Intent(from, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        if (finish) {
            from.finish();
        }
    }

    public void startActivityForResult(Activity from, Class<?> target, int anim, int requestCode, Bundle extras) {
        Intent intent = new Intent(from, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Started through the fragment, so that its own onActivityResult gets the result.
     */
    public void startActivityForResult(Fragment from, Class<?> target, int anim, int requestCode, Bundle extras) {
        Intent intent = new Intent(from.getActivity(), target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Closes activity with resultCode and data as its result.
     */
    public void finishActivity(Activity activity, int anim, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Keeps the phone and password, encrypted, for the login and password forms.
     */
    public void saveUser(SharedPreferences sp, String username, String password) {
        SharedUtil.commitAESInfo(sp, FinalVariables.CURR_NAME, username);
        SharedUtil.commitAESInfo(sp, FinalVariables.CURR_PWD, password);
    }

    public boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public int diptoPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
