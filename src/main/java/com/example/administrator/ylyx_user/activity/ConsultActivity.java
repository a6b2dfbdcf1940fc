/*
 * Runs a one-to-one chat screen with a single peer, whose id and name arrive as intent extras.
 * History is read page by page from the local FinalDb Talk table and merged into date-titled
 * TalksGrouping lists that the expandable list adapter shows. New text or image messages are
 * posted through ServerAPI. On success the reply is saved locally and appended to the list. A
 * local broadcast makes the screen re-query the newest rows. Every list change goes through
 * update_talksGroupingArrayList, which posts a message to ConsultInfoActivityHandler; that handler
 * refreshes the adapter and scrolls to the bottom.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.ConsultExpandableListAdapter;
import com.example.administrator.ylyx_user.adapter.EmojiAdapter;
import com.example.administrator.ylyx_user.adapter.EmojiUtil;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.EmojiInfo;
import com.example.administrator.ylyx_user.beans.PageInfo;
import com.example.administrator.ylyx_user.beans.Talk;
import com.example.administrator.ylyx_user.beans.TalksGrouping;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.BitmapUtil;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DateTool;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 咨询界面
 */
public class ConsultActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Application singleton that supplies the logged-in user (userInfo), the logger, the date
     * format df2 and the local broadcast manager lbm used for the receiver.
     */
    private MainApplication mainApplication;

    /**
     * 对话用户id
     */
    private String talks_user_id;
    /**
     * Shown as the screen title by init_UI when present; it is never used to query or send.
     */
    private String talks_user_name;


    /**
     * 进度对话框<br/>
     * 本类的加载框<br/>
     */
    public CustomProgressDialog customProgressDialog;
    private TextView tv_title;
    private ImageView img_title_left;
    private PullToRefreshExpandableListView pullToRefreshExpandableListView_consult;
    private ExpandableListView expandableListView_consult;
    /**
     * The adapter holds this exact list instance, so the code always changes it in place (clear,
     * add) and never replaces it.
     */
    private ArrayList<TalksGrouping> talksGroupingArrayList;
    /**
     * Tracks history paging: getRow_last is the offset of the next older page, and getCount is the
     * page size for every query.
     */
    private PageInfo pageInfo;
    /**
     * All list refreshes after data changes are posted here, so adapter updates run on the main
     * thread through one switch.
     */
    private ConsultInfoActivityHandler handler;
    private ConsultExpandableListAdapter consultExpandableListAdapter;
    private ToggleButton toggleButton_add_img;
    private EditText et_speak;
    private ToggleButton mEmotionBtn;
    private GridView mEmotionGridView;
    private EmojiAdapter mEmojiAdapter;
    private LinearLayout mEmotionLayout;
    private Button bt_pick_photo,bt_take_photo;
    private Button bt_speak;
    private ViewGroup layout_buttom;

    /**
     * 上一次拍照的名称
     */
    private String filename_last;

    /**
     * Registered in onCreate and unregistered in onDestroy on the same lbm; it reloads the newest
     * rows when the data-updated action is broadcast.
     */
    private ConsultActivityBroadcastReceiver consultActivityBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the handler, pageInfo and list must exist before the first load
        // posts a message. Extras must be read before init_UI sets the title. init_UI must create
        // the adapter before any handler message refreshes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        mainApplication = MainApplication.getMainApplication();
        ExitActivity.getInstance().addActivity(this);
        customProgressDialog = new CustomProgressDialog(this);
        handler = new ConsultInfoActivityHandler();
        pageInfo = new PageInfo();
        talksGroupingArrayList = new ArrayList<TalksGrouping>();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                talks_user_id = bundle.getString("talks_user_id");
                talks_user_name = bundle.getString("talks_user_name");
            }
        }

        consultActivityBroadcastReceiver = new ConsultActivityBroadcastReceiver();

        init_UI();
        // Without a peer id there is nothing to query, so the list starts empty and only the
        // pull-to-refresh path can fill it.
        if (talks_user_id != null && !"".equals(talks_user_id)) {
            // The first load asks for the newest page (row_last starts wherever PageInfo starts)
            // in top-insert mode, the same path a pull-to-refresh takes.
            update_talksGroupingArrayList(getDate_DB_talkList(pageInfo.getRow_last(), pageInfo.getCount()), true);
        }
        // The action string must match exactly the one checked in
        // ConsultActivityBroadcastReceiver.onReceive, or the reload never runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.administrator.ylyx_user.activity.ConsultActivity.DATA_UPDETED");
        mainApplication.lbm.registerReceiver(consultActivityBroadcastReceiver, intentFilter);
    }

    /**
     * 转义 SQL 字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps an id that contains a quote inside its SQL string
        // literal; for example, ab'c becomes ab''c. Null passes through and is concatenated as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads one page of messages between the current user and talks_user_id in either direction,
     * newest first, and advances pageInfo as a side effect. It returns null, not an empty list,
     * when the query throws or finds no rows; update_talksGroupingArrayList treats both as no
     * data.
     */
    private List<Talk> getDate_DB_talkList(int index_begin, int count) {
        List<Talk> talkList = null;
        FinalDb db = FinalDb.create(mainApplication.getApplicationContext());
        List<DbModel> dbModelList;
        try {
            // The LIMIT clause is "offset,count": with index_begin 20 and count 10 it skips the 20
            // newest rows and returns rows 21 to 30 by insert_time descending.
            dbModelList = db.findDbModelListBySQL("SELECT * FROM com_example_administrator_ylyx_user_beans_Talk where ( send_id = '"
                    + escapeSql(mainApplication.userInfo.getPlayer_id()) + "' and receive_id ='" + escapeSql(talks_user_id)
                    + "') or ( send_id = '" + escapeSql(talks_user_id) + "' and receive_id = '"
                    + escapeSql(mainApplication.userInfo.getPlayer_id()) + "') ORDER BY insert_time desc  limit " + index_begin
                    + "," + count + " ");
            mainApplication.logUtil.d("SELECT * FROM com_example_administrator_ylyx_user_beans_Talk where ( send_id = '"
                    + mainApplication.userInfo.getPlayer_id() + "' and receive_id ='" + talks_user_id
                    + "') or  ( send_id = '" + talks_user_id + "' and receive_id = '"
                    + mainApplication.userInfo.getPlayer_id() + "') ORDER BY insert_time desc  limit " + index_begin
                    + "," + count + " ");
        } catch (Exception e) {
            e.printStackTrace();
            return talkList;
        }
        // row_last moves forward by the rows actually returned, so a short last page stops further
        // offsets from skipping rows. For example, offset 20 with 7 rows sets row_last to 27. The
        // broadcast reload passes offset 0, which keeps a row_last that paging moved further back;
        // rows that new messages push back into the next page are left out by the id check.
        pageInfo.setRow_last(Math.max(pageInfo.getRow_last(), dbModelList.size() + index_begin));
        pageInfo.setPage(pageInfo.getPage() + 1);

        mainApplication.logUtil.d("dbModelList.size():" + dbModelList.size());

        // Each DbModel row is copied column by column into a new Talk; the type column is not
        // read, so history Talks keep its default.
        for (int i = 0; i < dbModelList.size(); i++) {
            Talk talk = new Talk();
            talk.setId(dbModelList.get(i).getInt("id"));
            talk.setName(dbModelList.get(i).getString("name"));
            talk.setHeader_img(dbModelList.get(i).getString("header_img"));
            talk.setSend_id(dbModelList.get(i).getString("send_id"));
            talk.setReceive_id(dbModelList.get(i).getString("receive_id"));
            talk.setRead_type(dbModelList.get(i).getString("read_type"));
            talk.setMessage_type(dbModelList.get(i).getString("message_type"));
            talk.setWord(dbModelList.get(i).getString("word"));
            talk.setInsert_time(dbModelList.get(i).getLong("insert_time"));

            // The list is created lazily, which is why an empty result set comes back as null.
            if (talkList == null) {
                talkList = new ArrayList<Talk>();
            }

            talkList.add(talk);

            mainApplication.logUtil.d("dbModelList.get(i).getInt(\"id\")" + dbModelList.get(i).getInt("id"));
            mainApplication.logUtil.d("dbModelList.get(i).getString(\"send_id\")" + dbModelList.get(i).getString("send_id"));
            mainApplication.logUtil.d("dbModelList.get(i).getString(\"receive_id\")" + dbModelList.get(i).getString("receive_id"));
            mainApplication.logUtil.d("dbModelList.get(i).getString(\"name\")" + dbModelList.get(i).getString("name"));
            mainApplication.logUtil.d("dbModelList.get(i).getString(\"word\")" + dbModelList.get(i).getString("word"));
        }
        return talkList;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the ExitActivity registry it joined in onCreate.
        ExitActivity.getInstance().removeActivity(this);
        // The dialog is dismissed before the reference is cleared so a visible dialog does not
        // outlive the window.
        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                mainApplication.logUtil.d("customProgressDialog.dismiss()");
            }
        }
        customProgressDialog = null;
        // Must pair with the registerReceiver call in onCreate; otherwise the receiver stays bound
        // to a destroyed activity.
        mainApplication.lbm.unregisterReceiver(consultActivityBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is shared by the camera and gallery intents from onClick, so the
        // branches below tell the source apart by the shape of the returned data.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver cr = this.getContentResolver();
                    Uri mImageCaptureUri = null;
                    Bitmap bitmap;
                    // A null or empty intent means the camera wrote straight to the EXTRA_OUTPUT
                    // file named by filename_last, so the image is decoded from that path on
                    // external storage and compressed. Any failure abandons the send.
                    if (data == null || (data.getData() == null && data.getExtras() == null)) {//拍照
                        try {
                            mainApplication.logUtil.d("Environment.getExternalStorageDirectory()+File.separator+filename_last：" + (Environment.getExternalStorageDirectory() + File.separator + filename_last));
                            bitmap = BitmapUtil.comp(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + filename_last));
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    } else if (data.getData() != null) {//选择图库

                        mImageCaptureUri = data.getData();

                        bitmap = BitmapUtil.getBitmap(cr, mImageCaptureUri);
                    } else {//拍照
                        // A result without a Uri carries the camera thumbnail in the "data" extra.
                        // It is compressed, then rotated using the orientation looked up under the
                        // external images Uri.
                        mImageCaptureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        bitmap = (Bitmap) data.getExtras().get("data");

                        bitmap = BitmapUtil.comp(bitmap);

                        //校正照片方向
                        bitmap = BitmapUtil.getBitmap_portrait(cr, mImageCaptureUri, bitmap);
                    }
                    mainApplication.logUtil.d("mImageCaptureUri:" + mImageCaptureUri);
                    mainApplication.logUtil.d("bitmap.getWidth()" + bitmap.getWidth());
                    mainApplication.logUtil.d("bitmap.getHeight()" + bitmap.getHeight());

                    // The compressed copy is written under the app cache directory in imgCache,
                    // keeping the source's file name so the upload has a real file to attach.
                    String newFolderPath = this.getCacheDir().getPath() + "/imgCache";

                    String fileName;

                    // A camera file keeps the name chosen at capture time. Otherwise the name is
                    // the last path segment of the resolved file path; for example,
                    // /sdcard/DCIM/a.jpg gives a.jpg.
                    if (mImageCaptureUri == null) {
                        fileName = filename_last;
                    } else {
                        String img_path = BitmapUtil.getFilePath(cr, mImageCaptureUri);
                        mainApplication.logUtil.d("img_path:" + img_path);

                        fileName = img_path.substring(img_path.lastIndexOf("/") + 1, img_path.length());
                    }
                    mainApplication.logUtil.d("fileName:" + fileName);
                    File newFile = BitmapUtil.save_BitmapToFile(bitmap, newFolderPath, fileName);
                    // An image is sent only when the saved file exists and is non-empty; a
                    // zero-length file is logged as a compression failure and nothing is sent.
                    if (newFile != null && newFile.length() > 0) {
                        mainApplication.logUtil.d("压缩成功");
                        // Sends as a private message (type 1) of image kind (message_type 2) with
                        // no text.
                        postAPI_talkWord_sendword(1, 2, null, newFile);
                    } else {
                        mainApplication.logUtil.d("压缩失败");
                    }
                }
                break;
        }

    }

    /**
     * 私信 发送
     *
     * @param type         0系统通知，1私信
     * @param message_type 1 文字，2图片
     * @param word         文字
     * @param img          照片
     */
    private void postAPI_talkWord_sendword(int type, int message_type, String word, File img) {
        // Builds the form for Talkword/sendword and a local Talk describing the same message. The
        // handler class and the Talk travel together in ServerAPI.post so the response handler can
        // complete and store the Talk.
        RequestParams params = new RequestParams();

        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());

        params.put("receive_id", talks_user_id);
        mainApplication.logUtil.d("receive_id:" + talks_user_id);


        params.put("type", type);
        mainApplication.logUtil.d("type:" + type);

        params.put("message_type", message_type);
        mainApplication.logUtil.d("message_type:" + message_type);

        // Only the payload for the chosen kind is attached: word for 1, the file for 2. If the
        // file cannot be opened, the image part is dropped but the request is still sent.
        switch (message_type) {
            case 1:
                params.put("word", word);
                mainApplication.logUtil.d("word:" + word);
                break;
            case 2:
                try {
                    params.put("img", img);
                    mainApplication.logUtil.d("img:" + img);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The time parameter and the Talk insert_time each read the clock separately, so they can
        // differ by a few milliseconds.
        params.put("time", "" + System.currentTimeMillis());
        mainApplication.logUtil.d("time:" + System.currentTimeMillis());

        ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
        Talk talk = new Talk();
        talk.setInsert_time(System.currentTimeMillis());
        talk.setSend_id(mainApplication.userInfo.getPlayer_id());
        talk.setReceive_id(talks_user_id);

        // Image Talks get no word here; onSuccess fills word from the server reply instead.
        switch (message_type) {
            case 1:
                talk.setWord(word);
                break;
        }

        talk.setMessage_type("" + message_type);
        talk.setName(mainApplication.userInfo.getName());
        // Read type "1" is set for messages the user sends; history rows keep whatever read_type
        // the database holds.
        talk.setRead_type("1");
        talk.setType("" + type);
        talk.setInsert_time(System.currentTimeMillis());

        talk.setHeader_img(mainApplication.userInfo.getHeader_img());

        ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("talk", talk);
        lstParamInfo.add(paramInfo);

        // The request goes out with AsyncHttpResponseHandler_TalkWord_sendword; its onSuccess
        // saves the Talk to FinalDb and appends it to the list.
        ServerAPI.post(this, "Talkword/sendword", params, AsyncHttpResponseHandler_TalkWord_sendword.class, lstParamInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;
            case R.id.toggleButton_add_img:
                // The toggle's checked state drives the attachment panel; showLayout_buttom also
                // unchecks the emoji toggle so only one panel is open.
                showLayout_buttom(toggleButton_add_img.isChecked());
                break;
            case R.id.emoji_btn:
                btnEmojiAction();
                break;
            case R.id.bt_speak:
                String message_type = "1";
                // Trimming means input of only spaces counts as empty and is rejected with the
                // toast below.
                String word = et_speak.getText().toString().trim();

                if (word == null || word.length() == 0) {//判空
                    Toast.makeText(this, getString(R.string.app_content) + getString(R.string.app_no_null), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Repeats postAPI_talkWord_sendword inline for a text message, with type and
                // message_type as the strings "1", and with the same Talk-plus-handler hand-off to
                // ServerAPI.
                RequestParams params = new RequestParams();

                params.put("rand", mainApplication.userInfo.getRand());
                mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());

                params.put("receive_id", talks_user_id);
                mainApplication.logUtil.d("receive_id:" + talks_user_id);


                params.put("type", "1");
                mainApplication.logUtil.d("type:1");

                params.put("message_type", message_type);
                mainApplication.logUtil.d("message_type:" + message_type);

                params.put("word", word);
                mainApplication.logUtil.d("word:" + word);

                params.put("time", "" + System.currentTimeMillis());
                mainApplication.logUtil.d("time:" + System.currentTimeMillis());

                ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
                Talk talk = new Talk();
                talk.setInsert_time(System.currentTimeMillis());
                talk.setSend_id(mainApplication.userInfo.getPlayer_id());
                talk.setReceive_id(talks_user_id);

                talk.setWord(word);


                talk.setMessage_type(message_type);
                talk.setName(mainApplication.userInfo.getName());
                talk.setRead_type("1");
                talk.setType("1");
                talk.setInsert_time(System.currentTimeMillis());

                talk.setHeader_img(mainApplication.userInfo.getHeader_img());

                ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("talk", talk);
                lstParamInfo.add(paramInfo);

                // The input box is not cleared here; the handler clears it when the response
                // message arrives, whether the status was 200 or not.
                ServerAPI.post(this, "Talkword/sendword", params, AsyncHttpResponseHandler_TalkWord_sendword.class, lstParamInfo);
                break;
            case R.id.bt_take_photo:
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (mainApplication.ExistSDCard()) {//存在，说明能用
                        // The capture name includes the current milliseconds so each photo gets a
                        // new file. It is kept in filename_last for onActivityResult, which reads
                        // it back when the camera returns no intent.
                        filename_last = "img_" + System.currentTimeMillis() + ".jpg";
                        // 将拍照所得的相片保存到SD卡根目录
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename_last)));
                    }
                    // Without external storage no EXTRA_OUTPUT is given, so the camera returns
                    // only a thumbnail; onActivityResult handles that through the "data" extra
                    // branch.
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_pick_photo:
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 10);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 初始化 UI
     */
    private void init_UI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        pullToRefreshExpandableListView_consult = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView_consult);
        // The pull-to-refresh wrapper owns the gesture. The inner ExpandableListView is what the
        // adapter, expansion and scrolling calls work on.
        expandableListView_consult = pullToRefreshExpandableListView_consult.getRefreshableView();

        /*选项*/
        toggleButton_add_img = (ToggleButton) findViewById(R.id.toggleButton_add_img);
        toggleButton_add_img.setOnClickListener(this);

        /*输入框*/
        et_speak = (EditText) findViewById(R.id.et_speak);

        /*表情按钮*/
        mEmotionBtn = (ToggleButton) findViewById(R.id.emoji_btn);
        mEmotionBtn.setOnClickListener(this);
        /*表情*/
        mEmotionGridView = (GridView) findViewById(R.id.emoji_grid);
        // The emoji grid reads its items from EmojiUtil.getEmojiList; emojiOncListener later reads
        // the EmojiInfo back by position from this same adapter.
        mEmojiAdapter = new EmojiAdapter(getBaseContext(), // Context
                EmojiUtil.getEmojiList() // Data
        );
        mEmotionGridView.setAdapter(mEmojiAdapter);
        mEmotionGridView.setOnItemClickListener(emojiOncListener);
        /*表情布局*/
        mEmotionLayout = (LinearLayout) findViewById(R.id.emojilayout);

        /*发送*/
        bt_speak = (Button) findViewById(R.id.bt_speak);

        layout_buttom = (ViewGroup) findViewById(R.id.layout_buttom);

        bt_take_photo = (Button) findViewById(R.id.bt_take_photo);

        bt_pick_photo = (Button) findViewById(R.id.bt_pick_photo);

        bt_take_photo.setOnClickListener(this);
        bt_take_photo.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        bt_pick_photo.setOnClickListener(this);
        bt_pick_photo.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        if (talks_user_name != null) {
            tv_title.setText(talks_user_name);
        }
        // Creates the adapter and wires pull-to-refresh. It must run before any data is loaded,
        // because the handler refreshes this adapter.
        init_pullToRefreshExpandableListView_consult();

        // The watcher only logs and makes the send button visible once the text changes; it never
        // hides the button again.
        et_speak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mainApplication.logUtil.d("et_speak beforeTextChanged s:" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mainApplication.logUtil.d("et_speak onTextChanged s:" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mainApplication.logUtil.d("et_speak afterTextChanged");
                if (et_speak.getText() != null && !"".equals(et_speak.getText())) {
                    if (bt_speak.getVisibility() != View.VISIBLE) {
                        bt_speak.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        bt_speak.setOnClickListener(this);
        bt_speak.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        // Touching outside the input, on the window or the message list, hides the soft keyboard
        // through the shared ViewUtil listener.
        getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        expandableListView_consult.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
    }


    private void btnEmojiAction() {
        // Keeps the emoji panel in step with the emoji toggle's checked state.
        showEmojiGridView(mEmotionBtn.isChecked());
    }

    /**
     * 展示底部布局
     *
     * @param isShow
     */
    private void showLayout_buttom(boolean isShow) {
        // Showing the attachment panel first unchecks the emoji toggle and hides the emoji grid.
        // The reverse call passes false, so the two methods cannot recurse without end.
        if (isShow) {//显示
            mEmotionBtn.setChecked(false);
            btnEmojiAction();

            if (layout_buttom.getVisibility() != View.VISIBLE) {
                layout_buttom.setVisibility(View.VISIBLE);
            }

            // Waits 500 ms so the panel has laid out and the list has shrunk before it jumps to
            // the last child of the last group, keeping the newest message in view.
            expandableListView_consult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check avoids indexing an empty list. A last group with no talks would
                    // still give child index -1.
                    if (talksGroupingArrayList.size() > 0) {
                        expandableListView_consult.setSelectedChild(talksGroupingArrayList.size() - 1, talksGroupingArrayList.get(talksGroupingArrayList.size() - 1).getTalkArrayList().size() - 1, true);
                    }
                }
            }, 500L);
        } else {//隐藏
            if (layout_buttom.getVisibility() != View.GONE) {
                layout_buttom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示 GridView
     *
     * @param isShow
     */
    private void showEmojiGridView(boolean isShow) {
        // Opening emojis unchecks the attachment toggle and hides its panel through
        // showLayout_buttom(false), so at most one bottom panel is visible.
        if (isShow) {//显示
            toggleButton_add_img.setChecked(false);
            showLayout_buttom(toggleButton_add_img.isChecked());

            mEmotionGridView.setVisibility(View.VISIBLE);
            mEmotionLayout.setVisibility(View.VISIBLE);
            expandableListView_consult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (talksGroupingArrayList.size() > 0) {
                        expandableListView_consult.setSelectedChild(talksGroupingArrayList.size() - 1, talksGroupingArrayList.get(talksGroupingArrayList.size() - 1).getTalkArrayList().size() - 1, true);
                    }
                }
            }, 500L);
        } else {//隐藏
            mEmotionGridView.setVisibility(View.GONE);
            mEmotionLayout.setVisibility(View.GONE);
        }
    }

    private void init_pullToRefreshExpandableListView_consult() {
        mainApplication.logUtil.d("init_pullToRefreshExpandableListView_consult");
        // Clears instead of reallocating so the list instance given to the adapter stays the one
        // that update_talksGroupingArrayList fills.
        talksGroupingArrayList.clear();
        consultExpandableListAdapter = new ConsultExpandableListAdapter(this, talksGroupingArrayList);
        expandableListView_consult.setAdapter(consultExpandableListAdapter);

        pullToRefreshExpandableListView_consult.setOnRefreshListener(this);
        for (int i = 0; i < talksGroupingArrayList.size(); i++) {
            expandableListView_consult.expandGroup(i);
        }
        // Returning true consumes group clicks, so date headers cannot be collapsed and every
        // message stays visible.
        expandableListView_consult.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * 刷新 listview_topic 界面
     */
    private void updateUI_pullToRefreshExpandableListView_consult(boolean selectedBottom) {
        // Notifies first, then expands every group again, since groups created since the last
        // refresh start collapsed.
        consultExpandableListAdapter.notifyDataSetChanged();
        for (int i = 0; i < talksGroupingArrayList.size(); i++) {
            expandableListView_consult.expandGroup(i);
        }

        expandableListView_consult.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // When asked, scrolls to the newest message after 500 ms so the expanded rows exist before
        // selection.
        if (selectedBottom) {
            expandableListView_consult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (talksGroupingArrayList.size() > 0) {
                        expandableListView_consult.setSelectedChild(talksGroupingArrayList.size() - 1, talksGroupingArrayList.get(talksGroupingArrayList.size() - 1).getTalkArrayList().size() - 1, true);
                    }
                }
            }, 500L);
        }
    }

    /**
     * 将 talkList 转换成按日期排序的 TalkGrouping，并添加到 talkGroupingArrayList 中
     *
     * @param isTopAdd boolean true:刷新  false:加载
     */
    private synchronized void update_talksGroupingArrayList(List<Talk> talkList, boolean isTopAdd) {
        TalksGrouping talksGroupingArrayList_last = null;
        TalksGrouping talksGroupingArrayList_first = null;
        Message msg = new Message();

        // Null or empty input, such as an empty page from getDate_DB_talkList, skips merging and
        // marks the message as no more data.
        if (talkList != null && talkList.size() > 0) {//talkList 有数据

            if (talksGroupingArrayList.size() == 0) {
                talksGroupingArrayList_last = null;
            } else {
                talksGroupingArrayList_last = talksGroupingArrayList.get(talksGroupingArrayList.size() - 1);
            }

            if (talksGroupingArrayList.size() == 0) {
                talksGroupingArrayList_first = null;
            } else {
                talksGroupingArrayList_first = talksGroupingArrayList.get(0);
            }

            // History arrives newest first, so each Talk goes to the front of the first group or
            // starts a new front group. For example, with first group D = [31] and page [30, 29]
            // all on date D, the group becomes [30, 31] and then [29, 30, 31], in ascending order.
            if (isTopAdd) {//刷新
                for (int i = 0; i < talkList.size(); i++) {//talkList 历史数据添加到列表头部
                    Talk talk_current = talkList.get(i);
                    String time_current = null;
                    try {
                        time_current = DateTool.getDate(talk_current.getInsert_time(), mainApplication.df2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (time_current != null) {//将此记录放到对应的日期组中
                        if (talksGroupingArrayList_first != null && time_current.equals(talksGroupingArrayList_first.getTitle())) {//当日期相同时，添加 Talk 到 talkGrouping.talks
                            boolean isContains = false;
                            for (int j = 0; j < talksGroupingArrayList_first.getTalkArrayList().size(); j++) {
                                // A Talk whose id already appears in the first group is not
                                // inserted again, so overlapping pages do not duplicate rows.
                                if (talksGroupingArrayList_first.getTalkArrayList().get(j).getId() == talk_current.getId()) {//判断包含
                                    isContains = true;
                                }
                            }
                            if (!isContains) {//不包含，则添加
                                talksGroupingArrayList_first.getTalkArrayList().add(0, talk_current);
                            }
                        } else {//当日期不同时，创建新的  TalkGrouping 添加到 talkGroupingArrayList 中
                            talksGroupingArrayList_first = new TalksGrouping();
                            talksGroupingArrayList_first.setTitle(time_current);
                            talksGroupingArrayList_first.getTalkArrayList().add(talk_current);
                            talksGroupingArrayList.add(0, talksGroupingArrayList_first);
                        }
                    }
                }
            } else {//加载
                boolean hasNewData = false;//是否有新的数据
                // New messages are appended in id order (a reload comes newest first). A Talk is
                // taken only when there is no last group, the last group is empty, or its id is
                // greater than the id of the last Talk in the last group at that moment.
                Collections.sort(talkList, new Comparator<Talk>() {
                    @Override
                    public int compare(Talk lhs, Talk rhs) {
                        return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
                    }
                });
                for (int i = 0; i < talkList.size(); i++) {//talkList 新数据添加到组末尾
                    Talk talk_current = talkList.get(i);
                    if (talksGroupingArrayList_last == null || talksGroupingArrayList_last.getTalkArrayList().size() == 0 ||
                            talk_current.getId() > talksGroupingArrayList_last.getTalkArrayList().get(talksGroupingArrayList_last.getTalkArrayList().size() - 1).getId()) {//判断是否加载新的数据
                        hasNewData = true;
                        String time_current = null;
                        try {
                            time_current = DateTool.getDate(talk_current.getInsert_time(), mainApplication.df2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same-date Talks join the last group; a new date, or a null date string,
                        // opens a new group at the end.
                        if (talksGroupingArrayList_last != null && talksGroupingArrayList_last.getTitle().equals(time_current)) {//当日期相同时，合并 Talk 到 talkGroupingArrayList 中
                            talksGroupingArrayList_last.getTalkArrayList().add(talk_current);
                        } else {//当日期不同时，创建新的  TalkGrouping 添加到 talkGroupingArrayList 中
                            talksGroupingArrayList_last = new TalksGrouping();
                            talksGroupingArrayList_last.setTitle(time_current);
                            talksGroupingArrayList_last.getTalkArrayList().add(talk_current);
                            talksGroupingArrayList.add(talksGroupingArrayList_last);
                        }
                    }
                }
                // In append mode arg1 = 1 is set when nothing passed the id check; the LISTVIEW
                // branch ignores arg1 and refreshes anyway.
                if (!hasNewData) {
                    msg.arg1 = 1;
                }
            }
        } else {
            msg.arg1 = 1;
        }

        // The message kind follows the mode, not the result, so the pull-to-refresh spinner is
        // always completed in top mode.
        if (isTopAdd) {//向上滑动刷新
            msg.what = ConsultInfoActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
        } else {//向下滑动加载新数据
            msg.what = ConsultInfoActivityHandler.UPDATE_LISTVIEW;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Loads the next older page from row_last and prepends it.
        if (talks_user_id != null && !"".equals(talks_user_id)) {
            if (talks_user_id != null && !"".equals(talks_user_id)) {
                update_talksGroupingArrayList(getDate_DB_talkList(pageInfo.getRow_last(), pageInfo.getCount()), true);
            }
        } else {
            // Without a peer the handler still gets ADD_TOP (arg1 0), which refreshes and calls
            // onRefreshComplete so the pull indicator stops.
            Message msg = new Message();
            msg.what = ConsultInfoActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
            handler.sendMessage(msg);
        }
    }

    public class ConsultActivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainApplication.logUtil.d("ConsultActivityBroadcastReceiver onReceive intent.getAction():" + intent.getAction());
            if (intent.getAction().equals("com.example.administrator.ylyx_user.activity.ConsultActivity.DATA_UPDETED")) {
                if (talks_user_id != null && !"".equals(talks_user_id)) {
                    // Reloads the newest page from offset 0 in append mode, so only Talks newer
                    // than the last shown one are added. pageInfo's row_last stays where paging
                    // left it.
                    update_talksGroupingArrayList(getDate_DB_talkList(0, pageInfo.getCount()), false);
                }
            }
        }
    }

    /**
     * Runs on the main thread (created in onCreate) and is the single place where the adapter is
     * refreshed after data changes.
     */
    private class ConsultInfoActivityHandler extends Handler {
        /**
         * 从上面刷新 ExpandableListView
         */
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        /**
         * 从下面刷新 ExpandableListView
         */
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;

        public static final int UPDATE_LISTVIEW = 3;
        public static final int UPDATE_ET_SPEAK = 4;


        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                // arg1 == 1 means no older history: a toast appears near the top and the list is
                // left as is. In both cases onRefreshComplete ends the pull gesture.
                case UPDATE_LISTVIEW_ADD_TOP:
                    if (msg.arg1 == 1) {
                        Toast toast = Toast.makeText(ConsultActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 100);
                        toast.show();
                    } else {
                        updateUI_pullToRefreshExpandableListView_consult(true);
                    }
                    pullToRefreshExpandableListView_consult.onRefreshComplete();
                    break;
                // Both post-send outcomes clear the input and refresh with a scroll to the bottom;
                // UPDATE_LISTVIEW also serves broadcast reloads.
                case UPDATE_LISTVIEW:
                    et_speak.setText("");
                    updateUI_pullToRefreshExpandableListView_consult(true);
                    break;
                case UPDATE_ET_SPEAK:
                    et_speak.setText("");
                    updateUI_pullToRefreshExpandableListView_consult(true);
                    break;
            }
        }

    }

    /**
     * Response handler for Talkword/sendword. It holds the Talk built before the request, counts
     * against the shared progress dialog while the request runs, and on HTTP 200 stores the
     * completed Talk and appends it to the list.
     */
    public class AsyncHttpResponseHandler_TalkWord_sendword extends AsyncHttpResponseHandler {

        private Talk talk;
        /**
         * Defaults to true, so every send shows the commit progress dialog unless a caller turns
         * it off.
         */
        private Boolean isShowProgressDialog = true;

        public void setIsShowProgressDialog(Boolean showProgressDialog) {
            isShowProgressDialog = showProgressDialog;
        }

        public void setTalk(Talk talk) {
            this.talk = talk;
        }

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if (isShowProgressDialog) {
                // Add and subtract calls are paired in onStart and onFinish, keeping the dialog's
                // loading count balanced across overlapping requests.
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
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
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            mainApplication.logUtil.d(this.getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + (new String(responseBody)));
            Message msg = new Message();
            // On 200 the Talk takes its id from send_id in the JSON reply. For images, word is
            // replaced with send_xiaoxi.word from the reply. If parsing fails, the Talk is saved
            // with whatever fields it already had.
            if (statusCode == 200) {
                mainApplication.logUtil.d("arg0==200");
                if (talk != null) {
                    try {
                        // 返回的json数据
                        JSONObject jsonObject = new JSONObject(new String(
                                responseBody));
                        int id = jsonObject.getInt("send_id");
                        talk.setId(id);
                        if ("2".equals(talk.getMessage_type())) {
                            String img = jsonObject.getJSONObject("send_xiaoxi").getString("word");
                            talk.setWord(img);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FinalDb db = FinalDb.create(mainApplication.getApplicationContext());
                    // Saving to FinalDb puts the message in the same table getDate_DB_talkList
                    // queries, so later pages and reloads include it.
                    db.save(talk);
                }
                List<Talk> talkList = new ArrayList<Talk>();
                talkList.add(talk);
                // Appends through the normal merge, where the id check decides whether it shows.
                // That call also posts its own UPDATE_LISTVIEW before the message sent below.
                update_talksGroupingArrayList(talkList, false);
                msg.what = ConsultInfoActivityHandler.UPDATE_LISTVIEW;
            } else {
                mainApplication.logUtil.d("arg0!=200");
                // A non-200 status skips saving and only clears the input and refreshes through
                // UPDATE_ET_SPEAK.
                msg.what = ConsultInfoActivityHandler.UPDATE_ET_SPEAK;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());
            Message msg = new Message();
            // What -2 has no case in ConsultInfoActivityHandler's switch, so a failed send only
            // logs and leaves the input text in place.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }

    }

    /**
     * Inserts the tapped emoji at the cursor as an ImageSpan over its display name. The text keeps
     * the name while the box draws the image.
     */
    private AdapterView.OnItemClickListener emojiOncListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only cells that are ImageViews holding a BitmapDrawable can be reused as the span
            // image; other cells are ignored.
            if (view instanceof ImageView) {
                if (((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                    EmojiInfo emoji = (EmojiInfo) mEmojiAdapter.getItem(position);

                    Drawable mDrawable = new BitmapDrawable(getResources(), bitmap);
                    // The span is a square sized by the pl_emoji dimension; non-positive values
                    // are clamped to 0.
                    int width = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
                    int height = width;
                    if (width <= 0) {
                        width = 0;
                    }
                    if (height <= 0) {
                        height = 0;
                    }

                    mDrawable.setBounds(0, 0, width, height);
                    ImageSpan span = new ImageSpan(mDrawable);
                    SpannableString spannableString = new SpannableString(emoji.getDisplayName());
                    // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the emoji from
                    // joining the image span.
                    spannableString.setSpan(span, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Editable dEditable = et_speak.getEditableText();
                    int index = et_speak.getSelectionStart();
                    dEditable.insert(index, spannableString);
                }

            }
        }
    };

}
