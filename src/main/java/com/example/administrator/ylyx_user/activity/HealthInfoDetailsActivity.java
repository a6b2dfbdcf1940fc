/*
 * Shows one news item in a WebView, with title-bar buttons for going back, adding it to favorites
 * and sharing it, and a comment box at the bottom. The NewsInfoBean arrives in the launching
 * intent's extras under its class name. It changes when the user adds it to favorites or comments,
 * and it goes back into the result intent when the screen closes, so the caller sees the new
 * state. Requests go through ServerAPI.post with one of the handler classes below. Their callbacks
 * raise and lower a shared progress-dialog counter and post messages to
 * HealthInfoDetailsActivityHandler, which shows toasts and updates views.
 */
package com.example.administrator.ylyx_user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.BitmapUtil;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

@SuppressLint("SetJavaScriptEnabled")
public class HealthInfoDetailsActivity extends Activity implements
		OnClickListener {
	public static final int REQUEST_CODE = 1;
	private MainApplication mainApplication;
	private ImageView img_title_left;
	private ImageView img_title_right1;
	private ImageView img_title_right2;
	private WebView webView;
	private EditText edt_comment;
	private Button bt_comment_show;
	private Button bt_comment;

	/**
	 * Never null once onCreate has run, because a blank bean replaces a missing one. All UI
	 * updaters and HTTP callbacks read and change this one object, and it is the object handed
	 * back to the caller.
	 */
	private NewsInfoBean newsInfoBean;
	/**
	 * Shared by every request handler: each onStart calls its add method and each onFinish its
	 * subtract method, so the calls pair up per request.
	 */
	public CustomProgressDialog customProgressDialog;
	/**
	 * Created in onCreate on the main thread, so messages sent from the HTTP callbacks are handled
	 * on that thread's looper.
	 */
	private HealthInfoDetailsActivityHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ExitActivity here and removed again in onDestroy, so the two calls stay
		// paired over the activity's life.
		ExitActivity.getInstance().addActivity(this);
		setContentView(R.layout.activity_health_info_details);
		mainApplication = MainApplication.getMainApplication();
		mainApplication.logUtil.d("onCreate hashCode():" + this.hashCode());
		customProgressDialog=new CustomProgressDialog(this);
		handler=new HealthInfoDetailsActivityHandler();
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// The bean is stored under its class name. The same key is used when returning the
				// result and when passing the bean to the comment screen.
				newsInfoBean = (NewsInfoBean) bundle
						.getSerializable(NewsInfoBean.class.getName());
			}
		}
		// Fallback bean so later getters never run on null. Its fields may still be null or
		// default, which updateUI_bt_comment_show handles for the count.
		if (newsInfoBean == null) {
			newsInfoBean = new NewsInfoBean();
		}
		// Initialised before init_UI so the share panel built later in showShare has the SDK
		// ready.
		ShareSDK.initSDK(this);
		init_UI();
		// When a private doctor is set, the title becomes the layout title, then "·", then the
		// doctor's name. This runs after setContentView because it looks up tv_title.
		if(mainApplication.doctorInfoBean_private!=null){
			TextView tv_title=(TextView)findViewById(R.id.tv_title);
			tv_title.setText(tv_title.getText().toString().trim()+"·"+mainApplication.doctorInfoBean_private.getName());
		}
		
		// Runs after init_UI because it uses the views found there.
		update_UI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainApplication.logUtil.d("onResume hashCode():" + this.hashCode());
	}

	@Override
	protected void onDestroy() {
		mainApplication.logUtil.d("onDestroy hashCode():" + this.hashCode());
		ExitActivity.getInstance().removeActivity(this);
		// A dialog that is still showing is dismissed before the activity goes away, so its window
		// does not outlive the activity.
		if(customProgressDialog!=null&&customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
			mainApplication.logUtil.d("customProgressDialog.dismiss()");
		}
		customProgressDialog=null;
		super.onDestroy();
		
	}

	// 初始化界面
	private void init_UI() {

		// Every title icon routes clicks to onClick and also gets a touch listener from ViewUtil.
		img_title_left = (ImageView) findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		img_title_right1 = (ImageView) findViewById(R.id.img_title_right1);
		img_title_right1.setOnClickListener(this);
		img_title_right1
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		img_title_right2 = (ImageView) findViewById(R.id.img_title_right2);
		img_title_right2.setOnClickListener(this);
		img_title_right2
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

		webView = (WebView) findViewById(R.id.webView);
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);

		edt_comment = (EditText) findViewById(R.id.edt_comment);
		// The watcher is added before bt_comment and bt_comment_show are looked up. This works
		// because it reads them only when the text changes, and by then both are assigned.
		init_edt_comment();
		bt_comment_show = (Button) findViewById(R.id.bt_comment_show);
		bt_comment_show.setOnClickListener(this);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		bt_comment.setOnClickListener(this);
	}

	// 更新ui
	private void update_UI() {
		// Always true after onCreate. update_UI also runs again from onActivityResult and the
		// GET_NEWS_ONE_SUCCESS message.
		if (newsInfoBean != null) {

			updateUI_img_title_right1();
			updateUI_bt_comment_show();
			// The page is reloaded from the share URL on every call. showShare sends the same URL.
			webView.loadUrl(newsInfoBean.getUrl_share_news());
		}
	}
	//更新评论按钮
	private void updateUI_bt_comment_show() {
		// The count comes from the bean's count string if it is non-empty, otherwise from the size
		// of the comment list, otherwise "0". For example, count "" with 3 comments shows "3", and
		// null with an empty list shows "0".
		String comment_count = newsInfoBean.getNews_comment_count();
		if (comment_count == null || "".equals(comment_count)) {
			if (newsInfoBean.getComment() != null
					&& newsInfoBean.getComment().size() > 0) {
				comment_count = "" + newsInfoBean.getComment().size();
			} else {
				comment_count = "0";
			}
		}
		// This text is parsed back to an int after a comment is posted, so it must always hold a
		// number.
		bt_comment_show.setText(comment_count);
	}

	// 更新img_title_right1，设置收藏标记
	private void updateUI_img_title_right1() {
		// Type 0 shows collect2 and stays clickable. Type 1 shows collect and removes both
		// listeners, so the favorite request cannot be sent again. Any other value leaves the icon
		// as it is.
		if (newsInfoBean.getCollection_type() == 0) {
			img_title_right1.setImageResource(R.drawable.collect2);
			img_title_right1.setOnClickListener(this);
			img_title_right1
					.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		} else if (newsInfoBean.getCollection_type() == 1) {
			img_title_right1.setImageResource(R.drawable.collect);
			img_title_right1.setOnClickListener(null);
			img_title_right1.setOnTouchListener(null);
		}
	}
	// 有输入时显示发送按钮，输入为空时显示评论数按钮
	private void init_edt_comment() {
		// Swaps the send button and the count button. Each branch also checks the current
		// visibility, so the swap happens only on the change between empty and non-empty. For
		// example, typing "a" into an empty box shows bt_comment and hides bt_comment_show, and
		// deleting it again reverses this.
		edt_comment.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				mainApplication.logUtil
						.d("et_speak afterTextChanged edt_comment.getText():"
								+ edt_comment.getText());
				if (edt_comment.getText() != null
						&& !"".equals(edt_comment.getText().toString())
						&& bt_comment.getVisibility() != View.VISIBLE) {
					bt_comment.setVisibility(View.VISIBLE);
					bt_comment_show.setVisibility(View.GONE);
				}
				mainApplication.logUtil.d("edt_comment.getText()==null:"
						+ (edt_comment.getText() == null));
				mainApplication.logUtil
						.d("\"\".equals(edt_comment.getText()):"
								+ "".equals(edt_comment.getText()));
				mainApplication.logUtil
						.d("bt_comment_show.getVisibility()!=View.VISIBLE:"
								+ (bt_comment_show.getVisibility() != View.VISIBLE));
				if ((edt_comment.getText() == null || ""
						.equals(edt_comment.getText().toString()))
						&& bt_comment_show.getVisibility() != View.VISIBLE) {
					bt_comment_show.setVisibility(View.VISIBLE);
					bt_comment.setVisibility(View.GONE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mainApplication.logUtil
						.d("et_speak beforeTextChanged s:" + s);
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mainApplication.logUtil.d("et_speak onTextChanged s:" + s);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back behaves like the left title icon: the launching intent is reused as the result,
		// carrying the possibly changed bean.
		Intent intent = getIntent();
		intent.putExtra(NewsInfoBean.class.getName(), newsInfoBean);
		mainApplication.finishActivity(this, 3, RESULT_OK, intent);
	}

	/**
	 * 通过uri获取文件的绝对路径
	 * @param context
	 * @param uri
	 * @return
	 */
	protected static String getAbsoluteImagePath(Context context, Uri uri) {
		// Reads the DATA column from the first row of the resolver query for the uri. It expects a
		// non-null cursor with at least one row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	private void showShare(String url) {
		mainApplication.logUtil.d("showShare");
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字 必须
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题 微信、QQ和QQ空间等平台使用 必须
		oks.setTitle(getString(R.string.app_name)+getString(R.string.share));
		// titleUrl QQ和QQ空间跳转链接 必须
		oks.setTitleUrl(url);
		// text是分享文本 必须 所有平台都有用
		oks.setText(newsInfoBean.getTitle()+url);
		Resources r = mainApplication.getApplicationContext().getResources();
		Uri uri = Uri.parse("android.resource://"
				+ r.getResourcePackageName(R.drawable.ic_launcher) + "/"
				+ r.getResourceTypeName(R.drawable.ic_launcher) + "/"
				+ r.getResourceEntryName(R.drawable.ic_launcher));
		mainApplication.logUtil.d("uri:" + uri);
		mainApplication.logUtil.d("mainApplication.ExistSDCard():"
				+ mainApplication.ExistSDCard());
		// 设置本地图片路径：把应用图标存到sd卡后分享
		if (mainApplication.ExistSDCard()) {
			// 获取sd卡路径
			String sdDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ylys/";
			// The launcher icon is written as ic_launcher.jpg under the ylys folder on external
			// storage. It is attached only if the file exists with non-zero length; otherwise the
			// share goes out without an image.
			File newFile = BitmapUtil.save_BitmapToFile(
					BitmapUtil.getBitmapFromResources(this,
							R.drawable.ic_launcher), sdDir,
					"ic_launcher.jpg");
			if(newFile!=null&&newFile.length()>0){
				oks.setImagePath(sdDir + "/ic_launcher.jpg");
			}
			
		}
		mainApplication.logUtil.d("newsInfoBean.getNeirong():"
				+ newsInfoBean.getNeirong());
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// One listener serves all clickable views, and the branch is chosen by view id.
		switch (v.getId()) {
		case R.id.img_title_left:
			intent = getIntent();
			intent.putExtra(NewsInfoBean.class.getName(), newsInfoBean);
			mainApplication.finishActivity(this, 3, RESULT_OK, intent);
			break;
		case R.id.bt_comment:
			RequestParams params = new RequestParams();
			// Every request carries the user's rand value. The comment text is trimmed before
			// sending.
			params.put("rand", mainApplication.userInfo.getRand());
			params.put("id", newsInfoBean.getId());
			mainApplication.logUtil.d("id:" + newsInfoBean.getId());
			params.put("text", edt_comment.getText().toString().trim());
			mainApplication.logUtil.d("text:" + edt_comment.getText().toString().trim());
			// The handler is passed as a class. The server reply ends in SET_NEWS_COMMENT_SUCCESS,
			// a failure toast, or the -2 message.
			ServerAPI.post(this,
					"News/setNewsComment", params,
					AsyncHttpResponseHandler_News_setNewsComment.class, null);
			break;
		case R.id.img_title_right1:			
			// Clicks reach this branch only while collection_type is 0, because
			// updateUI_img_title_right1 removes the listener once it is 1.
			if (newsInfoBean != null) {
				RequestParams params2 = new RequestParams();
				params2.put("rand", mainApplication.userInfo.getRand());
				params2.put("news_id", newsInfoBean.getId());
				mainApplication.logUtil.d("news_id:" + newsInfoBean.getId());
				ServerAPI.post(this,
						"News/setCollection", params2,
						AsyncHttpResponseHandler_News_setCollection.class, null);
			}
			break;
		case R.id.img_title_right2:
			mainApplication.logUtil.d("ServerAPI.url_prefix+ServerAPI.News_getNewsOne+\"?rand=\"+ mainApplication.userInfo.getRand()+\"&id=\"+newsInfoBean.getId()http://api.example/index.php/api/News/getNewsOne?rand="+"&id="+newsInfoBean.getId());
			mainApplication.logUtil.d("newsInfoBean.getUrl_share_news():"+newsInfoBean.getUrl_share_news());
			// 处理分享业务
			showShare(newsInfoBean.getUrl_share_news());
			break;
		case R.id.bt_comment_show:
			// 显示更多评论
			Bundle bundle = new Bundle();
			bundle.putSerializable(NewsInfoBean.class.getName(), newsInfoBean);
			// Request code 10 is the one handled in onActivityResult. The bean travels under its
			// class name.
			mainApplication.startActivityForResult(this, HealthInfoCommentActivity.class, 4, HealthInfoCommentActivity.REQUEST_CODE, bundle);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case HealthInfoCommentActivity.REQUEST_CODE:

			if (resultCode == RESULT_OK) {

				// -1 means that no count came back. It is also the getIntExtra default, and the
				// catch covers data being null. For example, a result carrying 5 sets the bean's
				// count to "5" and update_UI shows it and reloads the page.
				int news_comment_count = -1;
				try {
					news_comment_count = data.getIntExtra(
							"news_comment_count", -1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (news_comment_count != -1) {
					// 更新评论数量
					newsInfoBean.setNews_comment_count(""+news_comment_count);
					update_UI();
				}
			}
			break;
		default:
			break;
		}
	}

	// 线程更新ui
		private class HealthInfoDetailsActivityHandler extends Handler {
			/**
			 * Only 3, 5, 6 and -2 have cases below; the other constants fall to default. Every
			 * onFailure sends -2.
			 */
			public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
			public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
			public static final int SET_COLLECTION_SUCCEED = 3;
			public static final int UPDATE_LISTVIEW = 4;
			public static final int GET_NEWS_ONE_SUCCESS = 5;
			public static final int SET_NEWS_COMMENT_SUCCESS = 6;
			@Override
			public void handleMessage(Message msg) {

				mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);

				switch (msg.what) {
				case SET_COLLECTION_SUCCEED:

					Toast toast2 = Toast.makeText(HealthInfoDetailsActivity.this,
							getString(R.string.app_collection_succeed),
							Toast.LENGTH_LONG);
					toast2.setGravity(Gravity.CENTER, 0, 0);
					toast2.show();
					// Runs after the HTTP callback has set collection_type to 1, so the icon
					// switches to collect and its listeners are removed.
					updateUI_img_title_right1();
					break;
				case SET_NEWS_COMMENT_SUCCESS:

					Toast toast6 = Toast.makeText(HealthInfoDetailsActivity.this,
							getString(R.string.app_comment_succeed),
							Toast.LENGTH_LONG);
					toast6.setGravity(Gravity.CENTER, 0, 0);
					toast6.show();
					// 数量加1
					String comment_count = bt_comment_show.getText().toString();
					int icomment_count = Integer.valueOf(comment_count) + 1;
					newsInfoBean.setNews_comment_count(""+icomment_count);
					bt_comment_show.setText(""+icomment_count);
					//清空评论框
					edt_comment.setText("");
					break;
				case GET_NEWS_ONE_SUCCESS:
					// Reloads the share URL and refreshes the favorite icon and the comment count.
					update_UI();
					break;
				// Sent by every onFailure below, whatever the request was.
				case Config_project.APP_CONNECT_SERVER_EXCEPTION:

					Toast toast = Toast.makeText(HealthInfoDetailsActivity.this,
							getString(R.string.app_connectServerDataException),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					break;
				

				default:
					break;
				}
			}
		}

		/**
		 * Success means HTTP 200 and status code 0. Then the bean is marked as a favorite and
		 * SET_COLLECTION_SUCCEED is posted. Any other status shows a failure toast, and a non-200
		 * success code is only logged.
		 */
		public class AsyncHttpResponseHandler_News_setCollection extends
				AsyncHttpResponseHandler {
			public AsyncHttpResponseHandler_News_setCollection() {
			}

			@Override
			public void onStart() {
				super.onStart();
				mainApplication.logUtil.d("onStart");
				customProgressDialog
						.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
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
					ResultInfo resultInfo = DataUtil.getInstance()
							.getResultInfo(new String(arg2));
					if (resultInfo != null
							&& resultInfo.getStatus().getCode() == 0) {
						mainApplication.logUtil.d("resultInfo.getData():"
								+ resultInfo.getData());
						// Set before posting the message so that the handler's redraw of the icon
						// reads type 1.
						newsInfoBean.setCollection_type(1);
						Message msg = new Message();
						msg.what = HealthInfoDetailsActivityHandler.SET_COLLECTION_SUCCEED;
						handler.sendMessage(msg);
					} else {
						Toast toast2 = Toast.makeText(HealthInfoDetailsActivity.this,
								getString(R.string.app_collection_failure),
								Toast.LENGTH_LONG);
						toast2.setGravity(Gravity.CENTER, 0, 0);
						toast2.show();
					}
				} else {
					mainApplication.logUtil.d("arg0!=200");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
				mainApplication.logUtil.d("Throwable1:" + arg3.toString());

				Message msg = new Message();
				msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Follows the same pattern as the favorite handler. On success it changes nothing itself;
		 * the count goes up and the box is cleared in the SET_NEWS_COMMENT_SUCCESS case.
		 */
		public class AsyncHttpResponseHandler_News_setNewsComment extends
				AsyncHttpResponseHandler {
			public AsyncHttpResponseHandler_News_setNewsComment() {
			}

			@Override
			public void onStart() {
				super.onStart();
				mainApplication.logUtil.d("onStart");
				customProgressDialog
						.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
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
					ResultInfo resultInfo = DataUtil.getInstance()
							.getResultInfo(new String(arg2));
					if (resultInfo != null
							&& resultInfo.getStatus().getCode() == 0) {
						mainApplication.logUtil.d("resultInfo.getData():"
								+ resultInfo.getData());
						
						Message msg = new Message();
						msg.what = HealthInfoDetailsActivityHandler.SET_NEWS_COMMENT_SUCCESS;
						handler.sendMessage(msg);
					} else {
						Toast toast2 = Toast.makeText(HealthInfoDetailsActivity.this,
								getString(R.string.app_comment_failure),
								Toast.LENGTH_LONG);
						toast2.setGravity(Gravity.CENTER, 0, 0);
						toast2.show();
					}
				} else {
					mainApplication.logUtil.d("arg0!=200");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
				mainApplication.logUtil.d("Throwable1:" + arg3.toString());

				Message msg = new Message();
				msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
				handler.sendMessage(msg);
			}
		}

		public class AsyncHttpResponseHandler_News_getNewsOne extends
				AsyncHttpResponseHandler {
			public AsyncHttpResponseHandler_News_getNewsOne() {
			}

			/**
			 * Defaults to true. When false, onStart and onFinish both skip the dialog, so the
			 * counter stays balanced either way.
			 */
			private Boolean isShowProgressDialog = true;

			public void setIsShowProgressDialog(Boolean isShowProgressDialog) {
				this.isShowProgressDialog = isShowProgressDialog;
			}

			@Override
			public void onStart() {
				super.onStart();
				mainApplication.logUtil.d("onStart");
				if (isShowProgressDialog) {
					customProgressDialog
							.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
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
				mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
				mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
				if (arg0 == 200) {
					mainApplication.logUtil.d("arg0==200");
					// 具体业务
					newsInfoBean.setStrHtml(new String(arg2));
					Message msg = new Message();
					msg.what = HealthInfoDetailsActivityHandler.GET_NEWS_ONE_SUCCESS;
					handler.sendMessage(msg);

				} else {
					mainApplication.logUtil.d("arg0!=200");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
				mainApplication.logUtil.d("Throwable1:" + arg3.toString());

				Message msg = new Message();
				msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
				handler.sendMessage(msg);
			}
		}
}
