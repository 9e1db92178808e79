/*
 * Defines the Realm-stored post: its text, creation and update times, the creating HPUser, a list
 * of HPMedia items and a list of like strings. The plain getters delegate to the realmGet$
 * accessors, which the generated proxy overrides on managed objects, so a caller gets stored
 * values whichever way the instance was obtained. The constructor seeds the partition, empty
 * strings and two empty lists.
 */
package com.app.homepage.model.object.post;

import com.app.homepage.model.object.user.HPUser;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_app_homepage_model_object_post_HPPostRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class HPPost extends RealmObject implements com_app_homepage_model_object_post_HPPostRealmProxyInterface {

    @PrimaryKey
    @Required
    public String _id;

    @Required
    public String _partition;

    @Required
    public Date createdAt;

    public HPUser creator;

    @Required
    public RealmList<String> likes;

    public RealmList<HPMedia> medias;

    @Required
    public String text;

    @Required
    public Date updatedAt;

    public String uid_old;


    /**
     * Both lists are created here so that an unmanaged post starts with empty, non-null
     * collections that can be filled before saving.
     */
    public HPPost(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id("");
        realmSet$_partition("partition001");
        realmSet$likes(new RealmList<>());
        realmSet$medias(new RealmList<>());
        realmSet$text("");
        realmSet$uid_old("");
    }


    /**
     * getUid exposes the primary key _id, not uid_old.
     */
    public String getUid(){
        return realmGet$_id();
    }

    /**
     * Reading through realmGet$ matters because on a managed proxy the public fields are not
     * backed by the database. Reading creator directly would not see the stored link.
     */
    public HPUser getCreator(){
        return realmGet$creator();
    }

    public RealmList<HPMedia> getMedias(){
        return realmGet$medias();
    }

    public String getText(){
        return realmGet$text();
    }

    /**
     * The returned list is the post's own list, not a copy. Adding to it changes the post, and on
     * a managed object it must happen inside a write transaction.
     */
    public RealmList<String> getLikes(){
        return realmGet$likes();
    }

    public Date getCreatedAt(){
        return realmGet$createdAt();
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
    public HPUser realmGet$creator() {
        return creator;
    }

    @Override
    public void realmSet$creator(HPUser value) {
        creator = value;
    }

    @Override
    public RealmList<String> realmGet$likes() {
        return likes;
    }

    @Override
    public void realmSet$likes(RealmList<String> value) {
        likes = value;
    }

    @Override
    public RealmList<HPMedia> realmGet$medias() {
        return medias;
    }

    @Override
    public void realmSet$medias(RealmList<HPMedia> value) {
        medias = value;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String value) {
        text = value;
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
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$updatedAt(Date value) {
        updatedAt = value;
    }
}
