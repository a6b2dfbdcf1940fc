/*
 * Reports whether a service is running by scanning the running services that ActivityManager
 * returns and stopping at the first one whose class name matches.
 */
package com.example.administrator.ylyx_user.tool;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceTools {
    private static String LOG_TAG = ServiceTools.class.getName();
    //判断服务是否在运行
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            // The match is on the exact fully qualified class name, so TalkService.ACTION, which
            // equals that name, can be passed in.
            if (runningServiceInfo.service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

}
