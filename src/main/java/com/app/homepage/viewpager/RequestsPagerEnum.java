/*
 * Maps each request pager page, in ordinal order, to the layout resource RequestsPagerAdapter
 * inflates for it.
 */
package com.app.homepage.viewpager;

import com.app.homepage.R;

public enum RequestsPagerEnum {
    CONNECTION(R.layout.connection_request_view),
    CONTACT(R.layout.contact_request_view);

    private int mLayoutResId;

    RequestsPagerEnum(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
