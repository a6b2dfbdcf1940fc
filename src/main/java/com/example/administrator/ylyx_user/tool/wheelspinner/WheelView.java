/*
 * Draws a vertical wheel of adapter strings and turns touches into motion. The gesture detector
 * passes drags straight to scrollBy and starts the Scroller on a fling. computeScroll feeds
 * Scroller positions into scrollBy as deltas, using lastScrollY. scrollBy keeps offset within half
 * an item height by stepping currentItem, and settle animates the leftover offset back to zero.
 */
package com.example.administrator.ylyx_user.tool.wheelspinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical picker: draws the current item and its neighbours from a WheelAdapter, and scrolls by
 * drag or fling, settling on the item nearest the centre.
 */
public class WheelView extends View {
    /** Text size in pixels of the items. */
    public static int TEXT_SIZE = 24;
    /** Items shown above and below the current one. */
    private static final int HALF_VISIBLE = 2;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    /** Pixels the items are moved down from their resting place. */
    private int offset = 0;
    /**
     * This is the last Scroller y already applied. It is reset to 0 before each fling or settle
     * because both start the Scroller at y 0.
     */
    private int lastScrollY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or settle, so the finger takes over at the current
                // offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated to move the
                // items with the finger.
                scrollBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Bounds across nearly the whole int range leave the fling unclamped. At the ends
                // of a non-cyclic list, scrollBy stops it instead.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        // requestLayout is needed because the measured width depends on the new adapter's
        // getMaximumLength.
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // This also wraps negative indexes: with count 5, index -1 becomes (-1 % 5 + 5) % 5 =
            // 4.
            index = ((index % count) + count) % count;
        }
        scroller.forceFinished(true);
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // At the default TEXT_SIZE of 24 an item is 48 px tall, so changing TEXT_SIZE changes both
        // spacing and measured size.
        return TEXT_SIZE * 2;
    }

    /** Moves the items by dy pixels, changing the current item for each item height passed. */
    private void scrollBy(int dy) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        offset += dy;
        // With itemHeight 48, an offset of 30 exceeds 24, so the previous item becomes current and
        // offset becomes -18, which keeps the drawing continuous.
        while (offset > itemHeight / 2) {
            if (!isCyclic && currentItem == 0) {
                // At the first item of a non-cyclic list, offset is capped at half an item and any
                // fling is stopped.
                offset = Math.min(offset, itemHeight / 2);
                scroller.forceFinished(true);
                break;
            }
            currentItem = (currentItem - 1 + count) % count;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2) {
            if (!isCyclic && currentItem == count - 1) {
                offset = Math.max(offset, -itemHeight / 2);
                scroller.forceFinished(true);
                break;
            }
            currentItem = (currentItem + 1) % count;
            offset += itemHeight;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Settling only when the Scroller is idle lets a fling started by this same ACTION_UP
        // settle itself later in computeScroll.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    /** Scrolls back so the current item sits in the centre. */
    private void settle() {
        if (offset != 0) {
            lastScrollY = 0;
            // Scrolls by -offset over 200 ms; for example, an offset of 10 moves the items up 10
            // px back to centre.
            scroller.startScroll(0, 0, 0, -offset, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // After a fling this starts the centring animation. After a settle, offset is
                // normally already 0, so the call does nothing.
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Width allows TEXT_SIZE pixels per character, with at least 4 characters. Height fits
        // five items, e.g. 48 × 5 = 240 px plus padding.
        int width = resolveSize(Math.max(maxLength, 4) * TEXT_SIZE + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(getItemHeight() * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // The band that marks the chosen item.
        paint.setColor(Color.rgb(0x99, 0x99, 0x99));
        paint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        int count = getCount();
        if (count == 0) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;
        // One extra item is drawn on each side so that items entering from the edges show during
        // scrolling.
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Alpha falls from 255 at the centre to 51 at three item heights away. For example,
            // one item off is 48 of 144 px, so distance is 1/3 and alpha is 187.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (HALF_VISIBLE + 1)));
            paint.setColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            paint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            canvas.drawText(text, centerX, y + textOffset, paint);
        }
    }
}
