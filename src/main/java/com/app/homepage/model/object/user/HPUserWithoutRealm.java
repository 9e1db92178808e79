/*
 * A user summary with no Realm base class, holding name fields, an avatar URL and string arrays of
 * phones, emails and blocked entries. fullname joins the first and last names into one display
 * name.
 */
package com.app.homepage.model.object.user;

public class HPUserWithoutRealm {
    public String _id;
    public String username;
    public String firstname;
    public String lastname;
    public String avatarUrl;

    public String[] phones;
    public String[] emails;
    public String[] blockeds;

    /**
     * The arrays start empty rather than null, so callers can loop over them without a null check.
     */
    public HPUserWithoutRealm() {
        _id = "";
        username = "";
        firstname = "";
        lastname = "";
        avatarUrl = "";
        phones = new String[]{};
        emails = new String[]{};
        blockeds = new String[]{};
    }

    /**
     * The arrays are kept by reference, not copied, so later changes to the caller's arrays also
     * show in this object.
     */
    public HPUserWithoutRealm(
            String _id,
            String username,
            String firstname,
            String lastname,
            String avatarUrl,
            String[] phones,
            String[] emails,
            String[] blockeds
    ) {
        this._id = _id;
        this.username = username;
        this.firstname = firstname;
        this.lastname = lastname;
        this.avatarUrl = avatarUrl;
        this.phones = phones;
        this.emails = emails;
        this.blockeds = blockeds;
    }

    /**
     * "Ann" and "Lee" give "Ann Lee", while "Ann" with an empty last name gives "Ann". A null
     * firstname or lastname throws NullPointerException.
     */
    public String fullname() {
        String fullName = "";
        if (!firstname.isEmpty()) {
            fullName = firstname;
        }
        if (!lastname.isEmpty()) {
            fullName = fullName + " " + lastname;
        }
        return fullName;
    }
}
