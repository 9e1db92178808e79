/*
 * A user's phone number that Realm stores, built like HPUserEmail. Each constructor sets the fixed
 * partition and replaces the empty _id with a fresh random UUID string.
 */
package com.app.homepage.model.object.user;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.UUID;

public class HPUserPhone extends RealmObject {

    @PrimaryKey
    @Required
    public String _id;
    @Required
    public String _partition;
    public String uid_old;

    public String phone;

    public HPUserPhone() {
        _id = "";
        _partition = "partition001";
        phone = "";
        uid_old = "";
        _id = UUID.randomUUID().toString();
    }

    public HPUserPhone(String phone) {
        _id = "";
        _partition = "partition001";
        this.phone = "";
        uid_old = "";
        _id = UUID.randomUUID().toString();
        this.phone = phone;
    }

    public String realmGet$_id() {
        return _id;
    }

    public String realmGet$phone() {
        return phone;
    }
}
