/*
 * Polls the server for new chat messages on a background thread while the service runs and the app
 * has a logged-in user. Each round posts the user's rand value to the getword endpoint and then
 * sleeps two seconds; the reply is handled on a looper made for that request. A successful reply
 * is parsed by DataUtil into Talk records, which are saved to the local FinalDb store, announced
 * in the status bar, and followed by one local broadcast so the consult screen can reload.
 * onStartCommand starts the worker, and onDestroy raises the volatile stop flag and waits for the
 * worker to end.
 */
package com.example.administrator.ylyx_user.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.LoginActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.Talk;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.FinalUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;

//后台消息处理(仅app已登录)
public class TalkService extends Service {
    private static final String TAG = "TalkService";
    /**
     * Public action string, equal to this service's fully qualified class name.
     */
    public static final String ACTION = "com.example.administrator.ylyx_user.service.TalkService";
    public TalkService_get_Runnable talkService_get_Runnable;
    public Thread thread;

    private MainApplication mainApplication;
    private SimpleDateFormat sdf;

    public TalkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "TrackLogService onBind");
        // Returning null means clients cannot bind; the service only runs through start and stop
        // calls.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "TrackLogService onCreate");
        mainApplication = MainApplication.getMainApplication();
        sdf = new SimpleDateFormat("HH:mm");
        // The runnable and thread are created once per service instance; the first onStartCommand
        // starts this thread and onDestroy stops and joins it.
        talkService_get_Runnable = new TalkService_get_Runnable();
        thread = new Thread(talkService_get_Runnable);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "TrackLogService onStartCommand begin");
        // The stop flag is cleared before the thread starts, so the loop runs on entry.
        talkService_get_Runnable.setIsStop(false);
        // A Java Thread can be started only once, so later onStartCommand calls leave the running
        // worker alone instead of calling start() again and getting IllegalThreadStateException.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
        Log.d(TAG, "TrackLogService onStartCommand end");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "TrackLogService onDestroy begin");
        // The worker reads the flag only at the top of its loop, so join can block the main thread
        // until the current round and its 2000 ms sleep have ended.
        talkService_get_Runnable.setIsStop(true);
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "TrackLogService onDestroy end");
        super.onDestroy();
    }

    //获取消息
    private class TalkService_get_Runnable implements Runnable {
        /**
         * volatile makes a write from the main thread in onStartCommand or onDestroy visible to
         * the worker thread without locking.
         */
        public volatile Boolean isStop = false;
        /**
         * Pause between polls in milliseconds.
         */
        private long duration = 2000;

        public void setIsStop(Boolean isStop) {
            this.isStop = isStop;
        }

        @Override
        public void run() {
            mainApplication.logUtil.d("run() begin");
            while (!isStop) {
                mainApplication.logUtil.d("while.");
                try {
                    RequestParams params = new RequestParams();
                    // With no logged-in user nothing is sent, and the loop goes straight back to
                    // the stop-flag check.
                    if (mainApplication.userInfo == null) {
                        continue;
                    }
                    params.put("rand", mainApplication.userInfo.getRand());
                    // Only a mask is logged, not the rand value itself.
                    mainApplication.logUtil.d("rand:***");
                    params.put("type", 1);
                    mainApplication.logUtil.d("type:1");
                    params.put("time", 0);
                    mainApplication.logUtil.d("time:0");
                    params.put("message_type", 1);
                    mainApplication.logUtil.d("message_type:1");
                    // Each poll starts its own HandlerThread so the response callbacks run on that
                    // looper and not on this polling thread, which has no looper; onFinish quits it.
                    HandlerThread handlerThread = new HandlerThread("handlerThread");
                    handlerThread.start();
                    String url = ServerAPI.getServerUrl() + "index.php/api/Talkword/getword";
                    mainApplication.logUtil.d("url:" + url);
                    // post returns at once, so the loop does not wait for the reply; a slow reply
                    // can still be pending when the next round posts again.
                    ServerAPI.asyncHttpClient.post(mainApplication.getBaseContext(), url, params, new AsyncHttpResponseHandler_talkword_getword(handlerThread.getLooper()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building or posting the request is printed, and the loop
                    // moves on to its next round.
                    continue;
                }
                //休眠
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the loop goes on; the worker stops through
                    // isStop, not through interruption.
                    e.printStackTrace();
                }
            }
            mainApplication.logUtil.d("run() end");
        }
    }

    //获取消息
    public class AsyncHttpResponseHandler_talkword_getword extends AsyncHttpResponseHandler {
        /**
         * With this constructor looper stays null, and onFinish has no looper to quit.
         */
        public AsyncHttpResponseHandler_talkword_getword() {
            super();
        }

        private Looper looper;

        public AsyncHttpResponseHandler_talkword_getword(Looper looper) {
            // Passing the looper to the base class makes every callback of this request run on
            // that looper's thread.
            super(looper);
            this.looper = looper;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The poll's own HandlerThread ends with its last callback.
            if (looper != null) {
                looper.quit();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            // Only status 200 is processed; any other success code is ignored.
            if (statusCode == 200) {
                try {
                    Type listType_talk = new TypeToken<ArrayList<Talk>>() {
                    }.getType();
                    // DataUtil returns null when the reply's status code is not 0 or its data is
                    // empty or "[]", so an empty poll saves nothing and sends no broadcast.
                    ArrayList<Talk> talkArrayList = (ArrayList<Talk>) DataUtil.getInstance().getBean_fromResult(responseBody, listType_talk);
                    FinalDb db = FinalDb.create(mainApplication.getApplicationContext());
                    if (talkArrayList != null) {
                        Boolean isHasNewData = false;
                        Talk talk;
                        //按时间先后，反序
                        for (int i = talkArrayList.size() - 1; i >= 0; i--) {
                            talk = talkArrayList.get(i);
                            // Server time in seconds becomes milliseconds, for example
                            // 1,500,000,000 becomes 1,500,000,000,000; the long literal keeps the
                            // product out of int range.
                            talk.setInsert_time(talk.getInsert_time() * 1000L);
                            talk.setIsNew(1);
                            db.save(talk);
                            isHasNewData = true;
                            // The constant comes first, so a null message type falls through to
                            // the text branch; type "2" shows the sender's name followed by the
                            // image label.
                            if ("2".equals(talk.getMessage_type())) {
                                talk_notify(talk.getName() + ": 图片");
                            } else {
                                talk_notify(talk.getName() + ":" + talk.getWord());

                            }
                        }
                        // A single broadcast covers the whole reply, however many messages it
                        // held.
                        if (isHasNewData) {
                            Intent intent = new Intent();
                            intent.setAction(FinalUtil.dataUpdeted_ConsultActivity);
                            mainApplication.lbm.sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("arg0:" + statusCode);
            mainApplication.logUtil.d("arg1:" + headers);
            // Throws NullPointerException if error is null, but only after the lines above have
            // been logged.
            mainApplication.logUtil.d("Throwable1:" + error.toString());
        }
    }

    /**
     * Posts a status-bar notification with the given text through the legacy Notification
     * constructor and setLatestEventInfo; the fixed id means each call replaces the previous
     * notification.
     */
    public void talk_notify(String contentText) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = mainApplication.getString(R.string.talk_notify);
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        Context context = getApplicationContext();
        CharSequence contentTitle = mainApplication.getString(R.string.talk_notify);
        // Built like a launcher intent aimed at LoginActivity, so a tap opens it in a new task or
        // brings the app's existing task forward.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName(this.getPackageName(), LoginActivity.class.getName());
        notificationIntent.setComponent(componentName);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Request code 0 and flags 0 make every call match and reuse the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        final int HELLO_ID = 1;

        mNotificationManager.notify(HELLO_ID, notification);
    }
}
