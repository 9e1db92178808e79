package com.app.homepage.model.object.chat;

import com.app.homepage.model.object.user.HPUser;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * One message of an inbox. type is an HPChatType ordinal; text holds the message or the photo or
 * audio URL, userInfo the video URL or the audio duration.
 */
public class HPChat extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;

    @Required
    public String _partition;

    public Date createdAt;

    public HPInbox inbox;

    public RealmList<HPLike> likes;

    public HPUser sender;

    @Required
    public String text;

    public int type;

    public String userInfo;

    /**
     * Defaults go through the realmSet$ methods, as in HPPost. An unmanaged chat is also shown as a
     * placeholder while it uploads.
     */
    public HPChat() {
        // Shared default _id. Assign a unique one before storing.
        realmSet$_id("");
        realmSet$_partition("partition001");
        realmSet$likes(new RealmList<>());
        realmSet$text("");
        realmSet$type(0);
        realmSet$userInfo("");
    }

    public String realmGet$_id() {
        return _id;
    }

    public void realmSet$_id(String value) {
        _id = value;
    }

    public void realmSet$_partition(String value) {
        _partition = value;
    }

    public Date realmGet$createdAt() {
        return createdAt;
    }

    public void realmSet$createdAt(Date value) {
        createdAt = value;
    }

    public HPInbox realmGet$inbox() {
        return inbox;
    }

    public void realmSet$inbox(HPInbox value) {
        inbox = value;
    }

    public RealmList<HPLike> realmGet$likes() {
        return likes;
    }

    public void realmSet$likes(RealmList<HPLike> value) {
        likes = value;
    }

    public HPUser realmGet$sender() {
        return sender;
    }

    public void realmSet$sender(HPUser value) {
        sender = value;
    }

    public String realmGet$text() {
        return text;
    }

    public void realmSet$text(String value) {
        text = value;
    }

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int value) {
        type = value;
    }

    public String realmGet$userInfo() {
        return userInfo;
    }

    public void realmSet$userInfo(String value) {
        userInfo = value;
    }
}
