// Stand-in for the interface Realm's annotation processor generates for HPReport: the accessors
// of HPReport's fields.
package io.realm;

import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.user.HPUser;

import java.util.Date;

public interface com_app_homepage_model_object_post_HPReportRealmProxyInterface {
    String realmGet$_id();
    void realmSet$_id(String value);
    String realmGet$_partition();
    void realmSet$_partition(String value);
    Date realmGet$createdAt();
    void realmSet$createdAt(Date value);
    HPPost realmGet$postModel();
    void realmSet$postModel(HPPost value);
    String realmGet$uid_old();
    void realmSet$uid_old(String value);
    HPUser realmGet$user();
    void realmSet$user(HPUser value);
}
