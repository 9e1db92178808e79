// Stand-in for the interface Realm's annotation processor generates for HPMedia: the accessors
// of HPMedia's fields.
package io.realm;

public interface com_app_homepage_model_object_post_HPMediaRealmProxyInterface {
    String realmGet$_id();
    void realmSet$_id(String value);
    String realmGet$_partition();
    void realmSet$_partition(String value);
    Double realmGet$height();
    void realmSet$height(Double value);
    String realmGet$path();
    void realmSet$path(String value);
    int realmGet$type();
    void realmSet$type(int value);
    String realmGet$uid_old();
    void realmSet$uid_old(String value);
    String realmGet$url();
    void realmSet$url(String value);
    String realmGet$videoPath();
    void realmSet$videoPath(String value);
    String realmGet$videoUrl();
    void realmSet$videoUrl(String value);
    Double realmGet$width();
    void realmSet$width(Double value);
}
