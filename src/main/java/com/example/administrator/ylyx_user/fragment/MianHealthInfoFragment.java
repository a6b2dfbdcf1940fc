/*
 * Shows a pull-to-refresh list of health news articles, with one featured article in a header
 * above it, and opens a detail screen when either is tapped. Requests go out through
 * ServerAPI.post with one of two inner response handlers. Their callbacks only change the shared
 * list, the featured article and the page counter, then post a message to
 * MianHealthInfoFragmentHandler, which refreshes the adapter and header and shows toasts. The news
 * request carries doctor_id and type=1 only when the application-wide doctorInfoBean_private is
 * set; onResume fetches that doctor when it is missing, and both outcomes then reload from page 1.
 * Pull-down asks for page 1 and prepends newer items, while pull-up asks for the current page and
 * appends.
 */
package com.example.administrator.ylyx_user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.HealthInfoDetailsActivity;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.adapter.HealthInfoListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Implements OnRefreshListener2 so that pull-down and pull-up arrive as separate callbacks, each
 * mapped to different add flags on the same news request.
 */
public class MianHealthInfoFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    // ArrayList
    private ArrayList<NewsInfoBean> lstNewsInfoBean;

    // MainApplication
    private MainApplication mainApplication;
    // MainActivity
    private MainActivity mainActivity;

    // View
    private PullToRefreshListView listView_health_info;

    // Fragment root view
    private View view_MianHealthInfoFragment;

    // Handler
    private MianHealthInfoFragmentHandler handler;

    /**
     * Recreated in init_listView_health_info over the same lstNewsInfoBean instance, so changes
     * made to that list in place appear once notifyDataSetChanged runs.
     */
    private HealthInfoListViewAdapter healthInfoListViewAdapter;

    // 置顶
    private ImageView img_main_top;
    private TextView tv_health_info_title;
    /**
     * Article shown in the header. A full load, a pull-down with newer items, or a returned edit
     * at index 0 sets it to the same item as element 0 of lstNewsInfoBean.
     */
    private NewsInfoBean newsInfoBean_top;

    /**
     * page is the page a pull-up requests: 1 before any load, 2 after a full load, then one more
     * after each pull-up that adds items; count is the page size sent with every news request.
     */
    private int page = 1, count = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainApplication = MainApplication.getMainApplication();

        mainApplication.logUtil.d("onCreate hashCode():" + hashCode());

        // Guarded so an instance whose onCreate runs again keeps its handler and list; created
        // here on the main thread, so the HTTP callbacks' messages are handled on that thread.
        if (handler == null)
            handler = new MianHealthInfoFragmentHandler();

        // The host must be a MainActivity, otherwise this cast throws ClassCastException; its
        // customProgressDialog is used by the news response handler.
        mainActivity = ((MainActivity) getActivity());

        if (lstNewsInfoBean == null)
            lstNewsInfoBean = new ArrayList<NewsInfoBean>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainApplication.logUtil.d("onCreateView this.hashCode():" + hashCode());
        mainApplication.logUtil.d("view_MianHealthInfoFragment:" + view_MianHealthInfoFragment);

        // The inflated view is kept in a field, so a later onCreateView returns the same tree
        // without adding the header or listeners again.
        if (view_MianHealthInfoFragment == null) {
            view_MianHealthInfoFragment = inflater.inflate(R.layout.fragment_main_health_info, container, false);

            listView_health_info = (PullToRefreshListView) view_MianHealthInfoFragment.findViewById(R.id.listView_health_info);

            init_health_info_listview_header_view(inflater);

            init_listView_health_info();

            if (getActivity() != null)
                getActivity().getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        }

        // Every onCreateView restarts paging and clears the list, then reloads page 1 with the
        // progress dialog shown.
        page = 1;

        UPUI(true);

        return view_MianHealthInfoFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only when no doctor is stored yet. The doctor response then triggers a second full load
        // that includes doctor_id, on top of the one onCreateView already started.
        if (mainApplication.doctorInfoBean_private == null) {
            // 获取后台接口数据
            RequestParams params = new RequestParams();

            params.put("rand", mainApplication.userInfo.getRand());
            mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());

            ServerAPI.post(MianHealthInfoFragment.this,
                    "Doctor/getDoctorbyMy",
                    params,
                    AsyncHttpResponseHandler_Doctor_getDoctorbyMy.class);
        }
    }

    /**
     * Full reload. The list is cleared and the adapter told first, so old rows disappear while the
     * request runs. The request uses the field page, which every caller sets to 1 beforehand.
     */
    private void UPUI(boolean isShowProgressDialog) {
        lstNewsInfoBean.clear();

        if (healthInfoListViewAdapter != null)
            healthInfoListViewAdapter.notifyDataSetChanged();

        mainApplication.logUtil.d("UPUI()");

        // 获取后台接口数据
        RequestParams params = new RequestParams();

        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());

        // With a stored doctor the request is narrowed by doctor_id and type=1; without one only
        // rand, count and page are sent.
        if (mainApplication.doctorInfoBean_private != null) {
            params.put("doctor_id", mainApplication.doctorInfoBean_private.getPlayer_id());
            mainApplication.logUtil.d("doctor_id:" + mainApplication.doctorInfoBean_private.getPlayer_id());

            params.put("type", 1);
            mainApplication.logUtil.d("type:1");
        }

        params.put("count", count);
        mainApplication.logUtil.d("count:" + count);

        params.put("page", page);
        mainApplication.logUtil.d("page:" + page);

        ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();

        // The three flags are passed with the request under names that match the setters of
        // AsyncHttpResponseHandler_News_getNewslist. With both add flags false, the response takes
        // the full-load branch and replaces the list.
        ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("isTopAdd", false);
        lstParamInfo.add(paramInfo);

        paramInfo = new ServerAPI.ParamInfo("isBottomAdd", false);
        lstParamInfo.add(paramInfo);

        paramInfo = new ServerAPI.ParamInfo("isShowProgressDialog", isShowProgressDialog);
        lstParamInfo.add(paramInfo);

        ServerAPI.post(MianHealthInfoFragment.this,
                "News/getNewslist",
                params,
                AsyncHttpResponseHandler_News_getNewslist.class,
                lstParamInfo);

        // The title shows the app name string plus the doctor's name only when a doctor is stored
        // and the name is not empty; otherwise it is left as it is.
        if (mainApplication.doctorInfoBean_private != null && !"".equals(mainApplication.doctorInfoBean_private.getName())) {
            TextView tv_title = (TextView) view_MianHealthInfoFragment.findViewById(R.id.tv_title);
            tv_title.setText(getString(R.string.ylys) + "·" + mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    public void onDestroy() {
        mainApplication.logUtil.d("onDestroy this.hashCode():" + hashCode());

        super.onDestroy();
    }

    /**
     * Builds the featured-article header and adds it to the inner ListView. onCreateView calls it
     * before init_listView_health_info sets the adapter, the order older ListView versions require
     * for addHeaderView.
     */
    private void init_health_info_listview_header_view(LayoutInflater inflater) {
        ListView listView = listView_health_info.getRefreshableView();

        View health_info_listview_header_view = inflater.inflate(R.layout.health_info_listview_header_view, null);

        img_main_top = (ImageView) health_info_listview_header_view.findViewById(R.id.img_main_top);
        tv_health_info_title = (TextView) health_info_listview_header_view.findViewById(R.id.tv_health_info_title);

        health_info_listview_header_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on a tap before the first successful load has set the featured
                // article.
                if (newsInfoBean_top != null) {
                    Bundle bundle = new Bundle();

                    bundle.putSerializable(NewsInfoBean.class.getName(), newsInfoBean_top);
                    // Index 0 tells onActivityResult to replace both the featured article and the
                    // first list element with the returned copy.
                    bundle.putInt("set_lstIndex", 0);

                    mainApplication.startActivityForResult(MianHealthInfoFragment.this, HealthInfoDetailsActivity.class, 4, HealthInfoDetailsActivity.REQUEST_CODE, bundle);
                }
            }
        });

        health_info_listview_header_view.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        init_img_top_height();

        listView.addHeaderView(health_info_listview_header_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mainApplication.logUtil.d("onActivityResult");

        // Only the detail screen's request code is handled. On RESULT_OK the returned article
        // replaces the one at the index the screen was opened with.
        switch (requestCode) {
            case HealthInfoDetailsActivity.REQUEST_CODE:
                // 从HealthInfoDetailsActivity返回
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default when the extra is absent, and then nothing is changed.
                    int set_lstIndex = data.getIntExtra("set_lstIndex", -1);
                    if (set_lstIndex != -1) {
                        // At index 0 the featured article is replaced as well. The list element is
                        // then set again below from the same extra.
                        if (set_lstIndex == 0) {
                            NewsInfoBean newsInfoBean = (NewsInfoBean) data.getSerializableExtra(NewsInfoBean.class.getName());
                            lstNewsInfoBean.set(set_lstIndex, newsInfoBean);

                            newsInfoBean_top = newsInfoBean;
                        }

                        NewsInfoBean newsInfoBean = (NewsInfoBean) data.getSerializableExtra(NewsInfoBean.class.getName());
                        lstNewsInfoBean.set(set_lstIndex, newsInfoBean);

                        // Rebuilds the adapter and reapplies the header instead of only calling
                        // notifyDataSetChanged.
                        init_listView_health_info();
                    }
                }
                break;
        }
    }

    private void update_UI_topNew() {
        mainApplication.logUtil.d("newsInfoBean_top:" + newsInfoBean_top);
        if (newsInfoBean_top != null) {
            // The image is loaded only when img_name is not blank after trimming. Otherwise the
            // ImageView keeps whatever it showed before, while the title is always updated.
            if (!"".equals(newsInfoBean_top.getImg_name().trim())) {
                ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + newsInfoBean_top.getImg_name(), img_main_top, mainApplication.options_3);
            }

            tv_health_info_title.setText(newsInfoBean_top.getTitle());

            mainApplication.logUtil.d("newsInfoBean_top.getTitle():" + newsInfoBean_top.getTitle());
        }
    }

    /**
     * Called once when the view is first built and again after each returned edit. Each call
     * replaces the adapter and click listener over the shared list.
     */
    private void init_listView_health_info() {
        mainApplication.logUtil.d("init_listView_health_info this.hashCode():" + hashCode());

        update_UI_topNew();

        mainApplication.logUtil.d("mainActivity:" + mainActivity);
        mainApplication.logUtil.d("getActivity():" + getActivity());

        healthInfoListViewAdapter = new HealthInfoListViewAdapter(mainActivity, lstNewsInfoBean);

        listView_health_info.setAdapter(healthInfoListViewAdapter);

        listView_health_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Positions 0 and 1 are not articles, and the header added above occupies one of
                // them. Position 2 therefore maps to list index 0, for example a tap at position 5
                // opens lstNewsInfoBean.get(3).
                if (index > 1) {
                    mainApplication.logUtil.d("lstNewsInfoBean.size():" + lstNewsInfoBean.size());

                    NewsInfoBean newsInfoBean = lstNewsInfoBean.get(index - 2);

                    Bundle bundle = new Bundle();
                    // The list index goes to the detail screen and comes back in the result, so
                    // onActivityResult knows which element to replace.
                    bundle.putInt("set_lstIndex", index - 2);
                    bundle.putSerializable(NewsInfoBean.class.getName(), newsInfoBean);

                    mainApplication.startActivityForResult(MianHealthInfoFragment.this, HealthInfoDetailsActivity.class, 4, HealthInfoDetailsActivity.REQUEST_CODE, bundle);
                }
            }
        });

        listView_health_info.setOnRefreshListener(this);
    }

    /**
     * Gives the featured image a fixed 720:358 aspect once its width is known. A width of 720
     * gives height 358, and 1080 gives 537.
     */
    private void init_img_top_height() {
        ViewTreeObserver viewTreeObserver = img_main_top.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first layout pass, so the height is set once and
                    // setLayoutParams does not trigger this again.
                    img_main_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    mainApplication.logUtil.d("photograph_button.viewTreeObserver.onGlobalLayout. w:" + img_main_top.getMeasuredWidth() + ";h:" + img_main_top.getMeasuredHeight());

                    ViewGroup.LayoutParams lp_img = img_main_top.getLayoutParams();
                    mainApplication.logUtil.d("lp_img.height:" + lp_img.height);

                    lp_img.height = (int) (img_main_top.getMeasuredWidth() * 358f / 720f);
                    mainApplication.logUtil.d("lp_img.height:" + lp_img.height);

                    img_main_top.setLayoutParams(lp_img);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // No view id is matched; every click falls to default and does nothing.
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * Shared by both pull gestures. Pull-down always requests page 1 and leaves page unchanged,
     * while pull-up requests the current page, which the response advances only when items are
     * added.
     */
    private void getData_api_News_getNewslist(boolean isTopAdd, boolean isBottomAdd, boolean isShowProgressDialog) {
        // 获取后台接口数据
        RequestParams params = new RequestParams();

        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());

        if (mainApplication.doctorInfoBean_private != null) {
            params.put("doctor_id", mainApplication.doctorInfoBean_private.getPlayer_id());
            mainApplication.logUtil.d("doctor_id:" + mainApplication.doctorInfoBean_private.getPlayer_id());

            params.put("type", 1);
            mainApplication.logUtil.d("type:1");
        }

        params.put("count", count);
        mainApplication.logUtil.d("count:" + count);

        if (isTopAdd) {
            params.put("page", 1);
            mainApplication.logUtil.d("page:1");
        } else {
            params.put("page", page);
            mainApplication.logUtil.d("page:" + page);
        }


        ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();

        ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("isTopAdd", isTopAdd);
        lstParamInfo.add(paramInfo);

        paramInfo = new ServerAPI.ParamInfo("isBottomAdd", isBottomAdd);
        lstParamInfo.add(paramInfo);

        paramInfo = new ServerAPI.ParamInfo("isShowProgressDialog", isShowProgressDialog);
        lstParamInfo.add(paramInfo);

        ServerAPI.post(MianHealthInfoFragment.this,
                "News/getNewslist",
                params,
                AsyncHttpResponseHandler_News_getNewslist.class,
                lstParamInfo);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Top add without a progress dialog, since the pull-to-refresh view shows its own
        // indicator until onRefreshComplete.
        getData_api_News_getNewslist(true, false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Bottom add, also without a progress dialog.
        getData_api_News_getNewslist(false, true, false);
    }

    /**
     * MianHealthInfoFragmentHandler类
     */
    private class MianHealthInfoFragmentHandler extends Handler {

        /**
         * Values for msg.what. For the two add cases msg.arg1 == 1 means the response added
         * nothing; APP_CONNECT_SERVER_EXCEPTION comes from Config_project.
         */
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        public static final int UPDATE_LISTVIEW = 3;
        public static final int GET_DOCTOR_BY_MY_SUCCESS = 5;
        public static final int GET_DOCTOR_BY_MY_FAILING = 6;


        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case UPDATE_LISTVIEW_ADD_TOP:
                    // Nothing newer than the current first item, so a toast at the top reports no
                    // newest data and the list is left as it is.
                    if (msg.arg1 == 1) {
                        Toast toast1 = Toast.makeText(getActivity(), getString(R.string.app_no_newest_data), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.TOP, 0, 100);
                        toast1.show();
                    } else {
                        healthInfoListViewAdapter.notifyDataSetChanged();

                        update_UI_topNew();
                    }

                    // Ends the pull-down indicator whether or not anything was added.
                    listView_health_info.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW_ADD_BUTTOM:
                    // No rows were appended, so a toast at the bottom reports no more data; the
                    // adapter is not notified.
                    if (msg.arg1 == 1) {
                        Toast toast1 = Toast.makeText(getActivity(), getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.BOTTOM, 0, 100);
                        toast1.show();

                        update_UI_topNew();
                    } else {
                        healthInfoListViewAdapter.notifyDataSetChanged();
                    }

                    listView_health_info.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW:
                    // Full load. arg1 is ignored here, so an empty result just leaves the cleared
                    // list empty.
                    healthInfoListViewAdapter.notifyDataSetChanged();

                    update_UI_topNew();
                    break;
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    // Uses the application context for the toast. The refresh indicator is also
                    // ended, so a failed pull does not stay spinning.
                    Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    listView_health_info.onRefreshComplete();
                    break;
                case GET_DOCTOR_BY_MY_SUCCESS:

                    // Whether or not a doctor was found, the list reloads from page 1 without the
                    // progress dialog; only success adds doctor_id to that request.
                    page = 1;

                    UPUI(false);
                    break;

                case GET_DOCTOR_BY_MY_FAILING:

                    page = 1;

                    UPUI(false);
                    break;

            }
        }
    }

    // 【/News/getNewslist】
    public class AsyncHttpResponseHandler_News_getNewslist extends AsyncHttpResponseHandler {
        /**
         * These defaults give a full load with the progress dialog when no setter is called.
         */
        private Boolean isTopAdd = false;
        private Boolean isBottomAdd = false;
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

            // Each request shown with the dialog calls iLoadingTypeCount_Add once here and
            // iLoadingTypeCount_subtract once in onFinish, so the two stay paired per request.
            if (isShowProgressDialog)
                mainActivity.customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (isShowProgressDialog && mainActivity.customProgressDialog != null)
                mainActivity.customProgressDialog.iLoadingTypeCount_subtract();

            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { // 成功
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess() MianHealthInfoFragment.this.hashCode():" + MianHealthInfoFragment.this.hashCode());
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));

            // A non-200 status is only logged. No message is sent, so neither the list nor the
            // refresh indicator is updated for that response.
            if (statusCode == 200) {
                mainApplication.logUtil.d("arg0==200");

                Type newsInfoBeanType = new TypeToken<ArrayList<NewsInfoBean>>() {
                }.getType();

                // A null result from DataUtil is handled the same as an empty list: arg1 is set to
                // 1.
                ArrayList<NewsInfoBean> lstNewsInfoBeanType_current1 = (ArrayList<NewsInfoBean>) DataUtil.getInstance().getBean_fromResult(responseBody, newsInfoBeanType);
                mainApplication.logUtil.d("lstNewsInfoBeanType_current1:" + lstNewsInfoBeanType_current1);
                mainApplication.logUtil.d("lstNewsInfoBean:" + lstNewsInfoBean);

                Message msg = new Message();

                if (lstNewsInfoBeanType_current1 != null && lstNewsInfoBeanType_current1.size() > 0) {
                    mainApplication.logUtil.d("lstNewsInfoBeanType_current1.size():" + lstNewsInfoBeanType_current1.size());

                    ArrayList<NewsInfoBean> lstNewsInfoBeanType_current = new ArrayList<NewsInfoBean>();
                    int i = 0;

                    // Keeps only items with type 1, so a page the server returns can shrink or end
                    // up empty after filtering.
                    for (i = 0; i < lstNewsInfoBeanType_current1.size(); i++) {
                        if (lstNewsInfoBeanType_current1.get(i).getType() == 1) {
                            lstNewsInfoBeanType_current.add(lstNewsInfoBeanType_current1.get(i));
                        }
                    }
                    mainApplication.logUtil.d("lstNewsInfoBeanType_current.size():" + lstNewsInfoBeanType_current.size());

                    if (lstNewsInfoBeanType_current.size() > 0) {
                        if (isTopAdd) {
                            // 刷新时添加到头部
                            Boolean isHasNewData = false;

                            // Walks from the end and inserts each item newer than the current
                            // first one at the front. With the first id at 10 and filtered ids
                            // [13, 12, 11, 10, 9], 9 and 10 are skipped, then 11, 12 and 13 are
                            // inserted in turn, giving [13, 12, 11, 10, …], and the featured
                            // article becomes 13. This order holds when the response is in
                            // descending id order.
                            for (i = lstNewsInfoBeanType_current.size() - 1; i >= 0; i--) {
                                // An empty list accepts every item. Both ids go through
                                // Integer.valueOf and are compared as numbers.
                                if (lstNewsInfoBean.isEmpty() || Integer.valueOf(lstNewsInfoBeanType_current.get(i).getId()) > Integer.valueOf(lstNewsInfoBean.get(0).getId())) {

                                    lstNewsInfoBean.add(0, lstNewsInfoBeanType_current.get(i));
                                    newsInfoBean_top = lstNewsInfoBeanType_current.get(i);

                                    isHasNewData = true;
                                }
                            }
                            // Nothing newer was found, so the handler shows the no-newest-data
                            // toast.
                            if (!isHasNewData) {
                                msg.arg1 = 1;
                            }
                        } else if (isBottomAdd) {
                            lstNewsInfoBean.addAll(lstNewsInfoBeanType_current);

                            // The requested page was consumed, so the next pull-up asks for the
                            // following one. For example, after a full load page is 2, and a
                            // non-empty pull-up makes it 3.
                            page += 1;
                        } else {
                            // On a full load the first filtered item becomes the featured header
                            // article. It also stays in the list. A full load is always of page 1
                            // and replaces the list, so two that overlap leave one copy.
                            newsInfoBean_top = lstNewsInfoBeanType_current.get(0);

                            lstNewsInfoBean.clear();
                            lstNewsInfoBean.addAll(lstNewsInfoBeanType_current);

                            // The next pull-up asks for page 2.
                            page = 2;
                        }
                    } else {
                        // All items were filtered out, and the handler treats this like an empty
                        // page.
                        msg.arg1 = 1;
                    }
                } else {
                    msg.arg1 = 1;
                }

                // The flags alone decide which update the handler runs; arg1 decides whether it
                // reports that nothing was added.
                if (isTopAdd) {
                    msg.what = MianHealthInfoFragmentHandler.UPDATE_LISTVIEW_ADD_TOP;
                } else if (isBottomAdd) {
                    msg.what = MianHealthInfoFragmentHandler.UPDATE_LISTVIEW_ADD_BUTTOM;
                } else {
                    msg.what = MianHealthInfoFragmentHandler.UPDATE_LISTVIEW;
                }

                // The list was already changed here on the callback's thread. The adapter is only
                // notified when the handler runs this message.
                handler.sendMessage(msg);
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { // 失败
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("arg0:" + statusCode);
            mainApplication.logUtil.d("Throwable1:" + error.toString());

            Message msg = new Message();
            // Any failure, whatever the status, is reported as a server connection exception,
            // which also ends a pending pull.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;

            handler.sendMessage(msg);
        }
    }

    // 【/Doctor/getDoctorbyMy】
    public class AsyncHttpResponseHandler_Doctor_getDoctorbyMy extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();

            mainApplication.logUtil.d("onStart");
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { // 成功
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));

            if (statusCode == 200) { // 200
                mainApplication.logUtil.d("arg0==200");

                DoctorInfoBean doctorInfoBean = (DoctorInfoBean) DataUtil.getInstance().getBean_fromResult(responseBody, DoctorInfoBean.class);
                // Stored only when the parsed doctor has user_type "2". UPUI then sends its
                // player_id as doctor_id with type=1.
                if (doctorInfoBean != null && "2".equals(doctorInfoBean.getUser_type())) {
                    mainApplication.doctorInfoBean_private = doctorInfoBean;

                    Message msg = new Message();
                    msg.what = MianHealthInfoFragmentHandler.GET_DOCTOR_BY_MY_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    // Cleared on any other result, so the next onResume asks for the doctor again.
                    mainApplication.doctorInfoBean_private = null;

                    Message msg = new Message();
                    msg.what = MianHealthInfoFragmentHandler.GET_DOCTOR_BY_MY_FAILING;
                    handler.sendMessage(msg);
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { // 失败
            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());

            Message msg = new Message();
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            // A failed doctor request does not trigger a reload here; the handler only shows the
            // connection toast.
            handler.sendMessage(msg);
        }
    }
}
