/*
 * Shows a one-field edit dialog bound to a TextView. The field starts with str. Confirm trims the
 * input, stores it in str and the TextView, hides the keyboard and closes unless the optional
 * callback returns false. Cancel tells the callback and always closes. Only the three-argument
 * constructor builds the layout and listeners.
 */
package com.example.administrator.ylyx_user.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.tool.ViewUtil;

public class DialogSetingTextView extends Dialog {
    private EditText editText;
    private TextView textView_sure;
    /**
     * Public so callers can read the last confirmed value after the dialog closes.
     */
    public String str;

    private Context context;
    private OnClick_Callback onClick_Callback;
    private MainApplication mainApplication;
    private TextView tv_show;

    public DialogSetingTextView(Context context, TextView tv_show, String str) {
        super(context);
        mainApplication= MainApplication.getMainApplication();
        this.context = context;
        this.tv_show = tv_show;
        this.str=str;
        // init runs after str is set because it fills the edit field from str.
        init();
        tv_show.setText(this.str);
    }

    /**
     * This constructor and the next skip init, so the dialog has no content and context, tv_show
     * and mainApplication stay null.
     */
    public DialogSetingTextView(Context context, int theme) {
        super(context, theme);
    }

    protected DialogSetingTextView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        // Android requires this call before setContentView, which init makes last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 填充对话框的布局
        View inflate = getWindow().getLayoutInflater().inflate(R.layout.tool_dialog_seting_textview, null);

        editText = (EditText) inflate.findViewById(R.id.editText);
        editText.setText(str);

        textView_sure = (TextView) inflate.findViewById(R.id.textView_sure);

        TextView textView_cancel = (TextView) inflate.findViewById(R.id.textView_cancel);
        textView_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // str and the label change before the callback is asked, so they hold the new text
                // even when the callback keeps the dialog open; input "  Tom " becomes "Tom".
                str=editText.getText().toString().trim();
                tv_show.setText(str);
                mainApplication.logUtil.d("str:"+str);

                // A missing callback or a true result closes; false keeps the dialog open for
                // another edit.
                if (onClick_Callback == null || onClick_Callback.onClick_sure()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView_sure.getWindowToken() ,InputMethodManager.HIDE_NOT_ALWAYS);
                    dismiss();
                }
            }
        });
        textView_sure.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onClick_Callback != null) {
                    onClick_Callback.onClick_cancel();
                }
                // Cancel leaves str and tv_show as they are.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView_sure.getWindowToken() ,InputMethodManager.HIDE_NOT_ALWAYS);
                dismiss();
            }
        });

        setContentView(inflate);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface OnClick_Callback {
        /*点击确定后执行的动作*/
        Boolean onClick_sure();
        void onClick_cancel();
    }

    public void setOnClick_Callback(OnClick_Callback onClick_Callback) {
        this.onClick_Callback = onClick_Callback;
    }
}
