package com.example.administrator.ylyx_user.tool;

/**
 * Drops repeated taps.
 */
public class ClickTool {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when this tap comes within 500 ms of the previous one.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        return interval >= 0 && interval < INTERVAL;
    }
}
