package com.evralia.common.util.dataformat;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Short date text "yyyy-MM-dd", and the Calendar that stands for a date that cannot be read.
 */
public class CalendarFormat {

    /**
     * 1970-01-01T00:00:00Z, set in place of a date that cannot be read.
     */
    public static final Calendar NULL_CALENDAR = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

    static {
        // NULL_CALENDAR is one mutable Calendar shared by all callers, so setting a field on it
        // changes it for everyone.
        NULL_CALENDAR.setTimeInMillis(0);
    }

    /**
     * Reads "yyyy-MM-dd" as the start of that day in the default time zone; other text throws
     * IllegalArgumentException.
     */
    public static Calendar getCalendar4(String text) {
        try {
            // Null text throws NullPointerException, which is not caught. On a day that starts in
            // a gap, the time is the first valid instant rather than midnight.
            return GregorianCalendar.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()));
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }

    /**
     * The "yyyy-MM-dd" text of the Calendar's day in its own time zone.
     */
    public static String getCalendarDateString(Calendar cal) {
        return cal.toInstant().atZone(cal.getTimeZone().toZoneId()).toLocalDate().toString();
    }
}
