package com.example.administrator.ylyx_user.tool;

import android.util.Log;

/**
 * The app's debug logger (MainApplication.logUtil); each line goes to the Android log under one tag.
 */
public class LogUtil {
    private final String tag;

    public LogUtil(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
