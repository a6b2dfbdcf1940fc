/*
 * Shows one news item's title, author and time with its comment list, and lets the user post a new
 * comment. onCreate reads a NewsInfoBean from the launching Intent, fills the shared lstData from
 * the comments it carries, then asks the server for the current list through News/getNewsComment.
 * Posting goes through News/setNewsComment, and a successful post appends a locally built comment.
 * Both response handlers change lstData and then send a message to the inner Handler, which
 * refreshes the adapter or shows a toast. isDataChanged decides whether leaving returns RESULT_OK
 * with the comment count or RESULT_CANCELED.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.HealthInfoCommentAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.NewsCommentBean;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 新闻评论查看
 */
public class HealthInfoCommentActivity extends Activity implements
        View.OnClickListener {
    public static final int REQUEST_CODE = 10;// 留言
    /** 记录主要数据都否有变化 */
    private Boolean isDataChanged = false;

    /** 全局实例 */
    private MainApplication mainApplication;
    /**
     * The news item taken from the Intent extras. It stays null when the extras or the entry are
     * missing, and then no comment request is sent and update_UI is never called.
     */
    private NewsInfoBean newsInfoBean;
    /** 评论数据数组 */
    private ArrayList<NewsCommentBean> lstData;
    /**
     * Used as a counter of running requests: each response handler's onStart adds one and onFinish
     * subtracts one. onDestroy sets it to null, so a later onFinish skips the subtraction.
     */
    public CustomProgressDialog customProgressDialog;

    private ImageView img_title_left;// 后退
    private ScrollView scrollView;// 主scrollView
    private TextView tv_health_info_details_title;// 标题
    private TextView tv_health_info_details_author;// 作者
    private TextView tv_health_info_details_time;// 时间
    private EditText edt_comment;// 评论
    private Button bt_comment;// 提交

    private ListView listView_comment;
    private HealthInfoCommentAdapter healthInfoCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_health_info_comment_show);
        mainApplication = MainApplication.getMainApplication();

        mainApplication.logUtil.d("onCreate");
        customProgressDialog = new CustomProgressDialog(this);
        // The Handler is created here, on the thread running onCreate, before any request is sent,
        // so response callbacks always find it set and its messages run on this thread.
        handler = new HealthInfoCommentActivityHandler();

        if (lstData == null) {
            lstData = new ArrayList<NewsCommentBean>();
        }

        // Must run after lstData exists, because init_listView_comment hands that list to the
        // adapter. It must also run before update_UI, which uses the views and the adapter.
        init_UI();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The bean is stored under the fully qualified class name of NewsInfoBean as its
                // key.
                newsInfoBean = (NewsInfoBean) bundle.getSerializable(NewsInfoBean.class.getName());
                if (newsInfoBean != null) {
                    ArrayList<NewsCommentBean> comment = newsInfoBean.getComment();
                    // The list is replaced only when the bean carries at least one comment;
                    // otherwise lstData stays empty until the server answers.
                    if (comment != null && comment.size() > 0) {
                        lstData.clear();
                        lstData.addAll(comment);
                    }
                    update_UI();

                    // 获取评论详情
                    RequestParams params = new RequestParams();
                    // The request sends the user's rand value and the news id. Its response is
                    // handled by AsyncHttpResponseHandler_News_getNewsComment_get.
                    params.put("rand", mainApplication.userInfo.getRand());
                    mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
                    params.put("id", newsInfoBean.getId());
                    mainApplication.logUtil.d("id:" + newsInfoBean.getId());
                    ServerAPI.post(this, "News/getNewsComment", params,
                            AsyncHttpResponseHandler_News_getNewsComment_get.class, null);
                }
            }
        }

        // When doctorInfoBean_private is set, the title becomes the trimmed current title, a "·"
        // separator and the doctor's name. For example, a title of "Comments" becomes "Comments·"
        // followed by the name.
        if (mainApplication.doctorInfoBean_private != null) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim()
                    + "·" + mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        // The dialog is dismissed before the field is cleared. Callbacks that finish after this
        // point see null and skip the counter update.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        super.onDestroy();
    }

    /**
     * @Description: 初始化视图
     */
    private void init_UI() {
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        tv_health_info_details_title = (TextView) findViewById(R.id.tv_health_info_details_title);
        tv_health_info_details_author = (TextView) findViewById(R.id.tv_health_info_details_author);
        tv_health_info_details_time = (TextView) findViewById(R.id.tv_health_info_details_time);
        edt_comment = (EditText) findViewById(R.id.edt_comment);
        init_edt_comment();
        bt_comment = (Button) findViewById(R.id.bt_comment);
        bt_comment.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listView_comment = (ListView) findViewById(R.id.listView_comment);
        init_listView_comment();
    }

    /**
     * @Description: 刷新视图
     */
    private void update_UI() {
        // Only the non-null branch refreshes the adapter. The else branch just blanks the three
        // header fields.
        if (newsInfoBean != null) {
            tv_health_info_details_title.setText(newsInfoBean.getTitle());
            tv_health_info_details_author.setText(newsInfoBean.getNews_admin());
            tv_health_info_details_time.setText(newsInfoBean.getInsert_time());
            healthInfoCommentAdapter.notifyDataSetChanged();
        } else {
            tv_health_info_details_title.setText("");
            tv_health_info_details_author.setText("");
            tv_health_info_details_time.setText("");
        }
    }

    /**
     * @Description: 初始化
     */
    private void init_listView_comment() {
        healthInfoCommentAdapter = new HealthInfoCommentAdapter(this, lstData);
        listView_comment.setAdapter(healthInfoCommentAdapter);
    }

    /**
     * @Description: 监听输入框变化
     */
    private void init_edt_comment() {
        // Keeps the submit button in step with the input. afterTextChanged shows it when the text
        // is non-empty and hides it (GONE) when the text is empty. For example, typing "a" makes
        // it VISIBLE, and deleting back to "" makes it GONE. setText("") after a successful post
        // hides it the same way.
        edt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mainApplication.logUtil.d("et_speak onTextChanged s:" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mainApplication.logUtil.d("et_speak beforeTextChanged s:" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mainApplication.logUtil.d("et_speak afterTextChanged edt_comment.getText():" + edt_comment.getText());
                // The visibility checks skip setVisibility calls when the button is already in the
                // target state.
                if ((edt_comment.getText() != null)
                        && (!"".equals(edt_comment.getText().toString()))
                        && (bt_comment.getVisibility() != View.VISIBLE)) {
                    bt_comment.setVisibility(View.VISIBLE);
                }
                mainApplication.logUtil.d("edt_comment.getText()==null:" + (edt_comment.getText() == null));
                mainApplication.logUtil.d("\"\".equals(edt_comment.getText()):"
                        + ("".equals(edt_comment.getText())));
                mainApplication.logUtil.d("bt_comment_show.getVisibility()!=View.VISIBLE:"
                        + (bt_comment.getVisibility() != View.GONE));
                if (((edt_comment.getText() == null) || ("".equals(edt_comment.getText().toString())))
                        && (bt_comment.getVisibility() != View.GONE)) {
                    bt_comment.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On a change, the comment list is written back into newsInfoBean. The count extra is
        // lstData.size() and is added to the same Intent that started this activity; for example,
        // four loaded comments plus one new post send 5. With no change, RESULT_CANCELED is
        // returned with no data.
        if (isDataChanged) {
            Intent intent = getIntent();
            newsInfoBean.setComment(lstData);
            intent.putExtra("news_comment_count", lstData.size());
            mainApplication.finishActivity(HealthInfoCommentActivity.this,
                    3,
                    RESULT_OK, intent);
        } else {
            mainApplication.finishActivity(HealthInfoCommentActivity.this,
                    3,
                    RESULT_CANCELED, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow follows exactly the same two paths as onBackPressed.
        switch (v.getId()) {
        case R.id.img_title_left:
            if (isDataChanged) {
                Intent intent = getIntent();
                newsInfoBean.setComment(lstData);
                intent.putExtra("news_comment_count", lstData.size());
                mainApplication.finishActivity(HealthInfoCommentActivity.this,
                        3,
                        RESULT_OK, intent);
            } else {
                mainApplication.finishActivity(HealthInfoCommentActivity.this,
                        3,
                        RESULT_CANCELED, null);
            }
            break;
        case R.id.bt_comment:
            // 留言
            RequestParams params_comment = new RequestParams();
            params_comment.put("rand", mainApplication.userInfo.getRand());
            mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
            params_comment.put("id", newsInfoBean.getId());
            mainApplication.logUtil.d("id:" + newsInfoBean.getId());
            params_comment.put("text", edt_comment.getText().toString().trim());
            mainApplication.logUtil.d("text:" + edt_comment.getText().toString().trim());
            ServerAPI.post(this, "News/setNewsComment", params_comment,
                    AsyncHttpResponseHandler_News_setNewsComment.class, null);
            break;
        default:
            break;
        }
    }

    private HealthInfoCommentActivityHandler handler;

    /**
     * Turns worker-side results into UI work on the thread that created it, mostly toasts and
     * adapter refreshes. Its switch acts on codes 5, 6, 7 and 3 and on
     * Config_project.APP_CONNECT_SERVER_EXCEPTION; every other code falls to default and does
     * nothing.
     */
    private class HealthInfoCommentActivityHandler extends Handler {

        /** 获取新闻信息 */
        public static final int GET_NEWS_ONE_SUCCESS = 5;
        /** 留言 */
        public static final int SET_NEWS_COMMENT_SUCCESS = 6;
        /** 获取评论信息 */
        public static final int GET_NEWS_COMMENT_SUCCESS = 7;

        /** 添加数据 */
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        /** 添加数据-底部 */
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        /** 收藏成功 */
        public static final int SET_COLLECTION_SUCCEED = 3;
        /** 刷新列表 */
        public static final int UPDATE_LISTVIEW = 4;

        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
            case GET_NEWS_ONE_SUCCESS:
                // Re-reads the header fields from newsInfoBean and refreshes the list.
                update_UI();
                break;
            case SET_NEWS_COMMENT_SUCCESS:
                // 留言成功
                Toast toast_comment = Toast.makeText(HealthInfoCommentActivity.this,
                        getString(R.string.app_comment_succeed), Toast.LENGTH_LONG);
                toast_comment.setGravity(Gravity.CENTER, 0, 0);
                toast_comment.show();
                // The new comment was already added to lstData by the response handler; this
                // refresh shows it. Clearing the input afterwards also hides the submit button
                // through the TextWatcher.
                healthInfoCommentAdapter.notifyDataSetChanged();
                edt_comment.setText("");
                break;
            case GET_NEWS_COMMENT_SUCCESS:
                healthInfoCommentAdapter.notifyDataSetChanged();
                break;
            case SET_COLLECTION_SUCCEED:
                // 收藏成功
                Toast toast_collection_succeed = Toast.makeText(HealthInfoCommentActivity.this,
                        getString(R.string.app_collection_succeed), Toast.LENGTH_LONG);
                toast_collection_succeed.setGravity(Gravity.CENTER, 0, 0);
                toast_collection_succeed.show();
                healthInfoCommentAdapter.notifyDataSetChanged();
                break;
            // Both response handlers send this code from onFailure.
            case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                // 连接服务器数据异常
                Toast toast0 = Toast.makeText(HealthInfoCommentActivity.this,
                        getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                toast0.setGravity(Gravity.CENTER, 0, 0);
                toast0.show();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 留言
     */
    public class AsyncHttpResponseHandler_News_setNewsComment extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // Adds one to the dialog's running-request count, showing the commit message. The
            // matching onFinish subtracts it.
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            // Only HTTP 200 is parsed; any other code that reaches onSuccess is just logged.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {
                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());

                    NewsCommentBean newsCommentBean = new NewsCommentBean();
                    // The timestamp is the device's local time at the moment the response arrives,
                    // not at submit time, in the pattern year-month-day hour:minute:second.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    newsCommentBean.setInsert_time(df.format(new Date()));

                    newsCommentBean.setName(mainApplication.userInfo.getName());
                    // The text is read from the input box again when the response arrives. If the
                    // user edited the box while the request was running, the local entry shows the
                    // edited text rather than what was sent.
                    newsCommentBean.setText(edt_comment.getText().toString().trim());
                    newsCommentBean.setNews_id(newsInfoBean.getId());
                    newsCommentBean.setPlayer_id(mainApplication.userInfo.getPlayer_id());
                    lstData.add(newsCommentBean);
                    // The count is stored as a string of the new list size. For example, three
                    // existing comments plus this one give "4".
                    newsInfoBean.setNews_comment_count("" + lstData.size());
                    newsInfoBean.setComment(lstData);
                    isDataChanged = true;
                    Message message_succeed = new Message();
                    message_succeed.what = HealthInfoCommentActivityHandler.SET_NEWS_COMMENT_SUCCESS;
                    // The list refresh, toast and input clearing are left to the Handler, not done
                    // here.
                    handler.sendMessage(message_succeed);
                } else { // 提交失败
                    // A parse failure or a non-zero status code shows the failure toast directly
                    // from this callback.
                    Toast toast_comment_failure = Toast.makeText(HealthInfoCommentActivity.this,
                            getString(R.string.app_comment_failure), Toast.LENGTH_LONG);
                    toast_comment_failure.setGravity(Gravity.CENTER, 0, 0);
                    toast_comment_failure.show();
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            // A transport failure is passed to the Handler as the server-exception code, which
            // shows the connection-error toast.
            Message message = new Message();
            message.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(message);
        }
    }

    /**
     * 获取评论列表
     */
    public class AsyncHttpResponseHandler_News_getNewsComment_get extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(new String(arg2));
                if (resultInfo != null && resultInfo.getStatus().getCode() == 0) {

                    // The TypeToken keeps the generic element type, so the parser can build an
                    // ArrayList of NewsCommentBean rather than a raw list.
                    Type newsCommentBeansType = new TypeToken<ArrayList<NewsCommentBean>>() {
                    }.getType();

                    // The list is parsed from the raw response bytes, separately from the
                    // ResultInfo parsed above.
                    ArrayList<NewsCommentBean> newsCommentBeanArrayList = (ArrayList<NewsCommentBean>) DataUtil
                            .getInstance().getBean_fromResult(arg2, newsCommentBeansType);

                    mainApplication.logUtil.d("resultInfo.getData():" + resultInfo.getData());

                    // A null or empty result leaves the comments seeded from the Intent and
                    // isDataChanged untouched. A server answer of zero comments therefore does not
                    // clear the list.
                    if (newsCommentBeanArrayList != null && newsCommentBeanArrayList.size() > 0) {
                        // Any non-empty load marks the data as changed, even if it matches the
                        // seeded list, so leaving the screen afterwards returns RESULT_OK.
                        isDataChanged = true;
                        lstData.clear();
                        lstData.addAll(newsCommentBeanArrayList);

                        Message message = new Message();
                        message.what = HealthInfoCommentActivityHandler.GET_NEWS_COMMENT_SUCCESS;
                        handler.sendMessage(message);
                    }

                } else { // 提交失败
                    Toast toast_comment_failure = Toast.makeText(HealthInfoCommentActivity.this,
                            getString(R.string.app_comment_failure), Toast.LENGTH_LONG);
                    toast_comment_failure.setGravity(Gravity.CENTER, 0, 0);
                    toast_comment_failure.show();
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());
            // A failed load shows the same connection-error toast as a failed post, and the
            // current list stays as it is.
            Message message = new Message();
            message.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(message);
        }
    }
}
