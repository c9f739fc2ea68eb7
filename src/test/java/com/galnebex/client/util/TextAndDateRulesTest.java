/*
 * Tests the text and date helpers by feeding them fixed inputs and asserting exact outputs. The
 * two tests share no state, so they can run in any order.
 */
package com.galnebex.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnebex.client.AppTest;

import org.junit.Test;

/** The string and date rules that the screens check input with and that lists show. */
public class TextAndDateRulesTest extends AppTest {

    @Test
    public void stringRules() {
        // The literal word "null" and a whitespace-only string both count as null. A digit string
        // such as "0" does not.
        assertTrue(DDStringUtils.isNull("null"));
        assertTrue(DDStringUtils.isNull("  "));
        assertFalse(DDStringUtils.isNull("0"));
        assertTrue(DDStringUtils.isMobileNumber("13812345678"));
        assertFalse(DDStringUtils.isMobileNumber("1381234567"));
        assertFalse(DDStringUtils.isMobileNumber("23812345678"));
        // For an 11-digit number, the mask keeps the first three and last four digits and replaces
        // the middle four with asterisks.
        assertEquals("138****5678", DDStringUtils.getPhoneStr("13812345678"));
    }

    @Test
    public void dateRules() {
        assertEquals(1, DDDateUtils.compare_datebig("2016-03", "2015-12"));
        assertEquals(-1, DDDateUtils.compare_datebig("2015-12-01", "2015-12-02"));
        // A month-only date compares equal to the first day of that month, so "2016-03" equals
        // "2016-03-01".
        assertEquals(0, DDDateUtils.compare_datebig("2016-03", "2016-03-01"));
        // An impossible date such as 30 February yields an empty string rather than a timestamp
        // for a rolled-over day.
        assertEquals("", DDDateUtils.getTimeStampForDateTime2("2016-02-30 10:00:00"));
        // Times one minute apart differ by 60, which shows the timestamp is counted in seconds.
        assertEquals(60, Long.parseLong(DDDateUtils.getTimeStampForDateTime2("2016-01-01 10:01:00"))
                - Long.parseLong(DDDateUtils.getTimeStampForDateTime2("2016-01-01 10:00:00")));
    }
}
