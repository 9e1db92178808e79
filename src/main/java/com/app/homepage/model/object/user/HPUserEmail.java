/*
 * A user's email address that Realm stores. Both constructors set the fixed _partition and replace
 * the empty _id with a random UUID string, so callers never choose the key.
 */
package com.app.homepage.model.object.user;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.UUID;

public class HPUserEmail extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;
    @Required
    public String _partition;
    public String uid_old;

    public String email;

    public HPUserEmail() {
        // The empty _id is overwritten straight away by a fresh random UUID, which gives each new
        // object its own key.
        _id = "";
        _partition = "partition001";
        email = "";
        uid_old = "";
        _id = UUID.randomUUID().toString();
    }

    public HPUserEmail(String email) {
        _id = "";
        _partition = "partition001";
        this.email = "";
        uid_old = "";
        _id = UUID.randomUUID().toString();
        this.email = email;
    }

    public String realmGet$_id() {
        return _id;
    }

    public String realmGet$email() {
        return email;
    }
}
