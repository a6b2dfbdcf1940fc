/*
 * Lists the user's collected news articles in a pull-to-refresh list, loaded one page at a time.
 * onCreate and onRefresh both post Player/showCollectionNews with rand, count and page, plus flags
 * that say how the reply is merged. The first load shows the progress dialog and appends; a pull
 * appends without the dialog. AsyncHttpResponseHandler_Player_showCollectionNews merges the parsed
 * NewsInfoBean list into lstData, advances page_number after each non-empty append and posts a
 * what code to CounselingActivityHandler. That handler redraws the adapter, shows a "no more data"
 * toast when nothing arrived and ends the pull animation; tapping a row opens
 * HealthInfoDetailsActivity.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.HealthInfoListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Uses the single-callback OnRefreshListener, so every pull, whichever direction, runs onRefresh.
 */
public class CollectInfoActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private MainApplication mainApplication;
    private ImageView img_title_left;
    private PullToRefreshListView listView_collect_info;
    private HealthInfoListViewAdapter healthInfoListViewAdapter;
    /**
     * Every UI change after a response goes through this handler, posted from the network
     * callbacks.
     */
    private CounselingActivityHandler handler;
    public CustomProgressDialog customProgressDialog;
    /**
     * Shared with the adapter and filled in place by the response handler, so rows appear after
     * notifyDataSetChanged.
     */
    private ArrayList<NewsInfoBean> lstData;
    /**
     * Next page to request; it starts at 1 and goes up by one only when a non-empty page is
     * appended.
     */
    private int page_number = 1;
    /**
     * Sent as count, so each request asks for up to 20 items.
     */
    private int page_count = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_collect_info);
        mainApplication = MainApplication.getMainApplication();
        customProgressDialog = new CustomProgressDialog(this);
        handler = new CounselingActivityHandler();
        // Must exist before init_UI, which hands this same list to the adapter.
        lstData = new ArrayList<>();
        init_UI();

        RequestParams params = new RequestParams();


        // The first load sends page 1 with count 20, taken from the fields above.
        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand set");
        params.put("count", page_count);
        mainApplication.logUtil.d("count:" + page_count);
        params.put("page", page_number);
        mainApplication.logUtil.d("page:" + page_number);


        // The ParamInfo names match the handler's setIsTopAdd, setIsBottomAdd and
        // setIsShowProgressDialog setters; these values equal the handler's field defaults, so the
        // reply is appended plainly and UPDATE_LISTVIEW is posted.
        ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<>();
        ServerAPI.ParamInfo paramInfo;
        paramInfo = new ServerAPI.ParamInfo("isTopAdd", false);
        lstParamInfo.add(paramInfo);
        paramInfo = new ServerAPI.ParamInfo("isBottomAdd", false);
        lstParamInfo.add(paramInfo);
        paramInfo = new ServerAPI.ParamInfo("isShowProgressDialog", true);
        lstParamInfo.add(paramInfo);
        ServerAPI.post(this, "Player/showCollectionNews", params, AsyncHttpResponseHandler_Player_showCollectionNews.class, lstParamInfo);
        // When doctorInfoBean_private is set, the doctor's name is added to the title after "·";
        // for example, "T" and "N" give "T·N".
        if (mainApplication.doctorInfoBean_private != null) {
            TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim() + "·" + mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        // The dialog is dismissed before the activity is destroyed so it does not outlive its
        // window.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same finishActivity call as the title back button.
        mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
    }

    // <editor-fold defaultstate="collapsed" desc="事件响应函数">
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;

            default:
                break;
        }
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="init方法">
    private void init_UI() {
        img_title_left = findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        listView_collect_info = findViewById(R.id.listView_collect_info);
        init_listView_collect_info();
    }

    private void init_listView_collect_info() {
        // The adapter gets lstData itself, so the response handler's appends feed it directly.
        healthInfoListViewAdapter = new HealthInfoListViewAdapter(CollectInfoActivity.this, lstData);
        listView_collect_info.setAdapter(healthInfoListViewAdapter);
        listView_collect_info.setOnRefreshListener(this);
        listView_collect_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the PullToRefreshListView header row, so position - 1 indexes
                // lstData; for example, tapping position 3 opens lstData.get(2).
                if (position > 0) {
                    mainApplication.logUtil.d("lstData.size():" + lstData.size());
                    NewsInfoBean newsInfoBean_current = lstData.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(NewsInfoBean.class.getName(), newsInfoBean_current);
                    // Started with startActivity rather than for result, so nothing comes back to
                    // this list from the detail screen.
                    mainApplication.startActivity(CollectInfoActivity.this, HealthInfoDetailsActivity.class, 4, false, bundle);
                }
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="内嵌类">

    // <editor-fold defaultstate="collapsed" desc="PullToRefreshBase的OnRefreshListener事件">
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //刷新
        RequestParams params = new RequestParams();


        // Sends the current page_number, which the last non-empty load advanced, so a pull fetches
        // the following page instead of reloading page 1.
        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand set");
        params.put("count", page_count);
        mainApplication.logUtil.d("count:" + page_count);
        params.put("page", page_number);
        mainApplication.logUtil.d("page:" + page_number);

        ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<>();
        ServerAPI.ParamInfo paramInfo;
        paramInfo = new ServerAPI.ParamInfo("isTopAdd", false);
        lstParamInfo.add(paramInfo);
        // Marked as a bottom add with no dialog, so the reply is appended and the handler ends the
        // pull animation through UPDATE_LISTVIEW_ADD_BUTTOM.
        paramInfo = new ServerAPI.ParamInfo("isBottomAdd", true);
        lstParamInfo.add(paramInfo);
        paramInfo = new ServerAPI.ParamInfo("isShowProgressDialog", false);
        lstParamInfo.add(paramInfo);
        ServerAPI.post(this, "Player/showCollectionNews", params, AsyncHttpResponseHandler_Player_showCollectionNews.class, lstParamInfo);
    }
    // </editor-fold>

    private class CounselingActivityHandler extends Handler {
        /**
         * "what" codes for this handler; errors come as Config_project.APP_CONNECT_SERVER_EXCEPTION.
         */
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        public static final int UPDATE_LISTVIEW = 3;


        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                // Sent by onFailure; it shows the connection-error toast and stops any running
                // pull animation.
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    Toast toast = Toast.makeText(CollectInfoActivity.this, getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    listView_collect_info.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW_ADD_TOP:
                    // arg1 == 1 marks an empty or no-new-data reply, so a toast replaces the
                    // redraw; the refresh indicator is cleared either way.
                    if (msg.arg1 == 1) {
                        Toast toast1 = Toast.makeText(CollectInfoActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.TOP, 0, 100);
                        toast1.show();
                    } else {
                        healthInfoListViewAdapter.notifyDataSetChanged();
                    }
                    listView_collect_info.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW_ADD_BUTTOM:
                    if (msg.arg1 == 1) {
                        Toast toast1 = Toast.makeText(CollectInfoActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.BOTTOM, 0, 100);
                        toast1.show();
                    } else {
                        healthInfoListViewAdapter.notifyDataSetChanged();
                    }
                    listView_collect_info.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW:
                    // Used for the first load, which does not come from a pull, so
                    // onRefreshComplete is not called.
                    healthInfoListViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="网络访问事件">

    public class AsyncHttpResponseHandler_Player_showCollectionNews extends AsyncHttpResponseHandler {
        /**
         * These flags pick the merge path in onSuccess and the what code sent; as declared, they
         * give a plain append with the dialog shown.
         */
        private Boolean isTopAdd = false;
        private Boolean isBottomAdd = false;
        /**
         * When false, onStart and onFinish both leave the dialog's loading count untouched, so
         * pull refreshes show only the list's own indicator.
         */
        private Boolean isShowProgressDialog = true;

        public void setIsTopAdd(Boolean isTopAdd) {
            this.isTopAdd = isTopAdd;
        }

        public void setIsBottomAdd(Boolean isBottomAdd) {
            this.isBottomAdd = isBottomAdd;
        }

        public void setIsShowProgressDialog(Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // This add and the subtract in onFinish test the same flag, so the count stays
            // balanced for each request.
            if (isShowProgressDialog) {
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (isShowProgressDialog && customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(this.getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2):" + new String(arg2));
            // Only status 200 is parsed and merged.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                // The TypeToken keeps the element type so the body parses as a list of
                // NewsInfoBean.
                Type newsInfoBeanType = new TypeToken<ArrayList<NewsInfoBean>>() {
                }.getType();

                ArrayList<NewsInfoBean> lstData_current = (ArrayList<NewsInfoBean>) DataUtil.getInstance().getBean_fromResult(arg2, newsInfoBeanType);

                mainApplication.logUtil.d("lstData_current:" + lstData_current);
                mainApplication.logUtil.d("lstData:" + lstData);
                Message msg = new Message();
                // A null or empty page sets arg1 = 1, which the handler shows as "no more data"
                // instead of redrawing.
                if (lstData_current != null && lstData_current.size() > 0) {
                    // Top add walks the reply down from its last index and inserts at the front
                    // each item whose numeric id is greater than the current first item's id; for
                    // example, with a first id of 10, an item with id 12 goes in front of it.
                    if (isTopAdd) {
                        Boolean isHasNewData = false;
                        for (int i = lstData_current.size() - 1; i >= 0; i--) {
                            if (lstData.isEmpty() || Integer.valueOf(lstData_current.get(i).getId()) > Integer.valueOf(lstData.get(0).getId())) {
                                lstData.add(0, lstData_current.get(i));
                                isHasNewData = true;
                            }
                        }
                        // When nothing was newer, arg1 = 1 reports no new data; page_number is
                        // never changed on the top-add path.
                        if (!isHasNewData) {
                            msg.arg1 = 1;
                        }
                    } else if (isBottomAdd) {
                        // Bottom add and the first load both advance the page and append; for
                        // example, after the first 20 items page_number goes from 1 to 2, so the
                        // next pull asks for page 2.
                        page_number++;
                        lstData.addAll(lstData_current);
                    } else {
                        page_number++;
                        lstData.addAll(lstData_current);
                    }
                } else {
                    msg.arg1 = 1;
                }
                // The what code depends only on the flags, so even an empty reply to a pull sends
                // the add code that ends the pull animation.
                if (isTopAdd) {
                    msg.what = CounselingActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
                } else if (isBottomAdd) {
                    msg.what = CounselingActivityHandler.UPDATE_LISTVIEW_ADD_BUTTOM;
                } else {
                    msg.what = CounselingActivityHandler.UPDATE_LISTVIEW;
                }
                handler.sendMessage(msg);

            } else {
                // Any other status is only logged; lstData and page_number stay as they were.
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());


            Message msg = new Message();
            // -2 is the error code the handler turns into a toast plus onRefreshComplete.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }

    }
    // </editor-fold>
}
