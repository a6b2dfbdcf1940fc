/*
 * Shows a mostly static about screen with a back button and one row that opens AboutYuLanActivity.
 * onCreate registers the activity with the ExitActivity singleton, builds the views, and adds the
 * private doctor info's name to the title when that info exists. onDestroy unregisters it again.
 * The back key and the title-left image both close the screen through
 * MainApplication.finishActivity with RESULT_CANCELED.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;

public class AboutUsActivity extends Activity implements View.OnClickListener {

    private MainApplication mainApplication;

    private ScrollView scrollView;

    //TitleBar is_start===
    private ImageView img_title_left;
    //TitleBar is_end===

    private View tableRow_about_yulan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the instance leaves the ExitActivity list
        // when it is destroyed.
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_about_us);
        mainApplication = MainApplication.getMainApplication();
        init_UI();
        // The layout title is trimmed and joined to the name with a middle dot, so title "About"
        // and name "N" give "About·N". Without private doctor info the title stays as the layout
        // sets it.
        if(mainApplication.doctorInfoBean_private!=null){
            TextView tv_title = (TextView)findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim()+"·"+mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through MainApplication instead of the default finish and sends
        // RESULT_CANCELED with null data.
        mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;
            case R.id.tableRow_about_yulan:
                // Starts the next screen through MainApplication rather than calling startActivity
                // on this activity.
                mainApplication.startActivity(this, AboutYuLanActivity.class, 4,false, null);
                break;
            case R.id.bt_submit:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;
            default:
                break;
        }
    }

    /**
     * Each tappable view gets this activity as its click listener plus ViewUtil's
     * OnTouchListener_view_transparency as its touch listener.
     */
    private void init_UI() {
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tableRow_about_yulan = findViewById(R.id.tableRow_about_yulan);
        tableRow_about_yulan.setOnClickListener(this);
        tableRow_about_yulan.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

    }

}
