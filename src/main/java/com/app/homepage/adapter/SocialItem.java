/*
 * Holds one social entry: its icon resource id, a display name and the event callback attached to
 * it.
 */
package com.app.homepage.adapter;

import com.app.homepage.util.ButtonAction;

public class SocialItem {
    public int resId;
    public String name;
    public ButtonAction.Event event;

    public SocialItem(int resId, final String name, ButtonAction.Event event) {
        this.resId = resId;
        this.name = name;
        this.event = event;
    }
}
