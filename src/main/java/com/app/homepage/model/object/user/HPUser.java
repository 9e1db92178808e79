/*
 * Holds one persisted user profile in Realm: identity, status flags, profile text, social link
 * strings, lists of linked records and of other users, and integer privacy settings. Both
 * constructors give every field a non-null starting value: empty strings, false, empty lists or 0.
 * That lets a fresh object meet the @Required rules before it is stored. The helper methods build
 * a display name and check whether a user id appears in one of the relationship lists. The
 * realmGet$ and realmSet$ methods read and write the public fields directly, with no checks or
 * conversion.
 */
package com.app.homepage.model.object.user;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class HPUser extends RealmObject {
    /**
     * Realm rejects a second object in the same Realm with an equal primary key. Every object
     * built with the no-arg constructor starts with the id "", so each must get its own id before
     * more than one is stored.
     */
    @PrimaryKey
    @Required
    public String _id;
    /**
     * Both constructors put the same fixed literal here, and nothing in this class ever changes
     * it.
     */
    @Required
    public String _partition;

    @Required
    public String avatarUrl;
    @Required
    public String bio;

    @Required
    public Boolean isAppleUser;
    @Required
    public Boolean isBlocked;
    @Required
    public Boolean isDeleted;
    @Required
    public Boolean isFacebookUser;
    @Required
    public Boolean isOnline;
    @Required
    public Boolean isPushNotificationEnabled;
    @Required
    public Boolean isSearchable;

    @Required
    public String branchUrl;

    @Required
    public String firstname;
    @Required
    public String lastname;

    @Required
    public String username;

    @Required
    public String currentCity;

    @Required
    public String hometown;

    public String fcmToken;

    public RealmList<HPUserEmail> emails;

    @Required
    public RealmList<String> websites;

    public RealmList<HPUserPhone> phones;

    public RealmList<HPUserEmployment> employments;

    public RealmList<HPUserEducation> educations;

    @Required
    public String sociallinkFacebook;

    @Required
    public String sociallinkTwitter;

    @Required
    public String sociallinkLinkedin;

    @Required
    public String sociallinkInstagram;

    @Required
    public String sociallinkYoutube;

    @Required
    public String sociallinkTiktok;

    @Required
    public String sociallinkPinterest;

    @Required
    public String sociallinkSnapchat;

    @Required
    public String sociallinkBlogger;

    @Required
    public String sociallinkWhatsapp;

    @Required
    public String sociallinkPayPal;

    @Required
    public String sociallinkVenmo;

    @Required
    public String sociallinkZelle;

    @Required
    public String sociallinkCashApp;

    @Required
    public String sociallinkClubhouse;

    @Required
    public String sociallinkDiscord;

    @Required
    public String sociallinkParler;

    @Required
    public String sociallinkTwitch;

    @Required
    public String sociallinkMeWe;

    @Required
    public String sociallinkBitcoin;

    @Required
    public String sociallinkBitcoinCash;

    @Required
    public String sociallinkDogecoin;

    @Required
    public String sociallinkEthereum;

    @Required
    public String sociallinkLitecoin;

    @Required
    public String sociallinkRipple;

    /**
     * Each relationship list holds links to other HPUser objects, not copies of their ids.
     * Membership helpers below cover connectedUsers, contactUsers, connectionRequests and
     * contactRequests. blockedUsers and favoriteUsers have no such helper here.
     */
    public RealmList<HPUser> connectedUsers;

    public RealmList<HPUser> contactUsers;

    public RealmList<HPUser> connectionRequests;

    public RealmList<HPUser> contactRequests;

    public RealmList<HPUser> blockedUsers;

    public RealmList<HPUser> favoriteUsers;

    public String uid_old;

    public int bioPrivacy;
    public int profilePrivacy;
    public int currentCityPrivacy;
    public int hometownPrivacy;
    public int websitePrivacy;
    public int phonePrivacy;
    public int emailPrivacy;
    public int sociallinkPrivacy;

    public HPUser() {
        this._id = "";
        this._partition = "partition001";
        this.avatarUrl = "";
        this.bio = "";
        this.isAppleUser = false;
        this.isBlocked = false;
        this.isDeleted = false;
        this.isFacebookUser = false;
        this.isOnline = false;
        this.branchUrl = "";
        this.isPushNotificationEnabled = false;
        this.isSearchable = false;
        this.firstname = "";
        this.lastname = "";
        this.username = "";
        this.currentCity = "";
        this.hometown = "";
        this.fcmToken = "";
        this.emails = new RealmList<>();
        this.websites = new RealmList<>();
        this.phones = new RealmList<>();
        this.employments = new RealmList<>();
        this.educations = new RealmList<>();

        this.sociallinkFacebook = "";
        this.sociallinkTwitter = "";
        this.sociallinkLinkedin = "";
        this.sociallinkInstagram = "";
        this.sociallinkYoutube = "";
        this.sociallinkTiktok = "";
        this.sociallinkPinterest = "";
        this.sociallinkSnapchat = "";
        this.sociallinkBlogger = "";
        this.sociallinkWhatsapp = "";
        this.sociallinkPayPal = "";
        this.sociallinkVenmo = "";
        this.sociallinkZelle = "";
        this.sociallinkCashApp = "";
        this.sociallinkClubhouse = "";
        this.sociallinkDiscord = "";
        this.sociallinkParler = "";
        this.sociallinkTwitch = "";
        this.sociallinkMeWe = "";
        this.sociallinkBitcoin = "";
        this.sociallinkBitcoinCash = "";
        this.sociallinkDogecoin = "";
        this.sociallinkEthereum = "";
        this.sociallinkLitecoin = "";
        this.sociallinkRipple = "";

        this.connectedUsers = new RealmList<>();
        this.contactUsers = new RealmList<>();
        this.connectionRequests = new RealmList<>();
        this.contactRequests = new RealmList<>();
        this.blockedUsers = new RealmList<>();
        this.favoriteUsers = new RealmList<>();

        this.uid_old = "";

        this.bioPrivacy = 0;
        this.profilePrivacy = 0;
        this.currentCityPrivacy = 0;
        this.hometownPrivacy = 0;
        this.websitePrivacy = 0;
        this.phonePrivacy = 0;
        this.emailPrivacy = 0;
        this.sociallinkPrivacy = 0;
    }

    public HPUser(String _id) {
        this._id = "";
        this._partition = "partition001";
        this.avatarUrl = "";
        this.bio = "";
        this.isAppleUser = false;
        this.isBlocked = false;
        this.isDeleted = false;
        this.isFacebookUser = false;
        this.isOnline = false;
        this.branchUrl = "";
        this.isPushNotificationEnabled = false;
        this.isSearchable = false;
        this.firstname = "";
        this.lastname = "";
        this.username = "";
        this.currentCity = "";
        this.hometown = "";
        this.fcmToken = "";
        this.emails = new RealmList<>();
        this.websites = new RealmList<>();
        this.phones = new RealmList<>();
        this.employments = new RealmList<>();
        this.educations = new RealmList<>();

        this.sociallinkFacebook = "";
        this.sociallinkTwitter = "";
        this.sociallinkLinkedin = "";
        this.sociallinkInstagram = "";
        this.sociallinkYoutube = "";
        this.sociallinkTiktok = "";
        this.sociallinkPinterest = "";
        this.sociallinkSnapchat = "";
        this.sociallinkBlogger = "";
        this.sociallinkWhatsapp = "";
        this.sociallinkPayPal = "";
        this.sociallinkVenmo = "";
        this.sociallinkZelle = "";
        this.sociallinkCashApp = "";
        this.sociallinkClubhouse = "";
        this.sociallinkDiscord = "";
        this.sociallinkParler = "";
        this.sociallinkTwitch = "";
        this.sociallinkMeWe = "";
        this.sociallinkBitcoin = "";
        this.sociallinkBitcoinCash = "";
        this.sociallinkDogecoin = "";
        this.sociallinkEthereum = "";
        this.sociallinkLitecoin = "";
        this.sociallinkRipple = "";

        this.connectedUsers = new RealmList<>();
        this.contactUsers = new RealmList<>();
        this.connectionRequests = new RealmList<>();
        this.contactRequests = new RealmList<>();
        this.blockedUsers = new RealmList<>();
        this.favoriteUsers = new RealmList<>();

        this.uid_old = "";

        this.bioPrivacy = 0;
        this.profilePrivacy = 0;
        this.currentCityPrivacy = 0;
        this.hometownPrivacy = 0;
        this.websitePrivacy = 0;
        this.phonePrivacy = 0;
        this.emailPrivacy = 0;
        this.sociallinkPrivacy = 0;

        this._id = _id;
    }

    /**
     * A surname is joined with a leading space only when it is non-empty. For example, "Ann"/"Lee"
     * gives "Ann Lee", "Ann"/"" gives "Ann", ""/"Lee" gives " Lee", and ""/"" gives "". A null
     * firstname or lastname throws on isEmpty(), and the constructors are what keep both non-null.
     */
    public String fullname() {
        String fullname = "";
        if (!firstname.isEmpty()) {
            fullname = firstname;
        }
        if (!lastname.isEmpty()) {
            fullname = fullname + " " + lastname;
        }
        return fullname;
    }

    /**
     * Scans connectedUsers in order, comparing each linked user's _id with uid, and returns on the
     * first match. Cost grows linearly with the list size. A null uid yields false, because
     * String.equals(null) is false.
     */
    public boolean isConnection(String uid) {
        for (int i = 0; i < connectedUsers.size(); i++) {
            if (connectedUsers.get(i)._id.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same linear first-match scan as isConnection, but over contactUsers. An empty list
     * returns false at once.
     */
    public boolean isContact(String uid) {
        for (int i = 0; i < contactUsers.size(); i++) {
            if (contactUsers.get(i)._id.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans connectionRequests by _id and stops at the first equal id. Duplicate entries for the
     * same user do not change the result.
     */
    public boolean isRequestConnection(String uid) {
        for (int i = 0; i < connectionRequests.size(); i++) {
            if (connectionRequests.get(i)._id.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRequestContact(String uid) {
        for (int i = 0; i < contactRequests.size(); i++) {
            if (contactRequests.get(i)._id.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accessors in the style of the post models: the callers read and write the fields through them.
     */
    public String realmGet$_id() {
        return _id;
    }

    /**
     * This assigns the primary key directly. A different value makes this object refer to a
     * different record identity from any stored one with the old key.
     */
    public void realmSet$_id(String value) {
        _id = value;
    }

    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    public void realmSet$avatarUrl(String value) {
        avatarUrl = value;
    }

    public String realmGet$bio() {
        return bio;
    }

    public int realmGet$bioPrivacy() {
        return bioPrivacy;
    }

    /**
     * Returns the field's own list, not a copy. Adding or removing through the result changes this
     * user's blockedUsers directly.
     */
    public RealmList<HPUser> realmGet$blockedUsers() {
        return blockedUsers;
    }

    public String realmGet$branchUrl() {
        return branchUrl;
    }

    public void realmSet$branchUrl(String value) {
        branchUrl = value;
    }

    /**
     * Returns the same list that isConnection scans, so changes made through it show up in later
     * isConnection calls.
     */
    public RealmList<HPUser> realmGet$connectedUsers() {
        return connectedUsers;
    }

    public RealmList<HPUser> realmGet$connectionRequests() {
        return connectionRequests;
    }

    /**
     * Returns the live contactRequests list that isRequestContact reads.
     */
    public RealmList<HPUser> realmGet$contactRequests() {
        return contactRequests;
    }

    public RealmList<HPUser> realmGet$contactUsers() {
        return contactUsers;
    }

    public String realmGet$currentCity() {
        return currentCity;
    }

    public int realmGet$currentCityPrivacy() {
        return currentCityPrivacy;
    }

    public RealmList<HPUserEducation> realmGet$educations() {
        return educations;
    }

    public int realmGet$emailPrivacy() {
        return emailPrivacy;
    }

    /**
     * Returns the field's own list of email records. Callers that append to it change this user's
     * stored emails.
     */
    public RealmList<HPUserEmail> realmGet$emails() {
        return emails;
    }

    public RealmList<HPUserEmployment> realmGet$employments() {
        return employments;
    }

    public RealmList<HPUser> realmGet$favoriteUsers() {
        return favoriteUsers;
    }

    public String realmGet$fcmToken() {
        return fcmToken;
    }

    public void realmSet$fcmToken(String value) {
        fcmToken = value;
    }

    public String realmGet$firstname() {
        return firstname;
    }

    public void realmSet$firstname(String value) {
        firstname = value;
    }

    public String realmGet$hometown() {
        return hometown;
    }

    public int realmGet$hometownPrivacy() {
        return hometownPrivacy;
    }

    public void realmSet$isDeleted(Boolean value) {
        isDeleted = value;
    }

    public Boolean realmGet$isFacebookUser() {
        return isFacebookUser;
    }

    public void realmSet$isFacebookUser(Boolean value) {
        isFacebookUser = value;
    }

    public Boolean realmGet$isOnline() {
        return isOnline;
    }

    /**
     * Only the field is updated. Nothing else in this class reads isOnline.
     */
    public void realmSet$isOnline(Boolean value) {
        isOnline = value;
    }

    public Boolean realmGet$isPushNotificationEnabled() {
        return isPushNotificationEnabled;
    }

    public void realmSet$isPushNotificationEnabled(Boolean value) {
        isPushNotificationEnabled = value;
    }

    public void realmSet$isSearchable(Boolean value) {
        isSearchable = value;
    }

    public String realmGet$lastname() {
        return lastname;
    }

    public void realmSet$lastname(String value) {
        lastname = value;
    }

    public int realmGet$phonePrivacy() {
        return phonePrivacy;
    }

    public RealmList<HPUserPhone> realmGet$phones() {
        return phones;
    }

    public int realmGet$profilePrivacy() {
        return profilePrivacy;
    }

    /**
     * Accepts any int without a range check, and the new value replaces the one the constructors
     * set to 0.
     */
    public void realmSet$profilePrivacy(int value) {
        profilePrivacy = value;
    }

    public String realmGet$sociallinkBitcoin() {
        return sociallinkBitcoin;
    }

    public String realmGet$sociallinkBitcoinCash() {
        return sociallinkBitcoinCash;
    }

    public String realmGet$sociallinkBlogger() {
        return sociallinkBlogger;
    }

    public String realmGet$sociallinkCashApp() {
        return sociallinkCashApp;
    }

    public String realmGet$sociallinkClubhouse() {
        return sociallinkClubhouse;
    }

    public String realmGet$sociallinkDiscord() {
        return sociallinkDiscord;
    }

    public String realmGet$sociallinkDogecoin() {
        return sociallinkDogecoin;
    }

    public String realmGet$sociallinkEthereum() {
        return sociallinkEthereum;
    }

    public String realmGet$sociallinkFacebook() {
        return sociallinkFacebook;
    }

    public String realmGet$sociallinkInstagram() {
        return sociallinkInstagram;
    }

    public String realmGet$sociallinkLinkedin() {
        return sociallinkLinkedin;
    }

    public String realmGet$sociallinkLitecoin() {
        return sociallinkLitecoin;
    }

    public String realmGet$sociallinkPayPal() {
        return sociallinkPayPal;
    }

    public String realmGet$sociallinkPinterest() {
        return sociallinkPinterest;
    }

    public int realmGet$sociallinkPrivacy() {
        return sociallinkPrivacy;
    }

    /**
     * Writes a single setting that covers all the sociallink strings together. No social link
     * field has a privacy setting of its own.
     */
    public void realmSet$sociallinkPrivacy(int value) {
        sociallinkPrivacy = value;
    }

    public String realmGet$sociallinkRipple() {
        return sociallinkRipple;
    }

    public String realmGet$sociallinkSnapchat() {
        return sociallinkSnapchat;
    }

    public String realmGet$sociallinkTiktok() {
        return sociallinkTiktok;
    }

    public String realmGet$sociallinkTwitch() {
        return sociallinkTwitch;
    }

    public String realmGet$sociallinkTwitter() {
        return sociallinkTwitter;
    }

    public String realmGet$sociallinkVenmo() {
        return sociallinkVenmo;
    }

    public String realmGet$sociallinkWhatsapp() {
        return sociallinkWhatsapp;
    }

    public String realmGet$sociallinkYoutube() {
        return sociallinkYoutube;
    }

    public String realmGet$sociallinkZelle() {
        return sociallinkZelle;
    }

    public String realmGet$username() {
        return username;
    }

    public void realmSet$username(String value) {
        username = value;
    }

    public int realmGet$websitePrivacy() {
        return websitePrivacy;
    }

    public RealmList<String> realmGet$websites() {
        return websites;
    }
}
