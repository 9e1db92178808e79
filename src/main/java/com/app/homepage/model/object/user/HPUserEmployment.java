/*
 * A user's job entry that Realm stores and that is also Serializable: title, company, a from/to
 * date pair and a privacy int. The no-argument constructor gives defaults, the five-argument
 * constructor sets the content fields, and the realmGet$ methods return the fields directly.
 */
package com.app.homepage.model.object.user;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.util.Date;

public class HPUserEmployment extends RealmObject implements Serializable {

    @PrimaryKey
    @Required
    public String _id;
    @Required
    public String _partition;
    public String uid_old;

    @Required
    public String title;
    @Required
    public String company;
    public Date from;
    public Date to;
    public int privacy;

    public HPUserEmployment() {
        _id = "";
        _partition = "partition001";
        company = "";
        privacy = 0;
        title = "";
        uid_old = "";
    }

    public HPUserEmployment(
            String _id,
            String title,
            String company,
            Date from,
            Date to) {
        // privacy, uid_old and _partition have no parameter, so they keep 0, an empty string and
        // the fixed partition value.
        this._id = "";
        _partition = "partition001";
        this.company = "";
        privacy = 0;
        this.title = "";
        uid_old = "";
        this._id = _id;
        this.title = title;
        this.company = company;
        this.from = from;
        this.to = to;
    }

    public String realmGet$_id() {
        return _id;
    }

    public String realmGet$company() {
        return company;
    }

    public Date realmGet$from() {
        return from;
    }

    public int realmGet$privacy() {
        return privacy;
    }

    public String realmGet$title() {
        return title;
    }

    public Date realmGet$to() {
        return to;
    }
}
