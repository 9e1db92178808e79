// Stand-in for the interface Realm's annotation processor generates for HPPost: the accessors
// of HPPost's fields.
package io.realm;

import com.app.homepage.model.object.post.HPMedia;
import com.app.homepage.model.object.user.HPUser;

import java.util.Date;

public interface com_app_homepage_model_object_post_HPPostRealmProxyInterface {
    String realmGet$_id();
    void realmSet$_id(String value);
    String realmGet$_partition();
    void realmSet$_partition(String value);
    Date realmGet$createdAt();
    void realmSet$createdAt(Date value);
    HPUser realmGet$creator();
    void realmSet$creator(HPUser value);
    RealmList<String> realmGet$likes();
    void realmSet$likes(RealmList<String> value);
    RealmList<HPMedia> realmGet$medias();
    void realmSet$medias(RealmList<HPMedia> value);
    String realmGet$text();
    void realmSet$text(String value);
    String realmGet$uid_old();
    void realmSet$uid_old(String value);
    Date realmGet$updatedAt();
    void realmSet$updatedAt(Date value);
}
