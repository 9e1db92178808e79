// Stand-in for Realm's @PrimaryKey. The stand-in's store keys every object by its `_id` field.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
