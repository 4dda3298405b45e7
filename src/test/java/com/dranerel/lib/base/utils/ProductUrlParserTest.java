/*
 * Tests the static checks in ProductUrlParser: taking the item code from a product link, telling a
 * barcode from a link, checking an ID number step by step, checking form input, and masking
 * personal data for display. Each check has one passing and at least one failing input, and empty
 * or null input is covered where the helper takes it.
 */
package com.dranerel.lib.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductUrlParserTest {

    @Test
    public void productLinkGivesItsItemCodeOtherLinksNone() {
        // Only the pid value is returned; other query parameters such as ptag are ignored.
        assertEquals("100234", ProductUrlParser.getItemCode("https://m.example.com/item.html?pid=100234&ptag=1.2"));
        // A link without pid, a non-web link and an empty string all give null.
        assertNull(ProductUrlParser.getItemCode("https://m.example.com/list.html?ptag=1.2"));
        assertNull(ProductUrlParser.getItemCode("tel:4001234567"));
        assertNull(ProductUrlParser.getItemCode(""));
    }

    @Test
    public void onlyDigitsAreABarcode() {
        // Only a string made wholly of digits counts; a link containing digits does not, and an
        // empty string does not.
        assertTrue(ProductUrlParser.isUpcCode("6901234567892"));
        assertFalse(ProductUrlParser.isUpcCode("https://m.example.com/item.html?pid=1"));
        assertFalse(ProductUrlParser.isUpcCode(""));
    }

    @Test
    public void idCardChecksRunFromFormatToBirthday() {
        // One valid number passes all four checks.
        String valid = "11010519491231002X";
        assertTrue(ProductUrlParser.isValidIdCardFormat(valid));
        assertTrue(ProductUrlParser.isValidIdCardArea(valid));
        assertTrue(ProductUrlParser.isValidIdCardCheck(valid));
        assertTrue(ProductUrlParser.isValidIdCardBirthday(valid));

        // Each failing number is aimed at one check: the first is two characters short, and the
        // second ends in a letter the format does not allow.
        assertFalse(ProductUrlParser.isValidIdCardFormat("1101051949123100"));
        assertFalse(ProductUrlParser.isValidIdCardFormat("11010519491231002Y"));
        assertFalse(ProductUrlParser.isValidIdCardArea("990105194912310023"));
        assertFalse(ProductUrlParser.isValidIdCardCheck("110105194912310021"));
        assertFalse(ProductUrlParser.isValidIdCardBirthday("110105194913320027"));
    }

    @Test
    public void formInputRules() {
        // A name needs at least two characters, either Chinese or Latin letters; one character, a
        // digit, or null fails.
        assertTrue(ProductUrlParser.isValidName("张三"));
        assertTrue(ProductUrlParser.isValidName("Tom"));
        assertFalse(ProductUrlParser.isValidName("张"));
        assertFalse(ProductUrlParser.isValidName("张三3"));
        assertFalse(ProductUrlParser.isValidName(null));
        assertTrue(ProductUrlParser.isValidEmail("a.b@example.com"));
        // An email without a domain suffix fails, and a space makes a password fail.
        assertFalse(ProductUrlParser.isValidEmail("a.b@example"));
        assertTrue(ProductUrlParser.isValidPassword("abc123"));
        assertFalse(ProductUrlParser.isValidPassword("abc 123"));
    }

    @Test
    public void masksKeepOnlyWhatTheScreensShow() {
        // A name keeps only its last character.
        assertEquals("*三", ProductUrlParser.maskName("张三"));
        assertEquals("138****5678", ProductUrlParser.maskPhone("13812345678"));
        // maskAccount masks a phone number the way maskPhone does: the first 3 and last 4 digits
        // are kept.
        assertEquals("138****5678", ProductUrlParser.maskAccount("13812345678"));
        // For an email, the first three characters of the local part and the whole domain are
        // kept.
        assertEquals("abc****@example.com", ProductUrlParser.maskAccount("abcdef@example.com"));
        // A bank card keeps only its last four digits, behind three masked groups, whatever its
        // length.
        assertEquals("**** **** **** 4321", ProductUrlParser.maskBankCard("6222020200001234321"));
        // Null gives an empty string rather than null.
        assertEquals("", ProductUrlParser.maskName(null));
    }
}
