/*
 * Same state and measuring handling as ViewPagerNew, but the pager keeps the size its incoming
 * measure specs give rather than resizing to its children.
 */
package com.app.homepage.util;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that does not restore its own page state and ignores exceptions thrown while measuring.
 */
public class ViewPagerWithouOnRestore extends ViewPager {
    public ViewPagerWithouOnRestore(Context context) {
        super(context);
    }

    public ViewPagerWithouOnRestore(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // SavedState is ViewPager's own; only its super state reaches the base class, while any
        // other Parcelable is passed through unchanged.
        if(state instanceof SavedState){
            SavedState ss = (SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
