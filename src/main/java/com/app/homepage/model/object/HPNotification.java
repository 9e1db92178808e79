package com.app.homepage.model.object;

import com.app.homepage.model.object.user.HPUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * A push for the notification server to deliver to userDestination. type is an HPPushType
 * ordinal; title and badgeCount are set for chat pushes only.
 */
public class HPNotification extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;

    @Required
    public String _partition;

    public int badgeCount;

    @Required
    public String message;

    public HPUser sender;

    @Required
    public String title;

    public int type;

    public HPUser userDestination;

    /**
     * Defaults go through realmSet$, as in HPPost.
     */
    public HPNotification() {
        // Shared default _id. Assign a unique one before storing.
        realmSet$_id("");
        realmSet$_partition("partition001");
        realmSet$badgeCount(0);
        realmSet$message("");
        realmSet$title("");
        realmSet$type(0);
    }

    public void realmSet$_id(String value) {
        _id = value;
    }

    public void realmSet$_partition(String value) {
        _partition = value;
    }

    public void realmSet$badgeCount(int value) {
        badgeCount = value;
    }

    public void realmSet$message(String value) {
        message = value;
    }

    public void realmSet$sender(HPUser value) {
        sender = value;
    }

    public void realmSet$title(String value) {
        title = value;
    }

    public void realmSet$type(int value) {
        type = value;
    }

    public void realmSet$userDestination(HPUser value) {
        userDestination = value;
    }
}
