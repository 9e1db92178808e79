/*
 * ViewPager whose height follows its tallest attached page: onMeasure measures every child at the
 * given width with unconstrained height, then lets ViewPager measure with that maximum as an exact
 * height. Restoring state passes only the inner super state upward, so the pager's saved page is
 * not reapplied, and exceptions while measuring are printed and swallowed.
 */
package com.app.homepage.util;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerNew extends ViewPager {
    public ViewPagerNew(Context context) {
        super(context);
    }

    public ViewPagerNew(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof SavedState){
            SavedState ss = (SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Now try to use the larger size for all children so sizes are uniform
        int width = 0;
        int height = 0;
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Unspecified height lets each child report its natural height, e.g. pages of 300
                // and 450 pixels make the pager exactly 450 tall.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            // Use the tallest child's height as an exact height when one was measured
            int finalHeightMeasureSpec = heightMeasureSpec;
            // Zero means no children or only zero-height ones, so the incoming spec is kept.
            if (height != 0) {
                finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
