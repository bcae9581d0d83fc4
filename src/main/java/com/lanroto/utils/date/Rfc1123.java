/*
 * Parses an RFC 1123 date such as "Sun, 06 Nov 1994 08:49:37 GMT" into milliseconds since the
 * epoch, returning -1 on any failure. toDate takes the weekday before the comma, then reads day,
 * month, year, hour, minutes, seconds and zone, in that order, from one shared StringTokenizer
 * through GetNumber and the month lookup. The weekday and month lookups turn the abbreviation
 * fields into Calendar constants, with -1 for unknown text.
 */
package com.lanroto.utils.date;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

/*
 * Static class pour la lecture de date avec un format RFC-1123
 *
 * Contient un accesseur static
 *
 */
public class Rfc1123 {

    /**
     * These abbreviations are matched case-sensitively with equals; since the fields are not
     * final, reassigning one changes what toDate accepts.
     */
    public static String MON = "Mon";
    public static String TUE = "Tue";
    public static String WED = "Wed";
    public static String THU = "Thu";
    public static String FRI = "Fri";
    public static String SAT = "Sat";
    public static String SUN = "Sun";
    public static String JAN = "Jan";
    public static String FEB = "Feb";
    public static String MAR = "Mar";
    public static String APR = "Apr";
    public static String MAY = "May";
    public static String JUN = "Jun";
    public static String JUL = "Jul";
    public static String AUG = "Aug";
    public static String SEP = "Sep";
    public static String OCT = "Oct";
    public static String NOV = "Nov";
    public static String DEC = "Dec";
    public static String GMT = "GMT";

    /**
     * The calendar is built in this GMT zone, so the result does not depend on the JVM's default
     * time zone.
     */
    protected static TimeZone theZone = TimeZone.getTimeZone(GMT);

    /**
     * Only an exact match gives a Calendar.DAY_OF_WEEK value; "sun", " Sun" or null give -1.
     */
    private static int GetCalendarDayValue(String day) {
        int res = -1;
        if (day != null) {
            if (day.equals(MON))
                res = Calendar.MONDAY;
            else if (day.equals(TUE))
                res = Calendar.TUESDAY;
            else if (day.equals(WED))
                res = Calendar.WEDNESDAY;
            else if (day.equals(THU))
                res = Calendar.THURSDAY;
            else if (day.equals(FRI))
                res = Calendar.FRIDAY;
            else if (day.equals(SAT))
                res = Calendar.SATURDAY;
            else if (day.equals(SUN))
                res = Calendar.SUNDAY;
        }
        return res;
    }

    /**
     * Calendar months are zero-based, so "Jan" gives 0; -1 still marks unknown or null input.
     */
    private static int GetCalendarMonthValue(String s) {
        int res = -1;
        if (s != null) {
            if (s.equals(JAN))
                res = Calendar.JANUARY;
            else if (s.equals(FEB))
                res = Calendar.FEBRUARY;
            else if (s.equals(MAR))
                res = Calendar.MARCH;
            else if (s.equals(APR))
                res = Calendar.APRIL;
            else if (s.equals(MAY))
                res = Calendar.MAY;
            else if (s.equals(JUN))
                res = Calendar.JUNE;
            else if (s.equals(JUL))
                res = Calendar.JULY;
            else if (s.equals(AUG))
                res = Calendar.AUGUST;
            else if (s.equals(SEP))
                res = Calendar.SEPTEMBER;
            else if (s.equals(OCT))
                res = Calendar.OCTOBER;
            else if (s.equals(NOV))
                res = Calendar.NOVEMBER;
            else if (s.equals(DEC))
                res = Calendar.DECEMBER;
        }
        return res;
    }

    /**
     * A non-null sep replaces the tokenizer's delimiters for this and every later call. For
     * "08:49:37 GMT", nextToken(":") gives " 08", the next call still splits on ":" and gives
     * "49", and nextToken(" ") then gives ":37", hence the colon filter.
     */
    private static int GetNumber(StringTokenizer st, int length, String sep) throws NoSuchElementException, NumberFormatException {
        String token = (sep == null) ? st.nextToken() : st.nextToken(sep);
        if (token != null) {
            // Trimming removes the space left before the hour once ":" becomes the only delimiter.
            token = token.trim();
            // Filtre le token ':' venant de la dernière valeur d'une date
            if (token.charAt(0) == ':')
                token = token.substring(1);
            // The length must match exactly, so "6" is rejected as a day and only "06" passes;
            // parseInt still throws for non-digit text.
            if (token.length() == length)
                return Integer.parseInt(token);
            else
                throw new NumberFormatException("Bad length of token (" + token + ") got " + token.length() + " expected " + length);
        } else
            throw new NumberFormatException("Value null");
    }

    public static long toDate(String encodedString) {
        long res = -1;
        if (encodedString != null) {
            // The weekday is everything before the first comma, untrimmed, so a leading space
            // makes it fail.
            int index = encodedString.indexOf(",");
            if (index != -1) {
                int day = GetCalendarDayValue(encodedString.substring(0, index));
                if (day != -1) {
                    // A new tokenizer splits on whitespace until GetNumber switches the
                    // delimiters.
                    StringTokenizer st = new StringTokenizer(encodedString.substring(index + 1).trim());
                    int intDay = -1;
                    int intMonth = -1;
                    int intYear = -1;
                    try {
                        // The month is read between the day and the year, but it is only checked
                        // after the year has been parsed.
                        intDay = GetNumber(st, 2, null);
                        intMonth = GetCalendarMonthValue(st.nextToken());
                        intYear = GetNumber(st, 4, null);
                        if (intMonth != -1) {
                            int intHour = GetNumber(st, 2, ":");
                            int intMinutes = GetNumber(st, 2, null);
                            int intSeconds = GetNumber(st, 2, " ");
                            String s = st.nextToken(" ").trim();
                            if (s != null && s.equals(GMT)) {
                                // The ranges are checked first; a day that is impossible for its
                                // month, such as 31 in "Feb", is left to the non-lenient calendar.
                                if (intSeconds >= 0 && intSeconds <= 59 && intMinutes >= 0 && intMinutes <= 59 && intHour >= 0 && intHour <= 23
                                        && intDay >= 1 && intDay <= 31 && intMonth >= Calendar.JANUARY && intMonth <= Calendar.DECEMBER) {
                                    Calendar c = new GregorianCalendar(theZone, Locale.ENGLISH);
                                    // Without leniency, an impossible date throws
                                    // IllegalArgumentException when a field is computed, instead
                                    // of rolling over into the next month.
                                    c.setLenient(false);
                                    c.set(intYear, intMonth, intDay, intHour, intMinutes, intSeconds);
                                    // The milliseconds are cleared so the result is a whole
                                    // second.
                                    c.set(Calendar.MILLISECOND, 0);
                                    // Le jour de la semaine annoncé doit correspondre à la date
                                    if (c.get(Calendar.DAY_OF_WEEK) == day)
                                        res = c.getTime().getTime();
                                }
                            }
                        }
                    } catch (IllegalArgumentException nEx) {
                        // This also catches NumberFormatException from GetNumber, which is a
                        // subclass of IllegalArgumentException.
                        res = -1;
                    } catch (NoSuchElementException eEx) {
                        // This is reached when the string ends before every expected token has
                        // been read.
                        res = -1;
                    }
                }
            }
        }
        return res;
    }

}
