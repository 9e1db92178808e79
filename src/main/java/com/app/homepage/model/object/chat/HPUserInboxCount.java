/*
 * A Realm object linking one user to one inbox, with that user's unread count and star and
 * follow-up flags for that inbox. Both constructors set values through the realmSet$ setters. The
 * three-argument constructor runs the defaults first and then sets the inbox, the user and the
 * key.
 */
package com.app.homepage.model.object.chat;

import com.app.homepage.model.object.user.HPUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * One member of an inbox with that member's unread count and star and follow-up flags.
 */
public class HPUserInboxCount extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;

    @Required
    public String _partition;

    /**
     * This points back to the inbox, and HPInbox.members lists these records, so the link runs
     * both ways.
     */
    public HPInbox inbox;

    public boolean isFollowing;

    public boolean isStarred;

    public int unReadChats;

    public HPUser user;

    /**
     * Defaults go through realmSet$, as in HPPost.
     */
    public HPUserInboxCount() {
        // Shared default _id. Assign a unique one before storing.
        realmSet$_id("");
        // Each record starts in the same fixed partition, the same value that HPInbox and HPChat
        // set.
        realmSet$_partition("partition001");
        realmSet$isFollowing(false);
        realmSet$isStarred(false);
        realmSet$unReadChats(0);
    }

    public HPUserInboxCount(HPInbox inbox, HPUser user, String _id) {
        this();
        realmSet$inbox(inbox);
        realmSet$user(user);
        // This is set after this(), so the passed _id replaces the empty default.
        realmSet$_id(_id);
    }

    public void realmSet$_id(String value) {
        _id = value;
    }

    public void realmSet$_partition(String value) {
        _partition = value;
    }

    public HPInbox realmGet$inbox() {
        return inbox;
    }

    public void realmSet$inbox(HPInbox value) {
        inbox = value;
    }

    public boolean realmGet$isFollowing() {
        return isFollowing;
    }

    public void realmSet$isFollowing(boolean value) {
        isFollowing = value;
    }

    public boolean realmGet$isStarred() {
        return isStarred;
    }

    public void realmSet$isStarred(boolean value) {
        isStarred = value;
    }

    public int realmGet$unReadChats() {
        return unReadChats;
    }

    public void realmSet$unReadChats(int value) {
        unReadChats = value;
    }

    public HPUser realmGet$user() {
        return user;
    }

    public void realmSet$user(HPUser value) {
        user = value;
    }
}
