// Stand-in for Realm's @Required (non-null field). Only a marker here: the stand-in checks nothing.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Required {
}
