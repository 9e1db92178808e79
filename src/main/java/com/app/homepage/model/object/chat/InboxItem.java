package com.app.homepage.model.object.chat;

/**
 * An inbox row with its selection state in the edit mode of the inbox list.
 */
public class InboxItem {
    public HPInbox inbox;
    public boolean selected;

    public InboxItem(HPInbox inbox, boolean selected) {
        this.inbox = inbox;
        this.selected = selected;
    }
}
