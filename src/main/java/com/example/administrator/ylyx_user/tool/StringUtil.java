package com.example.administrator.ylyx_user.tool;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Text helpers.
 */
public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * True when str has the form name@domain.tld.
     */
    public static boolean checkEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * Width in pixels of the view's whole text drawn on one line with the view's paint.
     */
    public static float getTextViewWidth(TextView tv) {
        return tv.getPaint().measureText(tv.getText().toString());
    }
}
