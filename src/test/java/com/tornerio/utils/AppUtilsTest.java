/*
 * JUnit checks of AppUtils helpers: ID-number validation, the 11-digit phone rule, price
 * formatting, and whole-day offsets from today.
 */
package com.tornerio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void idCardNeedsTheRightCheckDigit() {
        assertTrue(AppUtils.isValidIdCard("11010519491231002X"));
        // The first 17 characters match the valid number above and only the last differs, so only
        // the check digit fails.
        assertFalse(AppUtils.isValidIdCard("110105194912310021"));
        assertFalse(AppUtils.isValidIdCard("12345"));
    }

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(AppUtils.isValidPhone("13800138000"));
        assertFalse(AppUtils.isValidPhone("23800138000"));
        assertFalse(AppUtils.isValidPhone("1380013800"));
    }

    @Test
    public void pricesDropNeedlessDecimals() {
        assertEquals("12.5", AppUtils.formatDecimalTrimmed(12.50));
        assertEquals("3", AppUtils.formatDecimalTrimmed(3.0));
        assertEquals("3.00", AppUtils.formatTwoDecimals(3));
        assertEquals("面议", AppUtils.formatPriceRange(0, 0, 0));
        // With 12 and 10 as the first and third arguments, the range is printed lowest first; all
        // zeros give the negotiable text.
        assertEquals("¥10.00-12.00", AppUtils.formatPriceRange(12, 0, 10));
    }

    @Test
    public void yesterdayIsMinusOne() {
        assertEquals(0, AppUtils.daysFromToday(new Date()));
        // A date exactly 24 hours back yields -1, so past days are negative.
        assertEquals(-1, AppUtils.daysFromToday(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000)));
    }
}
