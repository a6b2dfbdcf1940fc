/*
 * Touch and layout helpers for Android views. The View.OnTouchListener classes give pressed-state
 * feedback (background colour, alpha, swapped button images) or hide the soft keyboard. Each
 * onTouch returns false, so it only adds its effect and leaves the event to the view's own
 * handling. A one-shot global-layout listener waits for the first layout so that measured widths
 * exist, removes itself, and may then insert a line break into a TextView's text.
 */
package com.example.administrator.ylyx_user.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

public class ViewUtil {
    public static final int DATE_NULL = 0;
    private static String TAG = "ViewUtil";

    /**
     * The work is deferred to the next global layout pass, when the view's measured width is
     * known. offset is extra width, in the same units as the measured widths, that must fit after
     * the text's last line.
     */
    public static void setTextView_textNewline(TextView tv, float offset) {
        final ViewTreeObserver viewTreeObserver = tv.getViewTreeObserver();
        SetTextView_textNewline stnl = new SetTextView_textNewline(tv, offset);
        // addOnGlobalLayoutListener throws IllegalStateException on an observer that is no longer
        // alive, so in that case no listener is added and the text is never changed.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(stnl);
        }
    }

    private static class SetTextView_textNewline implements ViewTreeObserver.OnGlobalLayoutListener {
        TextView tv;
        float offset;

        SetTextView_textNewline(TextView tv, float offset) {
            this.tv = tv;
            this.offset = offset;
        }

        @Override
        public void onGlobalLayout() {
            // Removal comes first because setText below causes another layout pass. If the
            // listener stayed registered, it would run again on that pass and on later ones.
            tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            Log.d(TAG, "photograph_button.viewTreeObserver.onGlobalLayout. w:" + tv.getMeasuredWidth()
                    + ";h:" + tv.getMeasuredHeight());
            float viewW = tv.getMeasuredWidth();
            float textW = StringUtil.getTextViewWidth(tv);
            // When the measured text width is zero the ratio is zero, not positive, so the text is
            // left as it is.
            if ((textW / viewW) > 0) {
                // textSize is the character count, so textW_each is the average width of one
                // character.
                float textSize = tv.getText().length();
                float textW_each = (textW / textSize);
                // The remainder estimates how wide the last wrapped line is, for example textW 250
                // in viewW 100 leaves 50.
                float lastlLineW = (textW % viewW);
                if ((lastlLineW + offset) > viewW) {
                    float newlineW = (lastlLineW + offset - viewW);
                    // This counts how many trailing characters cover the overflow. With viewW 100,
                    // textW 250, 10 characters (25 each) and offset 70, the sum is 120, so
                    // newlineW is 20 and ceil(20/25) is 1. The break is then inserted at 10 - 1 -
                    // 1 = 8, which moves the last two characters to a new line.
                    int newlineIndex = (int) Math.ceil(newlineW / textW_each);
                    String oldStrng = tv.getText().toString();
                    StringBuffer sb = new StringBuffer(oldStrng);
                    // A large offset or short text would make this index negative; the break then
                    // goes before the first character.
                    sb.insert(Math.max(0, oldStrng.length() - 1 - newlineIndex), "\r\n");
                    tv.setText(sb.toString());
                }
            }
        }
    }

    public static class OnTouchListener_softInput_hide implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "OnTouchListener_softInput_hide.onTouch v.getId():" + v.getId());
            Log.d(TAG, "event.getAction():" + event.getAction());
            // Lets the parent intercept this gesture again, for example to scroll, in case a child
            // earlier disallowed interception.
            v.getParent().requestDisallowInterceptTouchEvent(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
            return false;
        }
    }

    /**
     * Both colours are colour resource ids, resolved through getResources().getColor, not ARGB
     * values. The pressed colour is shown on ACTION_DOWN and the other on ACTION_UP or
     * ACTION_CANCEL.
     */
    public static class OnTouchListener_view_bg_color implements View.OnTouchListener {
        int color = 0;
        int color_down = 0;

        public OnTouchListener_view_bg_color(int color_down) {
            this.color_down = color_down;
        }

        public OnTouchListener_view_bg_color(int color, int color_down) {
            this.color = color;
            this.color_down = color_down;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(v.getResources().getColor(color_down));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (0 == color) {
                    // A color of 0 means no released colour was given, so the transparent system
                    // colour is used. The field is overwritten, so later releases reuse it
                    // directly.
                    color = android.R.color.transparent;
                }
                v.setBackgroundColor(v.getResources().getColor(color));
            }
            return false;
        }

    }

    public static class OnTouchListener_view_transparency implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "onTouch OnTouchListener_view_transparency event.getAction():" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.25f);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        }
    }

    /**
     * As a non-static inner class it can only be created through a ViewUtil instance. It must be
     * attached to a Button, because onTouch casts the view and would throw ClassCastException
     * otherwise.
     */
    public class OnTouchListener_button_drawableTop implements View.OnTouchListener {
        Drawable img_drawable_bottom, img_drawable_start, img_drawable_top, img_drawable_end;
        Drawable img_drawable_bottom_down, img_drawable_start_down, img_drawable_top_down, img_drawable_end_down;
        int img_resid_bg = 0, img_resid_start = 0, img_resid_top = 0, img_resid_end = 0, img_resid_bottom = 0;
        int img_resid_bg_down = 0, img_resid_start_down = 0, img_resid_top_down = 0, img_resid_end_down = 0, img_resid_bottom_down = 0;


        public OnTouchListener_button_drawableTop(Context context,
                                                  int img_resid_bg, int img_resid_bg_down,
                                                  int img_resid_start, int img_resid_start_down,
                                                  int img_resid_top, int img_resid_top_down,
                                                  int img_resid_end, int img_resid_end_down,
                                                  int img_resid_bottom, int img_resid_bottom_down) {
            this.img_resid_bg = img_resid_bg;
            this.img_resid_start = img_resid_start;
            this.img_resid_top = img_resid_top;
            this.img_resid_end = img_resid_end;
            this.img_resid_bottom = img_resid_bottom;

            this.img_resid_bg_down = img_resid_bg_down;
            this.img_resid_start_down = img_resid_start_down;
            this.img_resid_top_down = img_resid_top_down;
            this.img_resid_end_down = img_resid_end_down;
            this.img_resid_bottom_down = img_resid_bottom_down;
            // init reads the resource-id fields, so it has to run after they are assigned.
            // Drawables are resolved once here, not on every touch.
            init(context);
        }


        private void init(Context context) {
            Resources resources = context.getResources();
            // A zero id yields null, which setCompoundDrawables treats as no image on that side.
            // Bounds are set because setCompoundDrawables draws each drawable at its existing
            // bounds, and without them the image would not show at its minimum size.
            img_drawable_start = (img_resid_start != 0 ? resources.getDrawable(img_resid_start) : null);
            if (null != img_drawable_start)
                img_drawable_start.setBounds(0, 0, img_drawable_start.getMinimumWidth(), img_drawable_start.getMinimumHeight());
            img_drawable_top = (img_resid_top != 0 ? resources.getDrawable(img_resid_top) : null);
            if (null != img_drawable_top)
                img_drawable_top.setBounds(0, 0, img_drawable_top.getMinimumWidth(), img_drawable_top.getMinimumHeight());
            img_drawable_end = (img_resid_end != 0 ? resources.getDrawable(img_resid_end) : null);
            if (null != img_drawable_end)
                img_drawable_end.setBounds(0, 0, img_drawable_end.getMinimumWidth(), img_drawable_end.getMinimumHeight());
            img_drawable_bottom = (img_resid_bottom != 0 ? resources.getDrawable(img_resid_bottom) : null);
            if (null != img_drawable_bottom)
                img_drawable_bottom.setBounds(0, 0, img_drawable_bottom.getMinimumWidth(), img_drawable_bottom.getMinimumHeight());

            img_drawable_start_down = (img_resid_start_down != 0 ? resources.getDrawable(img_resid_start_down) : null);
            if (null != img_drawable_start_down)
                img_drawable_start_down.setBounds(0, 0, img_drawable_start_down.getMinimumWidth(), img_drawable_start_down.getMinimumHeight());
            img_drawable_top_down = (img_resid_top_down != 0 ? resources.getDrawable(img_resid_top_down) : null);
            if (null != img_drawable_top_down)
                img_drawable_top_down.setBounds(0, 0, img_drawable_top_down.getMinimumWidth(), img_drawable_top_down.getMinimumHeight());
            img_drawable_end_down = (img_resid_end_down != 0 ? resources.getDrawable(img_resid_end_down) : null);
            if (null != img_drawable_end_down)
                img_drawable_end_down.setBounds(0, 0, img_drawable_end_down.getMinimumWidth(), img_drawable_end_down.getMinimumHeight());
            img_drawable_bottom_down = (img_resid_bottom_down != 0 ? resources.getDrawable(img_resid_bottom_down) : null);
            if (null != img_drawable_bottom_down)
                img_drawable_bottom_down.setBounds(0, 0, img_drawable_bottom_down.getMinimumWidth(), img_drawable_bottom_down.getMinimumHeight());

        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Button button = (Button) v;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On press the down fields are shown, and on release the ones without the down
                // suffix.
                button.setCompoundDrawables(img_drawable_start_down, img_drawable_top_down, img_drawable_end_down, img_drawable_bottom_down);
                // A zero background id leaves the current background as it is. The ACTION_UP
                // branch follows the same rule.
                if (img_resid_bg_down != 0) {
                    v.setBackgroundResource(img_resid_bg_down);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (img_resid_bg != 0) {
                    v.setBackgroundResource(img_resid_bg);
                }
                button.setCompoundDrawables(img_drawable_start, img_drawable_top, img_drawable_end, img_drawable_bottom);
            }
            return false;
        }
    }

}
