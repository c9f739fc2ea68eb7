package com.galnebex.client.netcatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The cache of API answers that RealmUtils keeps in the (stand-in) Realm store. */
public class RealmUtilsTest {

    @Test
    public void keepsAnAnswerUntilItExpires() throws Exception {
        RealmUtils.saveCatch("query_edu.php", "{\"code\":1}", 60);
        assertEquals("{\"code\":1}", RealmUtils.getJson("query_edu.php"));

        // A negative lifetime stores the answer already expired, so getJson answers the empty
        // string for it.
        RealmUtils.saveCatch("query_edu.php", "{\"code\":2}", -1);
        assertEquals("", RealmUtils.getJson("query_edu.php"));
        // the expired answer was deleted, not only hidden
        assertEquals("", RealmUtils.getJson1("query_edu.php"));
    }

    @Test
    public void deleteRemovesTheAnswerOfThatApiOnly() {
        RealmUtils.saveCatch("query_salary.php", "salary", 60);
        RealmUtils.saveCatch("query_cities.php", "cities", 60);
        // Deleting one API's answer must leave the answers of other APIs in place.
        RealmUtils.deleteCatch("query_salary.php");
        assertEquals("", RealmUtils.getJson1("query_salary.php"));
        assertEquals("cities", RealmUtils.getJson("query_cities.php"));
    }
}
