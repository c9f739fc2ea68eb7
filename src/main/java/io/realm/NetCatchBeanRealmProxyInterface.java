/*
 * Declares getter and setter pairs for a record's string key, long expiry time and JSON text.
 */
package io.realm;

public interface NetCatchBeanRealmProxyInterface {
     String realmGet$key();

     void realmSet$key(String value);

     long realmGet$expiredTime();

     void realmSet$expiredTime(long value);

     String realmGet$json();

     void realmSet$json(String value);
}
