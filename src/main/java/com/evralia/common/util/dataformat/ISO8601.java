package com.evralia.common.util.dataformat;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dates as ISO 8601 text with time and offset, such as "2026-12-12T13:41:35.123+01:00".
 */
public class ISO8601 {

    /**
     * Returns the Calendar for the text, in the text's offset, or null when the text is not such a
     * date (a date without time included).
     */
    public static Calendar parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // ISO_OFFSET_DATE_TIME needs both a time and an offset, so "2026-12-12" or a time
            // without an offset throws and gives null. The Calendar takes the parsed offset as its
            // zone.
            return GregorianCalendar.from(ZonedDateTime.parse(text, DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Writes the instant of the Calendar in its own time zone's offset.
     */
    public static String format(Calendar cal) {
        // The offset written is the one the zone had at that instant, so daylight saving shifts
        // it.
        ZonedDateTime time = ZonedDateTime.ofInstant(cal.toInstant(), cal.getTimeZone().toZoneId());
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(time);
    }
}
