/*
 * Loads, shows and saves a client's extended record for the client passed in the launching Intent.
 * onCreate builds the views first, then posts Player/getAlldata if a ClientInfoBean arrived. Its
 * response handler parses the reply into clientMoreInfoBean and sends UPDATE_UI to the activity's
 * Handler, whose update_UI fills the views. Free-text values sit in EditTexts, and six
 * fixed-choice values sit in TextViews, each paired with a RadioListDialogUtil opened by tapping
 * its TableRow. Submit checks a non-empty email, then posts every view's trimmed text to
 * Player/setAlldata; both response handlers share the progress dialog and report errors as toasts
 * through the same Handler.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.ClientInfoBean;
import com.example.administrator.ylyx_user.beans.ClientMoreInfoBean;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.StringUtil;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.example.administrator.ylyx_user.tool.customview.RadioListDialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 更多信息
 */
public class ClientMoreInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Application singleton that supplies the logger, the session's userInfo (whose rand goes into
	 * every request), doctorInfoBean_private and finishActivity.
	 */
	private MainApplication mainApplication;
	/**
	 * Shared by both response handlers, which raise its loading count in onStart and lower it in
	 * onFinish; onDestroy dismisses it and sets it to null, which is why onFinish checks for null.
	 */
	public CustomProgressDialog customProgressDialog;//加载数据、提交数据进度条
	/**
	 * Created in onCreate with no Looper argument, so it is bound to the thread that created it,
	 * and handleMessage runs there; the response handlers send messages here instead of setting
	 * view text themselves.
	 */
	private ClientMoreInfoActivityHandler handler;

	/**
	 * The client whose record is shown, read from the Intent extras under the class's own name;
	 * stays null if no extras came, and then no load request is sent.
	 */
	private ClientInfoBean clientInfoBean;
	/**
	 * Written by the getAlldata handler just before UPDATE_UI is sent; update_UI reads it and does
	 * nothing while it is null.
	 */
	private ClientMoreInfoBean clientMoreInfoBean;

	private ImageView img_title_left;

	private EditText edt_birthplace;//籍贯
	private EditText edt_ethnic;//民族
	private EditText edt_profession;//职业
	private EditText edt_email;//邮箱
	private EditText edt_stature;//身高
	private EditText edt_weight;//体重
	private EditText edt_eyesight;//视力
	private EditText edt_history_previous;//既往史
	private EditText edt_history_present;//现病史
	private EditText edt_drug_allergy;//过敏史
	private EditText edt_history_trauma_surgery;//外伤手术史
	private EditText edt_contagion;//传染病史

	private TableRow tableRow_bloodTypes;//血型
	private TextView tv_bloodTypes;
	/**
	 * Each of the six dialogs is built in its init_tableRow_ method and shown from onClick;
	 * update_UI writes its str field when loaded data arrives.
	 */
	private RadioListDialogUtil radioListDialogUtil_bloodTypes;
	private TableRow tableRow_conditions;//居住条件
	private TextView tv_housing_conditions;
	private RadioListDialogUtil radioListDialogUtil_conditions;
	private TableRow tableRow_outdoor_sport;//户外运动
	private TextView tv_outdoor_sport;
	private RadioListDialogUtil radioListDialogUtil_outdoor_sport;
	private TableRow tableRow_sleepTime;//睡眠
	private TextView tv_sleepTime;
	private RadioListDialogUtil radioListDialogUtil_sleepTime;
	private TableRow tableRow_life_law;//生活规律
	private TextView tv_life_law;
	private RadioListDialogUtil radioListDialogUtil_life_law;
	private TableRow tableRow_personal_hygiene;//个人卫生
	private TextView tv_personal_hygiene;
	private RadioListDialogUtil radioListDialogUtil_personal_hygiene;

	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared ExitActivity list; onDestroy removes it again, so
		// the two calls must stay paired.
		ExitActivity.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_client_more_info);

		mainApplication = MainApplication.getMainApplication();
		customProgressDialog = new CustomProgressDialog(this);
		handler = new ClientMoreInfoActivityHandler();


		//获取用户信息
		if (this.getIntent() != null) {
			// getExtras can return null when the Intent carries no extras, so the bundle is
			// checked before the lookup.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				// The key is the fully qualified class name, so the launching screen must put the
				// bean under ClientInfoBean.class.getName() for it to be found.
				this.clientInfoBean = (ClientInfoBean) bundle.getSerializable(ClientInfoBean.class.getName());
			}
		}
		mainApplication.logUtil.d("clientInfoBean:" + this.clientInfoBean);
		// Runs before any request is sent, so every view and dialog field exists by the time the
		// load reply calls update_UI.
		init_UI();

		// Loading is skipped without a client, leaving every field empty; the request carries the
		// session rand and the client's player_id.
		if (clientInfoBean != null) {
			RequestParams params = new RequestParams();
			params.put("rand", mainApplication.userInfo.getRand());
			mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
			params.put("player_id", clientInfoBean.getPlayer_id());
			mainApplication.logUtil.d("player_id:" + clientInfoBean.getPlayer_id());
			// The reply goes to AsyncHttpResponseHandler_Player_getAlldata, which fills
			// clientMoreInfoBean and then triggers update_UI.
			ServerAPI.post(this, "Player/getAlldata", params, AsyncHttpResponseHandler_Player_getAlldata.class, null);
		}

		//显示医生姓名
		if (mainApplication.doctorInfoBean_private != null) {
			// The layout's title text is trimmed and the doctor's name is appended after a middle
			// dot, so a title "X" with name "Y" becomes "X·Y"; nothing changes when
			// doctorInfoBean_private is null.
			TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
			tv_title.setText(tv_title.getText().toString().trim() + "·" + mainApplication.doctorInfoBean_private.getName());
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity call from onCreate.
		ExitActivity.getInstance().removeActivity(this);
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
			mainApplication.logUtil.d("customProgressDialog.dismiss()");
		}
		// Cleared after dismissing so a response that finishes after this point skips the dialog
		// in onFinish.
		customProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * 初始化界面控件
	 */
	private void init_UI() {
		// The back arrow both handles clicks (finishing like the back key) and gets a touch
		// listener that changes its transparency while pressed.
		img_title_left = (ImageView) this.findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		//使整个ViewGroup滑动,输入框就会失去焦点,键盘就会收起
		this.getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
		// The ScrollView gets the same keyboard-hiding listener as the decor view, because touches
		// that land inside the scrolling content would not reach the decor view's listener.
		ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());

		edt_birthplace = (EditText) this.findViewById(R.id.edt_birthplace);
		edt_ethnic = (EditText) this.findViewById(R.id.edt_ethnic);
		edt_profession = (EditText) this.findViewById(R.id.edt_profession);
		edt_email = (EditText) this.findViewById(R.id.edt_email);
		edt_stature = (EditText) this.findViewById(R.id.edt_stature);
		edt_weight = (EditText) this.findViewById(R.id.edt_weight);
		edt_eyesight = (EditText) this.findViewById(R.id.edt_eyesight);
		edt_history_previous = (EditText) this.findViewById(R.id.edt_history_previous);
		edt_history_present = (EditText) this.findViewById(R.id.edt_history_present);
		edt_drug_allergy = (EditText) this.findViewById(R.id.edt_drug_allergy);
		edt_history_trauma_surgery = (EditText) this.findViewById(R.id.edt_history_trauma_surgery);
		edt_contagion = (EditText) this.findViewById(R.id.edt_contagion);

		tv_bloodTypes = (TextView) this.findViewById(R.id.tv_bloodTypes);
		tv_housing_conditions = (TextView) this.findViewById(R.id.tv_housing_conditions);
		tv_outdoor_sport = (TextView) this.findViewById(R.id.tv_outdoor_sport);
		tv_sleepTime = (TextView) this.findViewById(R.id.tv_sleepTime);
		tv_life_law = (TextView) this.findViewById(R.id.tv_life_law);
		tv_personal_hygiene = (TextView) this.findViewById(R.id.tv_personal_hygiene);

		// Each of these calls looks up its TableRow, sets this activity as its click listener and
		// builds its dialog; they must run after the tv_ lookups above, since each dialog is given
		// one of those TextViews.
		init_tableRow_bloodTypes();
		init_tableRow_personal_hygiene();
		init_tableRow_conditions();
		init_tableRow_outdoor_sport();
		init_tableRow_life_law();
		init_tableRow_sleepTime();

		bt_submit = (Button) this.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		bt_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
	}

	/**
	 * 更新界面
	 */
	private void update_UI() {
		// Only called from the Handler after a successful load, so a null bean here means there is
		// nothing to show and the views keep their current text.
		if (clientMoreInfoBean != null) {
			// Server field names map to views as follows: jiguan to birthplace, mingzhu to ethnic,
			// zhiye to profession, mail to email, shengao to stature, tizhong to weight, shili to
			// eyesight, jibingshi to previous history and xianbingshi to present history; onClick
			// sends the same keys back.
			edt_birthplace.setText(clientMoreInfoBean.getJiguan());
			edt_ethnic.setText(clientMoreInfoBean.getMingzhu());
			edt_profession.setText(clientMoreInfoBean.getZhiye());
			edt_email.setText(clientMoreInfoBean.getMail());
			edt_stature.setText(clientMoreInfoBean.getShengao());
			edt_weight.setText(clientMoreInfoBean.getTizhong());
			edt_eyesight.setText(clientMoreInfoBean.getShili());
			edt_history_previous.setText(clientMoreInfoBean.getJibingshi());
			edt_history_present.setText(clientMoreInfoBean.getXianbingshi());
			tv_personal_hygiene.setText(clientMoreInfoBean.getGerenweisheng());
			// Each radio dialog's str is set to the loaded value as well as its TextView, so
			// reopening the dialog starts from the stored choice.
			radioListDialogUtil_personal_hygiene.str = clientMoreInfoBean.getGerenweisheng();
			tv_housing_conditions.setText(clientMoreInfoBean.getJuzhutiaojian());
			radioListDialogUtil_conditions.str = clientMoreInfoBean.getJuzhutiaojian();
			tv_outdoor_sport.setText(clientMoreInfoBean.getHuwaiyundong());
			radioListDialogUtil_outdoor_sport.str = clientMoreInfoBean.getHuwaiyundong();
			tv_life_law.setText(clientMoreInfoBean.getShenghuoguilv());
			radioListDialogUtil_life_law.str = clientMoreInfoBean.getShenghuoguilv();
			tv_sleepTime.setText(clientMoreInfoBean.getShuimian());
			radioListDialogUtil_sleepTime.str = clientMoreInfoBean.getShuimian();
			edt_drug_allergy.setText(clientMoreInfoBean.getGuoming());
			edt_history_trauma_surgery.setText(clientMoreInfoBean.getWaishangshoushu());
			edt_contagion.setText(clientMoreInfoBean.getChuanruanbing());
			// Blood type is filled last; submit reads the value back from its TextView.
			tv_bloodTypes.setText(clientMoreInfoBean.getXuexing());
			radioListDialogUtil_bloodTypes.str = clientMoreInfoBean.getXuexing();
		}
	}

	/**
	 * 初始化tableRow_bloodTypes
	 */
	private void init_tableRow_bloodTypes() {
		tableRow_bloodTypes = (TableRow) this.findViewById(R.id.tableRow_bloodTypes);
		tableRow_bloodTypes.setOnClickListener(this);
		tableRow_bloodTypes.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		// Each option is a map with an id ("0" to "3"), a title and a str; here title and str hold
		// the same text, and these four blood types are the only choices.
		ArrayList<HashMap<String, Object>> lstData = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", "0");
		map.put("title", "A型");
		map.put("str", "A型");
		lstData.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("id", "1");
		map1.put("title", "B型");
		map1.put("str", "B型");
		lstData.add(map1);
		HashMap<String, Object> map2 = new HashMap<>();
		map2.put("id", "2");
		map2.put("title", "AB型");
		map2.put("str", "AB型");
		lstData.add(map2);
		HashMap<String, Object> map3 = new HashMap<>();
		map3.put("id", "3");
		map3.put("title", "O型");
		map3.put("str", "O型");
		lstData.add(map3);
		// The dialog gets tv_bloodTypes, the same view whose text onClick submits as xuexing.
		radioListDialogUtil_bloodTypes = new RadioListDialogUtil(this, tv_bloodTypes, lstData);
	}

	/**
	 * 初始化tableRow_conditions
	 */
	private void init_tableRow_conditions() {
		tableRow_conditions = (TableRow) this.findViewById(R.id.tableRow_conditions);
		tableRow_conditions.setOnClickListener(this);
		tableRow_conditions.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		ArrayList<HashMap<String, Object>> lstData = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", "0");
		map.put("title", "良好");
		map.put("str", "良好");
		lstData.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("id", "1");
		map1.put("title", "中等");
		map1.put("str", "中等");
		lstData.add(map1);
		HashMap<String, Object> map2 = new HashMap<>();
		map2.put("id", "2");
		map2.put("title", "一般");
		map2.put("str", "一般");
		lstData.add(map2);
		HashMap<String, Object> map3 = new HashMap<>();
		map3.put("id", "3");
		map3.put("title", "差");
		map3.put("str", "差");
		lstData.add(map3);
		// Four housing-condition options with ids "0" to "3"; the dialog gets
		// tv_housing_conditions, whose text is submitted as juzhutiaojian.
		radioListDialogUtil_conditions = new RadioListDialogUtil(this, tv_housing_conditions, lstData);
	}

	/**
	 * 初始化tableRow_outdoor_sport
	 */
	private void init_tableRow_outdoor_sport() {
		tableRow_outdoor_sport = (TableRow) this.findViewById(R.id.tableRow_outdoor_sport);
		tableRow_outdoor_sport.setOnClickListener(this);
		tableRow_outdoor_sport.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		ArrayList<HashMap<String, Object>> lstData = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", "0");
		map.put("title", "多");
		map.put("str", "多");
		lstData.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("id", "1");
		map1.put("title", "少");
		map1.put("str", "少");
		lstData.add(map1);
		// Two options; the dialog gets tv_outdoor_sport, whose text is submitted as huwaiyundong.
		radioListDialogUtil_outdoor_sport = new RadioListDialogUtil(this, tv_outdoor_sport, lstData);
	}

	/**
	 * 初始化tableRow_sleepTime
	 */
	private void init_tableRow_sleepTime() {
		tableRow_sleepTime = (TableRow) this.findViewById(R.id.tableRow_sleepTime);
		tableRow_sleepTime.setOnClickListener(this);
		tableRow_sleepTime.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		ArrayList<HashMap<String, Object>> lstData = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", "0");
		map.put("title", "长");
		map.put("str", "长");
		lstData.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("id", "1");
		map1.put("title", "短");
		map1.put("str", "短");
		lstData.add(map1);
		// Two options; the dialog gets tv_sleepTime, whose text is submitted as shuimian.
		radioListDialogUtil_sleepTime = new RadioListDialogUtil(this, tv_sleepTime, lstData);
	}

	/**
	 * 初始化tableRow_life_law
	 */
	private void init_tableRow_life_law() {
		tableRow_life_law = (TableRow) this.findViewById(R.id.tableRow_life_law);
		tableRow_life_law.setOnClickListener(this);
		tableRow_life_law.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		ArrayList<HashMap<String, Object>> lstData = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", "0");
		map.put("title", "规律");
		map.put("str", "规律");
		lstData.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("id", "1");
		map1.put("title", "不规律");
		map1.put("str", "不规律");
		lstData.add(map1);
		// Two options; the dialog gets tv_life_law, whose text is submitted as shenghuoguilv.
		radioListDialogUtil_life_law = new RadioListDialogUtil(this, tv_life_law, lstData);
	}

	/**
	 * 初始化tableRow_personal_hygiene
	 */
	private void init_tableRow_personal_hygiene() {
		tableRow_personal_hygiene = (TableRow) this.findViewById(R.id.tableRow_personal_hygiene);
		tableRow_personal_hygiene.setOnClickListener(this);
		tableRow_personal_hygiene.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		ArrayList<HashMap<String, Object>> lstData = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", "0");
		map.put("title", "好");
		map.put("str", "好");
		lstData.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("id", "1");
		map1.put("title", "差");
		map1.put("str", "差");
		lstData.add(map1);
		// Two options; the dialog gets tv_personal_hygiene, whose text is submitted as
		// gerenweisheng.
		radioListDialogUtil_personal_hygiene = new RadioListDialogUtil(this, tv_personal_hygiene, lstData);
	}

	/**
	 * 返回按钮捕获
	 */
	@Override
	public void onBackPressed() {
		// The back key finishes the screen with RESULT_CANCELED and no data, the same call the
		// title's back arrow makes.
		mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {


		// One listener serves the back arrow, the submit button and all six TableRows, with the
		// case chosen by the clicked view's id.
		switch (v.getId()) {
			case R.id.img_title_left://返回
				mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
				break;
			case R.id.bt_submit://提交
				//邮箱验证
				String mail = edt_email.getText().toString().trim();
				// Blank input skips the format check, so an email of "   " trims to "" and is
				// submitted empty; any non-empty text must pass StringUtil.checkEmail, or a
				// centered toast shows and nothing is sent.
				if (mail != null && !"".equals(mail)) {
					if (!StringUtil.checkEmail(mail)) {
						Toast toast_mail = Toast.makeText(this, this.getString(R.string.Email_address_format_is_not_correct), Toast.LENGTH_LONG);
						toast_mail.setGravity(Gravity.CENTER, 0, 0);
						toast_mail.show();
						return;
					}
				}

				// Every value is read from the views at click time, so edits made after loading
				// are sent; choice fields send whatever text their TextView holds, including text
				// set by update_UI.
				RequestParams params = new RequestParams();
				params.put("rand", mainApplication.userInfo.getRand());
				mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
				params.put("player_id", clientInfoBean.getPlayer_id());
				mainApplication.logUtil.d("player_id:" + clientInfoBean.getPlayer_id());
				params.put("jiguan", edt_birthplace.getText().toString().trim());
				mainApplication.logUtil.d("jiguan:" + edt_birthplace.getText().toString().trim());
				params.put("mingzhu", edt_ethnic.getText().toString().trim());
				mainApplication.logUtil.d("mingzhu:" + edt_ethnic.getText().toString().trim());
				params.put("zhiye", edt_profession.getText().toString().trim());
				mainApplication.logUtil.d("zhiye:" + edt_profession.getText().toString().trim());
				params.put("mail", mail);
				mainApplication.logUtil.d("mail:" + mail);
				params.put("shengao", edt_stature.getText().toString().trim());
				mainApplication.logUtil.d("shengao:" + edt_stature.getText().toString().trim());
				params.put("tizhong", edt_weight.getText().toString().trim());
				mainApplication.logUtil.d("tizhong:" + edt_weight.getText().toString().trim());
				params.put("shili", edt_eyesight.getText().toString().trim());
				mainApplication.logUtil.d("shili:" + edt_eyesight.getText().toString().trim());
				// Blood type is read from its TextView, not from the dialog, so the value sent is
				// whatever that view shows.
				params.put("xuexing", tv_bloodTypes.getText().toString().trim());
				mainApplication.logUtil.d("xuexing:" + tv_bloodTypes.getText().toString().trim());
				params.put("xianbingshi", edt_history_present.getText().toString().trim());
				mainApplication.logUtil.d("xianbingshi:" + edt_history_present.getText().toString().trim());
				params.put("jibingshi", edt_history_previous.getText().toString().trim());
				mainApplication.logUtil.d("jibingshi:" + edt_history_previous.getText().toString().trim());
				params.put("juzhutiaojian", tv_housing_conditions.getText().toString().trim());
				mainApplication.logUtil.d("juzhutiaojian:" + tv_housing_conditions.getText().toString().trim());
				params.put("huwaiyundong", tv_outdoor_sport.getText().toString().trim());
				mainApplication.logUtil.d("huwaiyundong:" + tv_outdoor_sport.getText().toString().trim());
				params.put("shuimian", tv_sleepTime.getText().toString().trim());
				mainApplication.logUtil.d("shuimian:" + tv_sleepTime.getText().toString().trim());
				params.put("shenghuoguilv", tv_life_law.getText().toString().trim());
				mainApplication.logUtil.d("shenghuoguilv:" + tv_life_law.getText().toString().trim());
				params.put("gerenweisheng", tv_personal_hygiene.getText().toString().trim());
				mainApplication.logUtil.d("gerenweisheng:" + tv_personal_hygiene.getText().toString().trim());
				params.put("guoming", edt_drug_allergy.getText().toString().trim());
				mainApplication.logUtil.d("guoming:" + edt_drug_allergy.getText().toString().trim());
				params.put("waishangshoushu", edt_history_trauma_surgery.getText().toString().trim());
				mainApplication.logUtil.d("waishangshoushu:" + edt_history_trauma_surgery.getText().toString().trim());
				params.put("chuanruanbing", edt_contagion.getText().toString().trim());
				mainApplication.logUtil.d("chuanruanbing:" + edt_contagion.getText().toString().trim());
				// The save reply goes to AsyncHttpResponseHandler_Player_setAlldata, which shows a
				// success or failure toast; the screen stays open either way.
				ServerAPI.post(this, "Player/setAlldata", params, AsyncHttpResponseHandler_Player_setAlldata.class, null);
				break;
			case R.id.tableRow_bloodTypes://血型
				// The isShowing check keeps repeated taps from showing a dialog that is already
				// open; the same guard is used for each choice row below.
				if (radioListDialogUtil_bloodTypes != null && !radioListDialogUtil_bloodTypes.isShowing()) {
					radioListDialogUtil_bloodTypes.show();
				}
				break;
			case R.id.tableRow_conditions://居住条件
				if (radioListDialogUtil_conditions != null && !radioListDialogUtil_conditions.isShowing()) {
					radioListDialogUtil_conditions.show();
				}
				break;
			case R.id.tableRow_outdoor_sport://户外运动
				if (radioListDialogUtil_outdoor_sport != null && !radioListDialogUtil_outdoor_sport.isShowing()) {
					radioListDialogUtil_outdoor_sport.show();
				}
				break;
			case R.id.tableRow_sleepTime://睡眠
				if (radioListDialogUtil_sleepTime != null && !radioListDialogUtil_sleepTime.isShowing()) {
					radioListDialogUtil_sleepTime.show();
				}
				break;
			case R.id.tableRow_life_law://生活规律
				if (radioListDialogUtil_life_law != null && !radioListDialogUtil_life_law.isShowing()) {
					radioListDialogUtil_life_law.show();
				}
				break;
			case R.id.tableRow_personal_hygiene://个人卫生
				if (radioListDialogUtil_personal_hygiene != null && !radioListDialogUtil_personal_hygiene.isShowing()) {
					radioListDialogUtil_personal_hygiene.show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * activity内界面更新
	 */
	private class ClientMoreInfoActivityHandler extends Handler {
		/**
		 * Case labels in handleMessage must be distinct constants, so this value must not equal
		 * either Config_project code handled there.
		 */
		public static final int UPDATE_UI = 3;//更新界面

		@Override
		public void handleMessage(Message msg) {
			mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
			// Messages with any other what value are logged above and then ignored.
			switch (msg.what) {
				case UPDATE_UI://更新界面
					update_UI();
					break;
				// Sent when a reply is not status 200 or its body cannot be turned into the
				// expected bean.
				case Config_project.APP_GET_SERVER_DATA_EXCEPTION:
					Toast.makeText(MainApplication.getMainApplication().getBaseContext(),
							getString(R.string.app_getServerDataException), Toast.LENGTH_LONG).show();
					break;
				case Config_project.APP_CONNECT_SERVER_EXCEPTION:
					// Sent from onFailure for connection-level errors; unlike the data-error
					// toast, this one is centered.
					Toast toast2 = Toast.makeText(MainApplication.getMainApplication().getBaseContext(),
							MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
					toast2.setGravity(Gravity.CENTER, 0, 0);
					toast2.show();
					break;
			}
		}
	}

	/**
	 * AsyncHttpResponseHandler
	 */
	public class AsyncHttpResponseHandler_Player_getAlldata extends AsyncHttpResponseHandler {

		/**
		 * Defaults to true, so the dialog's loading count is raised and lowered unless a caller
		 * turns it off before the request starts.
		 */
		private Boolean isShowProgressDialog = true;

		public void setIsShowProgressDialog(Boolean isShowProgressDialog) {
			this.isShowProgressDialog = isShowProgressDialog;
		}

		@Override
		public void onStart() {
			super.onStart();
			mainApplication.logUtil.d("onStart");
			// customProgressDialog is not checked for null here, so this relies on the request
			// starting while the activity is alive; onFinish does check, because onDestroy may
			// already have cleared it.
			if (isShowProgressDialog) {
				customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
			}
		}

		@Override
		public void onFinish() {
			mainApplication.logUtil.d("onFinish");
			// The add in onStart and this subtract form a pair per request, so two overlapping
			// requests raise the count to 2 and the dialog stays up until both finish.
			if (isShowProgressDialog && customProgressDialog != null) {
				customProgressDialog.iLoadingTypeCount_subtract();
			}
			super.onFinish();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			mainApplication.logUtil.d(this.getClass().getName() + ".onSuccess()");
			mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
			Message msg = new Message();
			// Only status 200 is parsed; any other status is treated as a data error even when
			// onSuccess is called.
			if (arg0 == 200) {
				mainApplication.logUtil.d("arg0==200");
				//转JavaBean
				clientMoreInfoBean = (ClientMoreInfoBean) DataUtil.getInstance().getBean_fromResult(arg2, ClientMoreInfoBean.class);
				if (clientMoreInfoBean != null) {
					msg.what = ClientMoreInfoActivityHandler.UPDATE_UI;
				} else {
					msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
				}
			} else {
				mainApplication.logUtil.d("arg0!=200");
				msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
			}
			// Sends the chosen outcome to the Handler, which either calls update_UI or shows the
			// matching toast.
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());
			Message msg = new Message();
			// Every failure, whatever its status or cause, becomes the same connection-error
			// toast; the Throwable is only logged.
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}

	}

	/**
	 * AsyncHttpResponseHandler
	 */
	public class AsyncHttpResponseHandler_Player_setAlldata extends AsyncHttpResponseHandler {

		/**
		 * Same default and pairing with onStart/onFinish as in the load handler.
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
			mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
			// This Message is sent at the end of every reply; only the non-200 branch sets what,
			// to the data-error code.
			Message msg = new Message();
			if (arg0 == 200) {
				mainApplication.logUtil.d("arg0==200");
				ResultInfo resultInfo = DataUtil.getInstance().getResultInfo(arg2);
				// The save succeeded only when the parsed result has a status whose code is 0; a
				// missing result, a missing status or any other code shows the failure toast.
				if (resultInfo != null && resultInfo.getStatus() != null && resultInfo.getStatus().getCode() == 0) {
					Toast.makeText(MainApplication.getMainApplication().getBaseContext(), getString(R.string.app_succeed), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MainApplication.getMainApplication().getBaseContext(), getString(R.string.app_failure), Toast.LENGTH_LONG).show();
				}
			} else {
				mainApplication.logUtil.d("arg0!=200");
				msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
			}
			// The Handler checks what, so on status 200 the toast above is all the user sees from
			// this method.
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());
			// As with loading, any save failure becomes the connection-error toast.
			Message msg = new Message();
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}

	}

}
