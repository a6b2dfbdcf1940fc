package com.example.administrator.ylyx_user.customview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The screens' loading dialog. It counts the running requests: each onStart adds one with its
 * message, each onFinish takes one away, and the dialog stays up while any is left.
 */
public class CustomProgressDialog extends ProgressDialog {
    private int iLoadingTypeCount = 0;

    public CustomProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    /**
     * One more running request; messageResId is the text shown.
     */
    public void iLoadingTypeCount_Add(int messageResId) {
        iLoadingTypeCount++;
        setMessage(getContext().getString(messageResId));
        Activity owner = getOwnerActivity();
        if (!isShowing() && (owner == null || !owner.isFinishing())) {
            show();
        }
    }

    /**
     * One request less; the dialog closes when none is left.
     */
    public void iLoadingTypeCount_subtract() {
        if (iLoadingTypeCount > 0) {
            iLoadingTypeCount--;
        }
        if (iLoadingTypeCount == 0 && isShowing()) {
            dismiss();
        }
    }
}
