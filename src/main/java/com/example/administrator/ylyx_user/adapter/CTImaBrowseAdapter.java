/*
 * Adapts a list of CTInfoBean entries into image rows, each with an editable caption, plus one
 * trailing row that opens a picture picker. getView shows a bean's cached bitmap when it has one.
 * Otherwise it loads the server image through ImageLoader, and the image listener stores the
 * loaded bitmap back into the bean. Tapping a caption opens a text dialog, and confirming posts
 * the new text to the server. The response handler writes that text into the bean only after the
 * server answers with status code 0.
 */
package com.example.administrator.ylyx_user.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.ClientDetailsActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.CTInfoBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.DialogSetingTextView;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.BitmapUtil;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.Header;

public class CTImaBrowseAdapter extends BaseAdapter {
    /**
     * Application singleton that supplies the logger, the ImageLoader display options and the
     * logged-in user's rand value sent with caption updates.
     */
    private MainApplication mainApplication = MainApplication.getMainApplication();
    public class LstDataKeys {
        public final static String ID = "id";
        public final static String BITMAP = "bitmap";
        public final static String URL = "url";
    }

    private LayoutInflater layoutInflater;
    private ClientDetailsActivity clientDetailsActivity;
    private ArrayList<CTInfoBean> lstData;
    /**
     * Holder for the row currently being bound; getView reassigns it on every call, so it only
     * describes the view of that call.
     */
    private Item_info item_info;

    public CTImaBrowseAdapter(ClientDetailsActivity clientDetailsActivity,
                              ArrayList<CTInfoBean> lstData) {
        this.clientDetailsActivity = clientDetailsActivity;
        this.lstData = lstData;
        layoutInflater = LayoutInflater.from(this.clientDetailsActivity);
    }

    // One extra trailing item serves as the "add image" button
    @Override
    public int getCount() {
        return lstData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing add row has no bean, so it yields null; for example, with 3 beans, position
        // 3 returns null.
        return position < lstData.size() ? lstData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions 0 to size map to themselves, the add row included; for example, with 3 beans,
        // positions 0 to 3 give ids 0 to 3, and anything larger gives -1.
        return position <=  lstData.size() ? position : -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated and its holder is cached in the tag; a recycled view reuses the
        // holder from its tag instead of calling findViewById again.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_img_ct_browse, null);
            item_info = new Item_info();
            item_info.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            item_info.tv_describe = (TextView) convertView
                    .findViewById(R.id.tv_describe);
            convertView.setTag(item_info);
        }else {
            item_info = (Item_info) convertView.getTag();
        }
        mainApplication.logUtil.d("lstData.size():"+lstData.size());
        mainApplication.logUtil.d("position:"+position);

