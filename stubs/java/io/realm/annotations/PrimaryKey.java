/*
 * Stand-in for Realm's io.realm.annotations.PrimaryKey (the Realm SDK needs its native library and bytecode
 * transformer, which a JVM build does not have). Marks the field that RealmStore keys objects by.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
