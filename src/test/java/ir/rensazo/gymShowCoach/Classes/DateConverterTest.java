/*
 * Checks DateConverter.gregorianToPersian through a helper that joins the year, month and day
 * getters with slashes, with no zero padding. The cases cover dates around the first of the
 * Persian year and both sides of leap years. They also cover two dates that do not exist, month 13
 * and February 29 of a non-leap year, which must leave all three parts at zero.
 */
package ir.rensazo.gymShowCoach.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Gregorian to Persian dates, as the program lists and reports show them. */
public class DateConverterTest {

    private static String persian(int year, int month, int day) {
        DateConverter date = new DateConverter();
        date.gregorianToPersian(year, month, day);
        return date.getYear() + "/" + date.getMonth() + "/" + date.getDay();
    }

    @Test
    public void convertsAroundNowruzAndLeapYears() {
        assertEquals("1403/1/1", persian(2024, 3, 20));
        assertEquals("1401/12/29", persian(2023, 3, 20));
        assertEquals("1402/1/1", persian(2023, 3, 21));
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1357/11/22", persian(1979, 2, 11));
        assertEquals("1403/7/1", persian(2024, 9, 22));
        assertEquals("1403/6/31", persian(2024, 9, 21));
    }

    @Test
    public void aDateThatDoesNotExistGivesYearZero() {
        assertEquals("0/0/0", persian(2024, 13, 1));
        assertEquals("0/0/0", persian(2023, 2, 29));
    }
}