        // A load still running for the row this view showed before must not fill it.
        ImageLoader.getInstance().cancelDisplayTask(item_info.imageView);
        // The add row shows the add drawable and opens the picker on click. It hides the caption,
        // which a recycled data row may have left visible.
        if (position == lstData.size()) {
            item_info.imageView.setImageResource(R.drawable.ct_addimg);
            item_info.imageView.setOnClickListener(new OnClickListener_addImg());
            item_info.tv_describe.setVisibility(View.INVISIBLE);
        } else {
            // Data rows must make the caption visible again, since the view may have served as the
            // add row before.
            item_info.tv_describe.setVisibility(View.VISIBLE);
            // A new listener is built on every bind and captures this position, so a recycled
            // caption edits the bean it currently shows.
            item_info.tv_describe
                    .setOnClickListener(new OnClickListener_setText(position, item_info.tv_describe));
            // A bitmap cached by an earlier completed load takes priority over the URL, so rows
            // already loaded skip ImageLoader entirely.
            Bitmap bitmap = lstData.get(position).getBitmap();
            if (bitmap == null) {
                // report_img is a path relative to ServerAPI.getPictureUrl(); null or empty paths
                // fall to the default-drawable branch.
                String strUrl = lstData.get(position).getReport_img();

                if (strUrl != null && strUrl.length() > 0) {
                    // displayImage binds the load to the view, so a recycled ImageView is not
                    // filled by a late callback for an earlier position.
                    ImageLoader.getInstance().displayImage(
                            ServerAPI.getPictureUrl()
                                    + strUrl,
                            item_info.imageView,
                            mainApplication.options_3,
                            new ImageLoadingListener_ClickShowImg(
                                    item_info.imageView, position));
                } else {
                    // Rows without an image path show the default drawable with no click.
                    item_info.imageView.setImageResource(R.drawable.def_ct);
                    item_info.imageView.setOnClickListener(null);
                }
            } else {
                item_info.imageView.setImageBitmap(bitmap);
                item_info.imageView
                        .setOnClickListener(new BitmapUtil.OnClickListener_showImg(bitmap));
                // The long-click listener only logs and returns true; returning true consumes the
                // long press, so it does not also fire the click listener.
                item_info.imageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                mainApplication.logUtil.d("onLongClick");
                                return true;
                            }
                        });
            }
        }

        return convertView;
    }

    private class Item_info {
        ImageView imageView;
        TextView tv_describe;
    }

    /**
     * Opens SelectPicPopupWindow to pick or take a new image; the activity receives the outcome in
     * its onActivityResult under request code 10.
     */
    private class OnClickListener_addImg implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A garbage collection is requested before starting the picker only in developer mode.
            if (Config_project.is_developer_mode) {
                System.gc();
            }
            Intent intent = new Intent(clientDetailsActivity,
                    SelectPicPopupWindow.class);
            // The suggested file name is "img_" plus the current time in milliseconds plus ".jpg",
            // so taps made at different milliseconds get different names.
            String filename_last = "img_" + System.currentTimeMillis() + ".jpg";
            intent.putExtra("filename", filename_last);
            clientDetailsActivity.startActivityForResult(intent, 10);
        }
    }

    /**
     * Built during getView, so its dialog starts from the word the bean held when the row was
     * bound, not when the caption is tapped.
     */
    private class OnClickListener_setText implements View.OnClickListener {
        DialogSetingTextView dialogSetingTextView;
        TextView textView;
        int position;

        private OnClickListener_setText(int position, TextView textView) {
            this.position = position;
            this.textView = textView;
            dialogSetingTextView = new DialogSetingTextView(
                    clientDetailsActivity, textView,
                    lstData.get(position).getWord());
        }

        @Override
        public void onClick(View v) {
            // Cancelling does nothing, so neither the bean nor the server changes.
            dialogSetingTextView
                    .setOnClick_Callback(new DialogSetingTextView.OnClick_Callback() {

                        @Override
                        public Boolean onClick_sure() {

                            // The form sends the user's rand value, the bean's player_id and id,
                            // and the dialog's current text as word.
                            RequestParams params = new RequestParams();
                            params.put("rand", mainApplication.userInfo.getRand());

                            params.put("player_id", lstData.get(position).getPlayer_id());
                            mainApplication.logUtil.d("player_id:"+lstData.get(position).getPlayer_id());
                            params.put("word",
                                    dialogSetingTextView.str);
                            mainApplication.logUtil.d("word:"+dialogSetingTextView.str);
                            params.put("id",
                                    lstData.get(position).getId());

                            mainApplication.logUtil.d("id:"+lstData.get(position).getId());
                            // These two entries carry the bean and the typed text under names
                            // matching setCtInfoBean and setWord on the handler class passed
                            // below. That handler's onSuccess needs both values to update the
                            // bean.
                            ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
                            ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("ctInfoBean", lstData.get(position));
                            lstParamInfo.add(paramInfo);

                            ServerAPI.ParamInfo paramInfo1 = new ServerAPI.ParamInfo("word", dialogSetingTextView.str);
                            lstParamInfo.add(paramInfo1);

                            ServerAPI.post(CTImaBrowseAdapter.this, "DoctorMy/addAndChangeImg"
                                    , params,
                                    CTImaBrowseAdapter.AsyncHttpResponseHandler_DoctorMy_addAndChangeImg.class, lstParamInfo);
                            return true;
                        }

                        @Override
                        public void onClick_cancel() {
                        }
                    });
            dialogSetingTextView.show();
        }

    }

    /**
     * Handles the caption-update response. ctInfoBean and word start as null; if either is still
     * null, onSuccess only shows its toast and changes no bean.
     */
    public class AsyncHttpResponseHandler_DoctorMy_addAndChangeImg extends
            AsyncHttpResponseHandler {
        private CTInfoBean ctInfoBean;
        private String word;
        public void setCtInfoBean(CTInfoBean ctInfoBean) {
            this.ctInfoBean = ctInfoBean;
        }
        public void setWord(String word) {
            this.word = word;
        }
        /**
         * Defaults to true, so each request increments the activity's loading counter in onStart
         * and decrements it in onFinish.
         */
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog(Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if(isShowProgressDialog)
                clientDetailsActivity.customProgressDialog
                        .iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            // The decrement runs before super.onFinish() and pairs with the increment made in
            // onStart.
            if(isShowProgressDialog && clientDetailsActivity.customProgressDialog != null)
                clientDetailsActivity.customProgressDialog
                        .iLoadingTypeCount_subtract();
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2):" + new String(responseBody));

            // Once the activity is finishing, no toast is shown and the bean is not updated.
            if (clientDetailsActivity != null
                    && !clientDetailsActivity.isFinishing()) {
                if (statusCode == 200) {
                    mainApplication.logUtil.d("arg0==200");

                    ResultInfo resultInfo = DataUtil.getInstance()
                            .getResultInfo(new String(responseBody));
                    // Success needs HTTP 200, a parsed ResultInfo with a status, and status code
                    // 0. Any other outcome shows the update-failure toast and leaves the bean's
                    // word unchanged.
                    if (resultInfo != null && resultInfo.getStatus() != null
                            && resultInfo.getStatus().getCode() == 0) {
                        mainApplication.logUtil.d("resultInfo.getData():" + resultInfo
                                .getData());
                        Toast t = Toast.makeText(clientDetailsActivity,
                                clientDetailsActivity.getString(R.string.app_update) +
                                        clientDetailsActivity.getString(R.string.app_succeed),
                                Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();

                        mainApplication.logUtil.d("ctInfoBean:"+ctInfoBean);
                        mainApplication.logUtil.d("word:"+word);
                        // This is the only place the bean changes; the stored word is what later
                        // binds hand to the caption dialog.
                        if(ctInfoBean != null){
                            if(word != null) {
                                ctInfoBean.setWord(word);
                            }
                        }
                    } else {
                        Toast t = Toast.makeText(clientDetailsActivity,
                                clientDetailsActivity.getString(R.string.app_update) +
                                        clientDetailsActivity.getString(R.string.app_failure),
                                Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                } else {
                    mainApplication.logUtil.d("arg0!=200");
                    Toast t = Toast.makeText(clientDetailsActivity,
                            clientDetailsActivity.getString(R.string.app_update) +
                                    clientDetailsActivity.getString(R.string.app_failure),
                            Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {

            mainApplication.logUtil.d(getClass().getName() + ".onFailure()");

            mainApplication.logUtil.d("Throwable1:" + error.toString());
            // Uses the application context, so this toast does not depend on the activity still
            // being alive.
            Toast t = Toast.makeText(MainApplication.getMainApplication()
                            .getBaseContext(),
                    MainApplication.getMainApplication().getString(R.string.app_connectServerDataException)
                    , Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Listener created for each bind. It shows def_ct when loading starts; on completion it
     * installs the bitmap with a full-view click and caches it in the bean at position.
     */
    public class ImageLoadingListener_ClickShowImg implements
            ImageLoadingListener {
        private int position;
        ImageView imageView;
        /**
         * A resource id of 0 means "do nothing". cancelled_rid and failed_rid stay 0 here, so a
         * cancelled or failed load keeps the def_ct placeholder shown at start.
         */
        int cancelled_rid = 0, failed_rid = 0, started_rid;

        public ImageLoadingListener_ClickShowImg(ImageView imageView, int position) {
            this.imageView = imageView;
            this.started_rid = R.drawable.def_ct;
            this.position = position;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (cancelled_rid != 0) {
                imageView.setImageResource(cancelled_rid);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (imageView != null) {
                // A null bitmap leaves the placeholder and the view's current listeners as they
                // were.
                if (loadedImage != null) {
                    imageView
                            .setOnClickListener(new BitmapUtil.OnClickListener_showImg(
                                    loadedImage));
                    imageView.setImageBitmap(loadedImage);
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mainApplication.logUtil.d("onLongClick");
                            return true;
                        }
                    });
                    // Cache the loaded bitmap so the next getView uses it directly
                    lstData.get(position).setBitmap(loadedImage);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (failed_rid != 0) {
                imageView.setImageResource(failed_rid);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (started_rid != 0) {
                imageView.setImageResource(started_rid);
            }
        }

    }
}
