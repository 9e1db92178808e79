// Stand-in for AndroidSwipeLayout's SwipeLayout: a FrameLayout whose first child (the bottom view) sits at
// its right edge under the last child (the surface view); a horizontal drag to the left moves the surface
// and reveals it. Released past half the bottom view's width it opens, else it closes (no animation).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downX, downY, startOffset;
    private VelocityTracker velocityTracker;

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * The library's open() animates the surface by default; this stub sets the offset at once, so
     * onStartOpen, one onUpdate and onOpen all reach the listeners during the call.
     */
    public void open() {
        moveTo(-bottomWidth());
    }

    public void close() {
        moveTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        View bottomView = getChildAt(0);
        int width = bottomView.getMeasuredWidth();
        bottomView.layout(right - left - width, bottomView.getTop(), right - left, bottomView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startOffset = surface().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(-bottomWidth(), Math.min(0, startOffset + event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                for (SwipeListener listener : listeners) listener.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (surface().getTranslationX() < -bottomWidth() / 2f) open();
                else close();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        return getChildAt(0).getWidth();
    }

    // Moves the surface to the offset and tells the listeners, as the library reports a drag.
    private void moveTo(float offset) {
        if (getChildCount() < 2) return;
        float old = surface().getTranslationX();
        if (offset == old) return;
        if (old == 0) for (SwipeListener listener : listeners) listener.onStartOpen(this);
        else if (old == -bottomWidth()) for (SwipeListener listener : listeners) listener.onStartClose(this);
        surface().setTranslationX(offset);
        for (SwipeListener listener : listeners) listener.onUpdate(this, (int) offset, 0);
        if (offset == 0) for (SwipeListener listener : listeners) listener.onClose(this);
        else if (offset == -bottomWidth()) for (SwipeListener listener : listeners) listener.onOpen(this);
    }
}
