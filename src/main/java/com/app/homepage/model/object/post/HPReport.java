/*
 * Defines the Realm-stored report that ties a user to a post, with an optional creation time. The
 * constructor assigns a random UUID string as the primary key, so each new report gets its own id
 * without the caller choosing one.
 */
package com.app.homepage.model.object.post;

import com.app.homepage.model.object.user.HPUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_app_homepage_model_object_post_HPReportRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.UUID;

public class HPReport extends RealmObject implements com_app_homepage_model_object_post_HPReportRealmProxyInterface {

    @PrimaryKey
    @Required
    public String _id;
    public Date createdAt;
    public HPPost postModel;
    @Required
    public String _partition;

    /**
     * uid_old starts as an empty string rather than null.
     */
    public String uid_old;
    public HPUser user;

    public HPReport(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id("");
        realmSet$_partition("partition001");
        realmSet$uid_old("");
        // This call replaces the empty _id set above. A random UUID string makes a primary-key
        // clash between reports very unlikely.
        realmSet$_id(UUID.randomUUID().toString());
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public void realmSet$_id(String value) {
        _id = value;
    }

    @Override
    public String realmGet$_partition() {
        return _partition;
    }

    @Override
    public void realmSet$_partition(String value) {
        _partition = value;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(Date value) {
        createdAt = value;
    }

    @Override
    public HPPost realmGet$postModel() {
        return postModel;
    }

    @Override
    public void realmSet$postModel(HPPost value) {
        postModel = value;
    }

    @Override
    public String realmGet$uid_old() {
        return uid_old;
    }

    @Override
    public void realmSet$uid_old(String value) {
        uid_old = value;
    }

    @Override
    public HPUser realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$user(HPUser value) {
        user = value;
    }
}
