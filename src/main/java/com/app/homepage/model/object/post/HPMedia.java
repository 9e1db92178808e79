/*
 * Defines the Realm-stored record for one media item of a post: local and remote locations for an
 * image and a video, its width and height, and an integer kind. Each field has a
 * realmGet$/realmSet$ pair that the generated Realm proxy interface requires. On a managed object,
 * the proxy subclass overrides these pairs to read and write the database. On an unmanaged
 * instance they just use the plain fields.
 */
package com.app.homepage.model.object.post;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_app_homepage_model_object_post_HPMediaRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class HPMedia extends RealmObject implements com_app_homepage_model_object_post_HPMediaRealmProxyInterface {

    /**
     * _id is the primary key, so no two stored media objects can share a value. An object inserted
     * with the empty default would clash with any other object left at that default.
     */
    @PrimaryKey
    @Required
    public String _id;

    public int type;
    public String uid_old;

    @Required
    public String path;

    @Required
    public String url;

    @Required
    public String videoPath;

    @Required
    public String videoUrl;

    @Required
    public Double width;

    @Required
    public Double height;



    @Required
    public String _partition;

    /**
     * Context injection must come before the defaults. The defaults are written through realmSet$
     * rather than by field assignment, so on a proxy they reach the overriding setters.
     */
    public HPMedia(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id("");
        realmSet$_partition("partition001");
        realmSet$height(0.0);
        realmSet$path("");
        realmSet$type(0);

        // uid_old has no @Required and could hold null, but it still starts as an empty string.
        realmSet$uid_old("");
        realmSet$url("");
        realmSet$videoPath("");
        realmSet$videoUrl("");
        realmSet$width(0.0);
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
    public Double realmGet$height() {
        return height;
    }

    @Override
    public void realmSet$height(Double value) {
        height = value;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$path(String value) {
        path = value;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int value) {
        type = value;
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
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String value) {
        url = value;
    }

    @Override
    public String realmGet$videoPath() {
        return videoPath;
    }

    @Override
    public void realmSet$videoPath(String value) {
        videoPath = value;
    }

    @Override
    public String realmGet$videoUrl() {
        return videoUrl;
    }

    @Override
    public void realmSet$videoUrl(String value) {
        videoUrl = value;
    }

    @Override
    public Double realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$width(Double value) {
        width = value;
    }
}
