/*
 * Checks FormatUtils' formatting of receipt fields in one test. Amounts come in as digit strings
 * of cents and come out with two decimals and comma grouping: "123456789" becomes "1,234,567.89".
 * Card and phone numbers are masked with stars or grouped with spaces, and times are reformatted.
 */
package com.newland.pos.sdk.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** Transaction fields as the receipt shows them: amounts, card and phone numbers, times, currencies. */
class FormatUtilsTest {

    @Test fun transactionFieldsAreFormattedForDisplay() {
        assertEquals("1,234,567.89", FormatUtils.formatAmount("123456789"))
        assertEquals("123,456.00", FormatUtils.formatAmount("12345600"))
        // The sign is kept while the cents are padded: "-5" becomes "-0.05".
        assertEquals("-0.05", FormatUtils.formatAmount("-5"))
        // A non-digit character gives null instead of an exception.
        assertEquals(null, FormatUtils.formatAmount("12a"))
        assertEquals("12.34", FormatUtils.formatMount("1234"))
        assertEquals("411111******1111", FormatUtils.formatCardNoWithStar("4111111111111111"))
        assertEquals("6225 7680 0000 0031 123", FormatUtils.formatCardNoWithSpace("6225768000000031123"))
        assertEquals("138*****000", FormatUtils.formatPhoneNumberWithStar("13800138000"))
        assertEquals("138 0013 8000", FormatUtils.formatPhoneNo("13800138000"))
        assertEquals("2013/01/01 12:00:00", FormatUtils.timeFormat("20130101120000"))
        // Only the month and day are kept, as MMdd.
        assertEquals("1027", FormatUtils.getDate("2014/10/27 13:50:19"))
        // One code, "502", gives three different forms: symbol, unit name and ISO code.
        assertEquals(listOf("$", "美元", "USD"), listOf(FormatUtils.getCurrencyIdentify("502"), FormatUtils.getCurrencyUnit("502"), FormatUtils.getCurrencySymbol("502")))
    }
}
