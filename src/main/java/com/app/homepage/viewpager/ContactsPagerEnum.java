/*
 * Defines the contacts pager's two pages in display order, each paired with the layout
 * ContactsPagerAdapter inflates for it.
 */
package com.app.homepage.viewpager;

import com.app.homepage.R;

public enum  ContactsPagerEnum {

    CONNECTION(R.layout.connection_view),
    CONTACT(R.layout.contact_view);

    private int mLayoutResId;

    ContactsPagerEnum(int layoutResId){
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId(){
        return mLayoutResId;
    }
}
