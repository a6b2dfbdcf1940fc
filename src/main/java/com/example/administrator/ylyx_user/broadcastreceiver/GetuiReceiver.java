/*
 * Handles broadcasts from the Getui push SDK and branches on the command code in the extras. A
 * message-data command sends a delivery receipt. When a payload is present, it decodes it, shows
 * it as a notification, saves it as an unread GetuiMSG row through FinalDb and sends a local
 * broadcast so open screens can reload. A client-id command keeps the new id on MainApplication
 * and in SharedPreferences. showMSG builds the notification that opens LoginActivity.
 */
package com.example.administrator.ylyx_user.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.LoginActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.GetuiMSG;
import com.example.administrator.ylyx_user.common.FinalVariables;
import com.example.administrator.ylyx_user.tool.FinalUtil;
import com.example.administrator.ylyx_user.tool.SharedUtil;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import net.tsz.afinal.FinalDb;

public class GetuiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiReceiver", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));
        // Only the two cases below act; any other command code falls to default and is ignored.
        switch (bundle.getInt(PushConsts.CMD_ACTION)){
            case PushConsts.GET_MSG_DATA: {
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The receipt goes out before the payload check, so it is sent even for a null
                // payload, and its result only feeds this log line.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Log.d("GetuiReceiver", "Got Payload:" + data);

                    showMSG(context,data);

                    GetuiMSG getuiMSGbean = new GetuiMSG();
                    getuiMSGbean.setContent(data);
                    getuiMSGbean.setRead(false);
                    getuiMSGbean.setTime(System.currentTimeMillis());
                    // Uses the application context because the receiver's context is only valid
                    // while onReceive runs.
                    FinalDb db = FinalDb.create(context.getApplicationContext());
                    db.save(getuiMSGbean);

                    // The broadcast follows the save so listeners that reload from the database
                    // already find the new row.
                    Intent intent_getui = new Intent();
                    intent_getui.setAction(FinalUtil.dataUpdeted_Getui);
                    MainApplication.getMainApplication().logUtil.d("MainApplication.getMainApplication().lbm"+MainApplication.getMainApplication().lbm);
                    MainApplication.getMainApplication().lbm.sendBroadcast(intent_getui);
                }
                break;
            }
            case PushConsts.GET_CLIENTID: {
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                MainApplication.getMainApplication().logUtil.d("获取 clientid 成功："+cid);
                // Kept in memory for the running app and in preferences below so it survives a
                // restart.
                MainApplication.getMainApplication().clientid=cid;

                // The preferences file and the key are both named by SHARE_CID.
                SharedPreferences sharedPreferences = MainApplication.getMainApplication().getSharedPreferences(FinalVariables.SHARE_CID,
                        Context.MODE_PRIVATE);
                SharedUtil.commitInfo(sharedPreferences, FinalVariables.SHARE_CID, cid);
                break;
            }
            default:
                break;
        }
    }

    private void showMSG(Context context,String data) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        int icon = R.drawable.push;
        CharSequence tickerText = "安康助手通知";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        CharSequence contentTitle = "安康助手提醒您";
        CharSequence contentText = data;

        // Same action, category and component as a launcher tap, with NEW_TASK needed to start an
        // activity from a receiver context.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setComponent(new ComponentName(context.getPackageName(), LoginActivity.class.getName()));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context.getApplicationContext(), contentTitle, contentText, contentIntent);

        // Assigning replaces all other flags; auto-cancel removes the notification once it is
        // tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // A fixed id of 1 means each new message replaces the one shown before.
        mNotificationManager.notify(1, notification);
    }
}
