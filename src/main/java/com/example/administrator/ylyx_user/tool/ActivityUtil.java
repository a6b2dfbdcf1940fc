package com.example.administrator.ylyx_user.tool;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Fragment switching for the main screen's tabs.
 */
public class ActivityUtil {

    /**
     * Puts fragment into the container in place of the one shown there; with addToBackStack the
     * back key returns to the previous one.
     */
    public static void replaceFragment_open(Activity activity, int containerViewId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
