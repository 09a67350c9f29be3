/*
 * Date and time helpers for the configurator: rise and set times from a native solar routine,
 * time-of-day and date formatting, and relative "ago" text from string resources. The native
 * library is loaded when the class initializes, before any call to solarGetTimes. formatDateInGmt
 * turns counts of seconds from a fixed reference instant into milliseconds using
 * getReferenceEpochMillis, and takes its formatter zone from getTimeZoneOffset. parseDate builds
 * on formatDateInGmt by reparsing its text.
 */
package com.jallenix.SongMeterMiniConfigurator.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.schedule.util.ScheduleUtility;
import app.estimate.RiseAndSetTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateAndTimeUtility {

    /**
     * Passed as the native call's last offset argument and compared against elapsed time in
     * getTimeAgo.
     */
    public static final int ZERO = 0;

    static {
        // Runs once when the class is first used; if the library cannot load, the class is
        // unusable.
        System.loadLibrary("native-lib");
    }

    public static native void solarGetTimes(short Year, short Month, short Day, short tzHourOffset,
                                            short lat, short lon, short tzMinOffset, ShortBuffer buffer);


    public static RiseAndSetTime getRiseAndSetTimes(Location location, double tzOffsetMin, Date fnewDate) {

        ScheduleUtility.logError("DateAndTimeUtility", "getRiseAndSetTimes date " + fnewDate + " timeZoneDifference " + tzOffsetMin);
        // Four bytes hold two shorts; a direct buffer in native byte order lets native code
        // address its memory, and the two values are read back after the call.
        ShortBuffer sb = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asShortBuffer();

        double d_lat = location.getLatitude();// read latitude
        double d_lon = location.getLongitude();//  read longitude
        ScheduleUtility.logError("test", " Maps screen: LocationLongitude showcalender " + d_lon);


        // Scale degrees to the native library's fixed-point representation
        double l_lat = 0;
        double l_lon = 0;
        short t_lat;
        short t_lon;

        // Degrees become a fraction of a full turn scaled by 32768: latitude 45 gives 45/360*32768
        // = 4096; longitude -122 gives -11104.71, which the cast truncates toward zero to -11104.
        l_lat = d_lat;
        l_lat = l_lat / 360;
        l_lat = l_lat * 32768.0;
        t_lat = (short) l_lat;

        l_lon = d_lon;
        l_lon = l_lon / 360;
        l_lon = l_lon * 32768.0;
        t_lon = (short) l_lon;

        // The calendar is set to GMT so the year, month and day are the UTC calendar date of
        // fnewDate.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(fnewDate);

        ScheduleUtility.logError("DateAndTimeUtility", "request data calendar" + cal);
        short t_year = (short) cal.get(Calendar.YEAR);
        short t_month = (short) (cal.get(Calendar.MONTH) + 1); //Calendar.JANUARY = 0
        short t_day = (short) cal.get(Calendar.DAY_OF_MONTH);
        // Casting drops any fractional minutes: 330.5 becomes 330.
        short t_utc = (short) tzOffsetMin;

        ScheduleUtility.logError("DateAndTimeUtility", "request data year" + t_year + " month " + t_month + " day " + t_day + " utc " + t_utc + " lat " + t_lat + " lon " + t_lon);

        solarGetTimes(t_year, t_month, t_day, t_utc, t_lat, t_lon, (short) ZERO, sb);

        // Slot 0 is taken as the rise time and slot 1 as the set time; the two assignments below
        // write the same values again.
        RiseAndSetTime riseAndSetTime = new RiseAndSetTime(sb.get(0), sb.get(1));
        riseAndSetTime.rise = sb.get(0);
        riseAndSetTime.set = sb.get(1);

        ScheduleUtility.logError("DateAndTimeUtility", "Time Fro Rise and SEt " + riseAndSetTime.toString());
        return riseAndSetTime;
    }


    /**
     * @param dateMilliseconds la date en milliseconds dans le fuseau horaire de GMT
     * @param tzOffset         tzOffset en minutes
     * @param forDisplay       true for 24-hour HH:mm:ss, false for 12-hour hh:mm am/pm
     * @param inTimeZone       inTimeZone or GMT
     * @return formated time String in hh:mm am/pm or HH:mm:ss format.
     */
    public static String formatTimeOfDay(long dateMilliseconds, double tzOffset, boolean forDisplay, boolean inTimeZone) {

        // Transform the minutes to milliseconds
        long tzOffsetMilliseconds = (long) (tzOffset * 60 * 1000);


        String timeString = String.format(Locale.US, "%02d:%02d",
                Math.abs(tzOffsetMilliseconds / (1000 * 60 * 60)),
                Math.abs(tzOffsetMilliseconds / (1000 * 60) % 60));

        int signum = Long.signum(tzOffsetMilliseconds);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // The offset is added to the instant before fields are read; tzOffset -300 gives
        // -18,000,000 ms, moving the time back five hours.
        calendar.setTimeInMillis(dateMilliseconds + tzOffsetMilliseconds);

        // If inTimeZone is true, fields are read in the device's default zone; otherwise they are
        // read in GMT.
        if (!inTimeZone)
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        int timeHour = calendar.get(Calendar.HOUR_OF_DAY);
        int timeMinute = calendar.get(Calendar.MINUTE);
        int timeSecond = calendar.get(Calendar.SECOND);
        String fTimeOfDay;

        // The 12-hour path maps hour 0 to "12" and hours above 12 to hour % 12; hour 15, minute 5
        // gives "03:05 pm", and hour 12 stays "12" with "pm".
        if (!forDisplay) {
            String hour = timeHour == 0 ? "12" : String.format(Locale.US, "%02d", timeHour <= 12 ? timeHour : timeHour % 12);
            fTimeOfDay = hour + ":" + String.format(Locale.US, "%02d", timeMinute) + " " + (timeHour < 12 ? "am" : "pm");
        } else {
            // The 24-hour path zero-pads all three fields, such as "15:05:09".
            fTimeOfDay = String.format(Locale.US, "%02d", timeHour) + ":" +
                    String.format(Locale.US, "%02d", timeMinute) + ":" +
                    String.format(Locale.US, "%02d", timeSecond);

        }
        return fTimeOfDay;
    }

    /**
     * Formats in the default time zone.
     *
     * @return the date formatted with the given pattern
     */
    public static String formatMillis(long milliseconds, String pattern) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);

        // The formatter uses the default time zone because none is set on it.
        Date date = new Date(milliseconds);
        String dateFormatted = formatter.format(date);
        ScheduleUtility.logVerbose("test", "[DateTimeMillisecondsWithOutTimeZone] dateFormatted kmlFileNameFormat " + dateFormatted + " milliseconds " + milliseconds);

        return dateFormatted;
    }


    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(long epochSeconds, String pattern) {
        Date date = null;
        DateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        // epochSeconds of 0 returns null without parsing.
        if (epochSeconds != 0) {
            // The intermediate text always uses dd-MMM-yyyy, so pattern must be able to parse that
            // text; if it can't, the ParseException is printed and null is returned.
            String newformat = formatDateInGmt(epochSeconds, "dd-MMM-yyyy");

            try {
                date = formatter.parse(newformat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static int getCalendarField(int calendarField) {
        Calendar calendar;
        // -1 is returned for any field other than YEAR, MONTH and DATE.
        int field = -1;
        switch (calendarField) {
            case Calendar.YEAR:
                calendar = Calendar.getInstance();
                field = calendar.get(Calendar.YEAR);
                break;
            case Calendar.MONTH:
                calendar = Calendar.getInstance();
                // Calendar months count from 0, so 1 is added to make them 1-based.
                field = calendar.get(Calendar.MONTH) + 1;
                break;
            case Calendar.DATE:
                calendar = Calendar.getInstance();
                field = calendar.get(Calendar.DATE);
                break;

        }

        return field;
    }


    /**
     * @param epochSeconds seconds since 2000-01-01 00:00 GMT; values of zero or less are used as milliseconds
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateInGmt(long epochSeconds, String pattern) {
        // Positive values are seconds after the reference instant: 1 becomes 1000 ms plus
        // getReferenceEpochMillis(). Zero and negative values are used as milliseconds as given.
        if (epochSeconds > 0) {
            epochSeconds = epochSeconds * 1000 + getReferenceEpochMillis();
        }
        DateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        Date date;
        // The zone ID comes from the offset text returned by getTimeZoneOffset.
        formatter.setTimeZone(TimeZone.getTimeZone(getTimeZoneOffset()));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds);
        date = calendar.getTime();
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimeZoneOffset() {
        // The calendar's GMT zone does not affect the output: the formatter below uses the default
        // zone, so the result is that zone's current offset in "Z" form, such as "-0500".
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = mCalendar.getTime();
        SimpleDateFormat date = new SimpleDateFormat("Z", Locale.US);
        return date.format(currentLocalTime);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateWithPattern(long dateInMillis, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        Date date = new Date(dateInMillis);
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date makeDate(int month, int day, int year) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Month and day are written without zero padding; the parse accepts single-digit fields.
        String newformat = year + "-" + month + "-" + day;

        try {
            date = formatter.parse(newformat);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.setTimeZone(TimeZone.getTimeZone(getTimeZoneOffset()));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        date = calendar.getTime();


        return date;
    }

    public static String getTimeAgo(long time, Context ctx) {
        // Elapsed milliseconds since time, converted to whole seconds below.
        time = System.currentTimeMillis() - time;
        if (time != ZERO) {
            time = time / 1000;  // millis to seconds
        }
        // Buckets in seconds are 0–9, 10–59, 60–3599, 3600–86399 and 86400 or more, and the bounds
        // are inclusive. The count is zero-padded to two digits, and the padded text selects the
        // singular or plural resource.
        if (isInRange(time, 0, 9)) {
            return ctx.getString(R.string.just_now);
        } else if (isInRange(time, 10, 59)) {
            String ago = String.format(Locale.US, "%02d", time);

            return !ago.contains("01") ? String.format(ctx.getString(R.string.seconds_ago), ago) : String.format(ctx.getString(R.string.second_ago), ago);

        } else if (isInRange(time, 60, 3599)) {
            // 125 seconds falls here: 125/60 = 2, padded to "02", which selects the plural
            // minutes_ago string.
            String ago = String.format(Locale.US, "%02d", time / 60);
            return !ago.contains("01") ? String.format(ctx.getString(R.string.minutes_ago), ago) : String.format(ctx.getString(R.string.minute_ago), ago);

        } else if (isInRange(time, 3600, 86399)) {
            String ago = String.format(Locale.US, "%02d", time / 3600);

            return !ago.contains("01") ? String.format(ctx.getString(R.string.hours_ago), ago) : String.format(ctx.getString(R.string.hour_ago), ago);

        } else if (isInRange(time, 86400, Integer.MAX_VALUE)) {
            String ago = String.format(Locale.US, "%02d", time / 86400);
            return !ago.equals("01") ? String.format(ctx.getString(R.string.days_ago), ago) : String.format(ctx.getString(R.string.day_ago), ago);
        }
        // Reached for negative elapsed time, such as a time in the future, or for more than
        // Integer.MAX_VALUE seconds.
        return "";
    }

    public static boolean isInRange(long target, int r1, int r2) {
        return r1 <= target && target <= r2;
    }

    public static long getReferenceEpochMillis() {
        Date date = null;
        // Locale.ENGLISH with the z pattern letter lets the fixed text's zone name be parsed.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z", Locale.ENGLISH);
        String dateText = "2000-01-01 00:00 GMT";
        long mReferenceEpochMillis = ZERO;
        try {
            date = formatter.parse(dateText);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, 0 is returned and positive inputs to formatDateInGmt then count from
        // the Unix epoch.
        if (date != null) {
            long ms = date.getTime();
            mReferenceEpochMillis = ms;
        }

        return mReferenceEpochMillis;
    }

}
