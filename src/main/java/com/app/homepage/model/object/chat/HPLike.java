package com.app.homepage.model.object.chat;

import com.app.homepage.RealmHelper;
import com.app.homepage.model.object.user.HPUser;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.UUID;

/**
 * A user's reaction to a chat, held in HPChat.likes. type is an HPLikeType ordinal.
 */
public class HPLike extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;

    @Required
    public String _partition;

    public int type;

    public HPUser user;

    /**
     * Defaults go through realmSet$, as in HPPost. Each like gets its own primary key, so the
     * like inserted by createChatLike and the one added to the chat's list are the same row.
     */
    public HPLike() {
        realmSet$_id(UUID.randomUUID().toString());
        realmSet$_partition("partition001");
        realmSet$type(0);
    }

    public HPLike(int type, HPUser user) {
        this();
        realmSet$type(type);
        realmSet$user(user);
    }

    /**
     * Deletes this like in a transaction of its own, since the caller is outside one. Transactions
     * run in order, so it is gone before a new like that is created after it.
     */
    public void delete() {
        String id = realmGet$_id();
        RealmHelper.executeTransaction(new RealmHelper.CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPLike like = realm.where(HPLike.class).equalTo("_id", id).findFirst();
                if (like != null) {
                    like.deleteFromRealm();
                }
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
            }
        });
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

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int value) {
        type = value;
    }

    public HPUser realmGet$user() {
        return user;
    }

    public void realmSet$user(HPUser value) {
        user = value;
    }
}
