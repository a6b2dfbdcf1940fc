/*
 * Offers two choices: id 1 for the men string and id 2 for the women string. Picking one sets id
 * and str, writes str to the target TextView and closes. initData applies a starting id the same
 * way without closing.
 */
package com.example.administrator.ylyx_user.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;

public class SexDialog extends Dialog {

    TextView tv_show;
    Context context;
    public String str;
    public int id;

    public SexDialog(Context context, TextView tv_show,int init_id) {
        super(context);
        this.context = context;
        this.tv_show = tv_show;
        initData(init_id);
        init();

        tv_show.setText(str);
    }

    /**
     * This constructor and the next set no context or views and build no content.
     */
    public SexDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Any id other than 1 or 2 stores the id but keeps the previous str; on a new dialog that is
     * null, so the TextView shows empty text.
     */
    public void initData(int init_id){
        id=init_id;
        if (init_id==1){
            str=context.getString(R.string.men);
        }
        else if (init_id==2){
            str=context.getString(R.string.women);
        }
        tv_show.setText(str);
    }

    private void init() {
        setTitle(context.getString(R.string.select_age));

        View inflate = getWindow().getLayoutInflater().inflate(R.layout.tool_dialog_get_age, null);

        // tv1 picks id 1 and tv2 picks id 2, matching initData.
        TextView tv1 = (TextView) inflate.findViewById(R.id.tv1);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str = context.getString(R.string.men);
                id=1;
                tv_show.setText(str);

                dismiss();
            }
        });

        TextView tv2 = (TextView) inflate.findViewById(R.id.tv2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=2;
                str = context.getString(R.string.women);
                tv_show.setText(str);

                dismiss();
            }
        });

        setContentView(inflate);
    }
}
