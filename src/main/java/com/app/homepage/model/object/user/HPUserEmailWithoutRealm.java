/*
 * A plain email holder with no Realm base class. Unlike HPUserEmail, the caller supplies the _id,
 * and the constructor takes the email before the _id.
 */
package com.app.homepage.model.object.user;

public class HPUserEmailWithoutRealm {
    public String _id;
    public String email;

    public HPUserEmailWithoutRealm() {
        _id = "";
        email = "";
    }

    public HPUserEmailWithoutRealm(
            String email,
            String _id
    ) {
        this._id = _id;
        this.email = email;
    }
}
