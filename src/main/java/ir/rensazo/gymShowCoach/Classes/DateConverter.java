package ir.rensazo.gymShowCoach.Classes;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;

/**
 * Turns a Gregorian date (month 1 to 12) into the Persian one. A date that does not exist, such as
 * month 13, gives year, month and day 0.
 */
public class DateConverter {

    private int year;
    private int month;
    private int day;

    public void gregorianToPersian(int gregorianYear, int gregorianMonth, int gregorianDay) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(gregorianYear, gregorianMonth - 1, gregorianDay);
        try {
            calendar.get(Calendar.YEAR);
        } catch (IllegalArgumentException e) {
            year = month = day = 0;
            return;
        }
        year = calendar.getPersianYear();
        month = calendar.getPersianMonth();
        day = calendar.getPersianDay();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
