/*
 * A dialog fragment that tells of a newer version and shows its download link. newInstance stores
 * the link in the fragment's arguments, which the platform keeps when it rebuilds the fragment,
 * for example after a rotation. The positive button hands the link to the system as a view intent,
 * and the negative button only closes the dialog.
 */
package com.example.administrator.ylyx_user.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Tells of a newer version and offers its download link, which opens in the browser.
 */
public class UpdateAPKDialogFragment extends DialogFragment {
    private static final String DOWNLOAD_URL = "downloadUrl";

    /**
     * Create the fragment through this method, not the constructor; otherwise getArguments() in
     * onCreateDialog returns null.
     */
    public static UpdateAPKDialogFragment newInstance(String downloadUrl) {
        UpdateAPKDialogFragment fragment = new UpdateAPKDialogFragment();
        Bundle args = new Bundle();
        args.putString(DOWNLOAD_URL, downloadUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String downloadUrl = getArguments().getString(DOWNLOAD_URL);
        return new AlertDialog.Builder(getActivity())
                .setTitle("版本更新")
                .setMessage("发现新版本，下载地址：\n" + downloadUrl)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
