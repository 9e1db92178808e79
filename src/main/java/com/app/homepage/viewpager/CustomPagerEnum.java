/*
 * Names three pages, posts, about and connect, in declaration order, each paired with the layout
 * resource getLayoutResId returns.
 */
package com.app.homepage.viewpager;

import com.app.homepage.R;

public enum  CustomPagerEnum {
    POSTS(R.layout.posts_view),
    ABOUT(R.layout.about_view),
    CONNECT(R.layout.connect_view);

    private int mLayoutResId;

    CustomPagerEnum(int layoutResId){
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId(){
        return mLayoutResId;
    }
}
