/*
 * A plain education record with the same content fields as HPUserEducation, but with no Realm base
 * class, no _partition and no uid_old.
 */
package com.app.homepage.model.object.user;

import java.util.Date;

public class HPUserEducationWithoutRealm {
    public String _id;
    public int privacy;
    public String school;
    public String degree;
    public String studyField;
    public Date from;
    public Date to;

    public HPUserEducationWithoutRealm() {
        _id = "";
        privacy = 0;
        school = "";
        degree = "";
        studyField = "";
        from = null;
        to = null;
    }

    /**
     * Unlike the no-argument constructor, this one stores every argument as given, null included.
     * privacy is not a parameter, so it keeps Java's default of 0.
     */
    public HPUserEducationWithoutRealm(
            String _id,
            String school,
            String degree,
            String studyField,
            Date from,
            Date to
    ) {
        this._id = _id;
        this.school = school;
        this.degree = degree;
        this.studyField = studyField;
        this.from = from;
        this.to = to;
    }
}
