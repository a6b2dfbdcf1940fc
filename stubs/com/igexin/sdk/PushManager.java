// Stand-in for the push SDK's PushManager. There is no push service here: initialize() gives this
// install a client id (kept in the stand-in's own preferences) and hands it to the app's push
// receiver as the service would; deliver() is how any push message reaches that receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;

public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_stub", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        extras.putString("clientid", cid);
        deliver(context, extras);
    }

    /** Acknowledges a payload message; only a message with a task and message id can be acknowledged. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && messageid != null;
    }

    /**
     * Broadcasts the extras to the app's receivers for the action "com.igexin.sdk.action.&lt;PUSH_APPID
     * meta-data&gt;" (the package name without that meta-data), each by its explicit component.
     */
    public static void deliver(Context context, Bundle extras) {
        String pkg = context.getPackageName();
        String appId = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("PUSH_APPID") != null) appId = meta.get("PUSH_APPID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.igexin.sdk.action." + (appId != null ? appId : pkg));
        intent.setPackage(pkg);
        intent.putExtras(extras);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo r : receivers) {
            context.sendBroadcast(new Intent(intent).setClassName(pkg, r.activityInfo.name));
        }
    }
}
