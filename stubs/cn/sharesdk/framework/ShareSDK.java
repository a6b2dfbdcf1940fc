// Stand-in for the share SDK's ShareSDK entry point; sharing goes through Android's share chooser
// (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
