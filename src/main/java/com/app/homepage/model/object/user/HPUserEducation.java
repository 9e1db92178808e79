/*
 * A user's education entry that Realm stores and that is also Serializable, keyed by _id. The
 * no-argument constructor sets empty defaults, the six-argument constructor sets the content
 * fields, and the realmGet$ methods return the fields directly.
 */
package com.app.homepage.model.object.user;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.util.Date;

public class HPUserEducation extends RealmObject implements Serializable {

    @PrimaryKey
    @Required
    public String _id;
    @Required
    public String _partition;
    public String uid_old;

    @Required
    public String school;
    @Required
    public String degree;
    @Required
    public String studyField;
    public Date from;
    public Date to;
    public int privacy;

    public HPUserEducation() {
        _id = "";
        _partition = "partition001";
        degree = "";
        privacy = 0;
        school = "";
        studyField = "";
        uid_old = "";
    }

    public HPUserEducation(
            String _id,
            String school,
            String degree,
            String studyField,
            Date from,
            Date to
    ) {
        // Defaults are assigned before the arguments. That way _partition, privacy and uid_old,
        // which have no parameter, end up as the fixed partition value, 0 and an empty string.
        this._id = "";
        _partition = "partition001";
        this.degree = "";
        privacy = 0;
        this.school = "";
        this.studyField = "";
        uid_old = "";
        this._id = _id;
        this.school = school;
        this.degree = degree;
        this.studyField = studyField;
        this.from = from;
        this.to = to;
    }

    public String realmGet$_id() {
        return _id;
    }

    public String realmGet$degree() {
        return degree;
    }

    public Date realmGet$from() {
        return from;
    }

    public int realmGet$privacy() {
        return privacy;
    }

    public String realmGet$school() {
        return school;
    }

    public String realmGet$studyField() {
        return studyField;
    }

    public Date realmGet$to() {
        return to;
    }
}
