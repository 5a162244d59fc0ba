/*
 * Pins the conversion rules of TypeConvert and DateUtil on the plain JVM. Numbers parse from
 * doubles or numeric strings, with the caller's default for anything else, and whole doubles print
 * without a fraction. Booleans read from text or numbers, and dates try the full format before
 * shorter ones, giving null on failure.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Conversion rules the server rows and local values go through (plain JVM: no Android needed).
 */
public class TypeConvertTest {

    @Test
    public void numbersParseFromJsonDoublesAndStringsElseDefault() {
        // Gson gives Double for every JSON number; the server may also send numeric strings
        assertEquals(12, TypeConvert.parseInt(12.0, -1));
        assertEquals(12, TypeConvert.parseInt(" 12 ", -1));
        // A fractional string is truncated: "12.7" gives 12, not 13.
        assertEquals(12, TypeConvert.parseInt("12.7", -1));
        assertEquals(-1, TypeConvert.parseInt(null, -1));
        assertEquals(-1, TypeConvert.parseInt("abc", -1));
        assertEquals(-1, TypeConvert.parseInt("", -1));
        // A millisecond timestamp such as 1700000000123 survives the trip through a double without
        // loss.
        assertEquals(1700000000123L, TypeConvert.parseLong(1.700000000123E12, 0));
        assertEquals(-1L, TypeConvert.parseLong("NaN", -1));
        assertEquals(2.5f, TypeConvert.parseFloat("2.5", -1), 0f);
        // An object of no handled type yields the default.
        assertEquals(-1d, TypeConvert.parseDouble(new Object(), -1), 0d);
    }

    @Test
    public void stringsDropTheFractionOfWholeNumbersAndDefaultToEmpty() {
        assertEquals("123", TypeConvert.parseString(123.0));
        assertEquals("1.5", TypeConvert.parseString(1.5));
        assertEquals("", TypeConvert.parseString(null));
        assertNull(TypeConvert.parseString(null, null));
    }

    @Test
    public void booleansFromTextNumbersOrDefault() {
        assertTrue(TypeConvert.parseBoolean("TRUE", false));
        assertTrue(TypeConvert.parseBoolean(1.0, false));
        assertFalse(TypeConvert.parseBoolean("0", true));
        // Only shows that "yes" does not turn a true default into false.
        assertTrue(TypeConvert.parseBoolean("yes", true));
    }

    @Test
    public void chatUserIdParsesBackToTheAppUserId() {
        // The IM user id made for 42 must parse back to 42, so formatUserId's output stays
        // readable to parseInt.
        assertEquals(42, TypeConvert.parseInt(JMessageUtils.formatUserId(42), -1));
    }

    @Test
    public void datesParseInTheFullFormatThenShorterOnesElseNull() {
        Date full = DateUtil.parse("2024-03-05 08:09:10");
        assertEquals("2024-03-05 08:09:10", DateUtil.format(full));
        assertEquals("03-05 08:09", DateUtil.format(full, DateUtil.FORMAT_MDHM));
        // A time without seconds parses with the seconds set to 00.
        assertEquals("2024-03-05 08:09:00", DateUtil.format(DateUtil.parse("2024-03-05 08:09")));
        assertEquals("2024-03-05", DateUtil.format(DateUtil.parse("2024-03-05"), DateUtil.FORMAT_YMD));
        assertNull(DateUtil.parse("yesterday"));
        // Given an explicit format, parse does not fall back to shorter ones.
        assertNull(DateUtil.parse("2024-03-05", DateUtil.FORMAT_YMDHMS));
        assertNull(DateUtil.format(null, DateUtil.FORMAT_YMDHM));
        // the local read time is stored as text and sorted as text: it must sort like the time
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.HOUR, -10);
        assertTrue(DateUtil.getNow().compareTo(DateUtil.format(earlier.getTime())) > 0);
    }
}
