/*
 * A phone holder with no Realm base class that still carries a fixed _partition. Like HPUserPhone,
 * both constructors draw a random UUID string as the _id.
 */
package com.app.homepage.model.object.user;

import io.realm.annotations.Required;

import java.util.UUID;

public class HPUserPhoneWithoutRealm {
    public String _id;
    public String phone;
    @Required
    public String _partition;

    public HPUserPhoneWithoutRealm() {
        _id = "";
        _partition = "partition001";
        phone = "";
        _id = UUID.randomUUID().toString();
    }

    public HPUserPhoneWithoutRealm(String phone) {
        _id = "";
        _partition = "partition001";
        this.phone = "";
        _id = UUID.randomUUID().toString();
        this.phone = phone;
    }
}
