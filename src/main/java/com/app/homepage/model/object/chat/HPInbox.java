package com.app.homepage.model.object.chat;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * A conversation: its members with their counters, its messages and a copy of the last message
 * for the inbox list. lastChatType is an HPChatType ordinal.
 */
public class HPInbox extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;

    @Required
    public String _partition;

    public Date lastChatCreatedAt;

    public String lastChatText;

    public int lastChatType;

    public RealmList<HPUserInboxCount> members;

    public RealmList<HPChat> messages;

    public String subject;

    /**
     * Defaults go through realmSet$, as in HPPost. The lists start empty because createInbox adds
     * the members to a new inbox right away.
     */
    public HPInbox() {
        // Shared default _id. Assign a unique one before storing.
        realmSet$_id("");
        realmSet$_partition("partition001");
        realmSet$lastChatText("");
        realmSet$lastChatType(0);
        realmSet$members(new RealmList<>());
        realmSet$messages(new RealmList<>());
        realmSet$subject("");
    }

    /**
     * createInbox gives a subject only to an inbox made with more than two members, and it stays
     * when members leave, so a group remains a group.
     */
    public boolean isGroup() {
        return realmGet$subject() != null && !realmGet$subject().isEmpty();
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

    public Date realmGet$lastChatCreatedAt() {
        return lastChatCreatedAt;
    }

    public void realmSet$lastChatCreatedAt(Date value) {
        lastChatCreatedAt = value;
    }

    public String realmGet$lastChatText() {
        return lastChatText;
    }

    public void realmSet$lastChatText(String value) {
        lastChatText = value;
    }

    public int realmGet$lastChatType() {
        return lastChatType;
    }

    public void realmSet$lastChatType(int value) {
        lastChatType = value;
    }

    public RealmList<HPUserInboxCount> realmGet$members() {
        return members;
    }

    public void realmSet$members(RealmList<HPUserInboxCount> value) {
        members = value;
    }

    public RealmList<HPChat> realmGet$messages() {
        return messages;
    }

    public void realmSet$messages(RealmList<HPChat> value) {
        messages = value;
    }

    public String realmGet$subject() {
        return subject;
    }

    public void realmSet$subject(String value) {
        subject = value;
    }
}
