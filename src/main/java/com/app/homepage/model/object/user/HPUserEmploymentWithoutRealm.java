/*
 * A job entry with no Realm base class, carrying the same content fields as HPUserEmployment minus
 * _partition and uid_old.
 */
package com.app.homepage.model.object.user;

import java.util.Date;

public class HPUserEmploymentWithoutRealm {
    public String _id;
    public int privacy;
    public String title;
    public String company;
    public Date from;
    public Date to;

    public HPUserEmploymentWithoutRealm() {
        _id = "";
        privacy = 0;
        title = "";
        company = "";
        from = null;
        to = null;
    }

    /**
     * Each argument is stored as given. privacy is not a parameter, so it holds Java's default of
     * 0.
     */
    public HPUserEmploymentWithoutRealm(
            String _id,
            String title,
            String company,
            Date from,
            Date to) {
        this._id = _id;
        this.title = title;
        this.company = company;
        this.from = from;
        this.to = to;
    }

}
