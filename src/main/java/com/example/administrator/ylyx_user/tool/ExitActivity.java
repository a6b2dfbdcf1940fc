package com.example.administrator.ylyx_user.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Registry of the open screens, so that they can all be closed together (exit, logout, a lost
 * session).
 */
public class ExitActivity {
    private static ExitActivity instance;
    private final List<Activity> activityList = new LinkedList<Activity>();

    private ExitActivity() {
    }

    public static synchronized ExitActivity getInstance() {
        if (instance == null) {
            instance = new ExitActivity();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered screen. A copy is walked, because each screen removes itself in
     * onDestroy.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
