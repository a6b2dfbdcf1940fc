package com.example.administrator.ylyx_user.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.ylyx_user.R;

import java.io.File;

/**
 * Picture source chooser shown as a small window. Taking a photo returns, with RESULT_OK, the
 * "filename" extra the caller gave (the photo is saved under that name on external storage), or
 * the camera's own result with its "data" thumbnail when no name was given. Picking returns the
 * gallery's intent, whose data is the picked Uri. Cancelling returns no data.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;

    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pic_popup_window);
        filename = getIntent().getStringExtra("filename");

        findViewById(R.id.bt_take_photo).setOnClickListener(this);
        findViewById(R.id.bt_pick_photo).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_take_photo: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (filename != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)));
                }
                start(intent, REQUEST_TAKE_PHOTO);
                break;
            }
            case R.id.bt_pick_photo: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                start(intent, REQUEST_PICK_PHOTO);
                break;
            }
            default:
                finish();
                break;
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO && filename != null) {
                data = new Intent();
                data.putExtra("filename", filename);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    // A tap outside the buttons closes the window.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
