/*
 * Static helpers shared across the app, starting with fixed tables keyed by sample rate and fixed
 * lists of identifier strings and schedule mode numbers. Static initializers fill the tables and
 * lists once at class load; they stay public and mutable, so any change affects the whole process.
 * The methods cover unit conversion, rounding, string storage in two private SharedPreferences
 * files, UTC offset text, date parsing, language indexing, month lengths and longitude sign
 * flipping. The methods do not call one another or keep fields between calls; currentUtcOffset and
 * daysInMonth use java.time only from API 26 upward.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.schedule.util.ScheduleUtility;

public class AppUtils {
    /**
     * Keys are doubles, so get(44100d) finds 76, but a rate missing from the table, such as
     * 11025d, returns null, and unboxing that null into a double throws.
     */
    public static HashMap<Double, Double> sampleRateGains = new HashMap<Double, Double>();
    /**
     * The two high-rate tables hold only the keys 256000, 384000 and 500000, none of which appear
     * in the lower-rate tables.
     */
    public static HashMap<Double, Double> highRateGains = new HashMap<Double, Double>();
    public static HashMap<Double, Double> sampleRateOffsets = new HashMap<Double, Double>();
    public static HashMap<Double, Double> highRateOffsets = new HashMap<Double, Double>();
    /**
     * Process-wide static flags that start at 0 and false and are never reset by this class.
     */
    public static int timeZonePopupShown;
    public static boolean locationPopupShown;
    public static String[] deviceUuids;

    static {
        sampleRateGains.put(8000d, 66d);
        sampleRateGains.put(12000d, 68d);
        sampleRateGains.put(16000d, 77d);
        sampleRateGains.put(22050d, 70d);
        sampleRateGains.put(24000d, 72d);
        sampleRateGains.put(32000d, 82d);
        sampleRateGains.put(44100d, 76d);
        sampleRateGains.put(48000d, 78d);
        sampleRateGains.put(96000d, 90d);


        highRateGains.put(256000d, 137d);
        highRateGains.put(384000d, 149d);
        highRateGains.put(500000d, 164d);

        highRateOffsets.put(256000d, 48d);
        highRateOffsets.put(384000d, 54d);
        highRateOffsets.put(500000d, 60d);

        sampleRateOffsets.put(8000d, 59d);
        sampleRateOffsets.put(12000d, 64d);
        sampleRateOffsets.put(16000d, 73d);
        sampleRateOffsets.put(22050d, 79d);
        sampleRateOffsets.put(24000d, 74d);
        sampleRateOffsets.put(32000d, 87d);
        sampleRateOffsets.put(44100d, 99d);
        sampleRateOffsets.put(48000d, 92d);
        sampleRateOffsets.put(96000d, 120d);

        // Six fixed identifier strings; callers index them from 0 to 5.
        deviceUuids = new String[6];
        deviceUuids[0] = "5CC2E5F9-ED39-417B-8C28-420B7610ED85";
        deviceUuids[1] = "94D0721E-02C8-4C7B-B8A4-579CCCA6D970";
        deviceUuids[2] = "C708D88D-AE72-4125-AB4A-E97300FA7C4A";
        deviceUuids[3] = "46201889-AE14-4DF2-B289-64BCF836AB4A";
        deviceUuids[4] = "80D7D05E-4C28-401E-BE5D-EA8C603C47A6";
        deviceUuids[5] = "410C206C-22D0-4EF0-AE8E-06AFF9F65CB0";
    }

    /**
     * Declared after the first static block; the second block then fills it with four mode
     * numbers, and contains checks autobox an int argument.
     */
    public static ArrayList<Integer> scheduleModes = new ArrayList<>();

    static {
        scheduleModes.add(4);
        scheduleModes.add(6);
        scheduleModes.add(9);
        scheduleModes.add(11);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        int px = (int) ((float) dp * displayMetrics.density + 0.5F);
        return px;
    }

    public static double roundTwoDecimals(double value) {
        // Locale.US forces a dot separator so parseDouble can read the text back; DecimalFormat
        // rounds half-even by default, so 3.14159 becomes "3.14" and 2.5 stays "2.5".
        String s = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(value);

        return Double.parseDouble(s);
    }

    /**
     * Returns null when the key is absent or when context is null, since the resulting
     * NullPointerException is caught.
     */
    public static String getPreference(String key, Context context) {
        SharedPreferences sharedpreferences;

        try {
            sharedpreferences = context.getSharedPreferences("BATTERY_ESTIMATION", Context.MODE_PRIVATE);
            return sharedpreferences.getString(key, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static boolean savePreference(String key, String value, Context context) {
        SharedPreferences sharedpreferences;

        try {
            sharedpreferences = context.getSharedPreferences("BATTERY_ESTIMATION", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, but its boolean is ignored, so true only means no
            // NullPointerException occurred.
            editor.commit();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Writes to a separate SHARED_TIMEZONE file, which getPreference does not read.
     */
    public static boolean saveTimezone(String key, String value, Context context) {
        SharedPreferences sharedpreferences;

        try {
            sharedpreferences = context.getSharedPreferences("SHARED_TIMEZONE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key, value);
            editor.commit();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

    }

    public static String currentUtcOffset() {
        String offset;
        int offset1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Pattern xxx gives a sign and hh:mm, including +00:00 for zero, so both branches
            // produce text like "UTC +05:30".
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("xxx");
            ZoneOffset zoneOffset = ZoneId.systemDefault().getRules().getOffset(Instant.now());
            offset = formatter.format(zoneOffset).toString();
            offset = "UTC " + offset;
        } else {
            TimeZone tz = TimeZone.getDefault();
            Calendar cal = GregorianCalendar.getInstance(tz);
            long currentTime = cal.getTimeInMillis();
            offset1 = tz.getOffset(currentTime);

            // For -12600000 ms, integer division gives -3 hours and -210 % 60 = -30 minutes; abs
            // strips both signs and the sign comes from offset1, giving "UTC -03:30".
            String abs = String.format(Locale.US, "%02d:%02d",
                    Math.abs(offset1 / 3600000),
                    Math.abs((offset1 / 60000) % 60));
            String offs = new StringBuilder().append(offset1 >= 0 ? "+" : "-").append(abs).toString();
            offset = "UTC " + new StringBuilder().append(offs);
        }

        return offset;
    }

    public static String formatUtcOffset(int offset) {
        // offset is in minutes: offset*60000/3600000 equals offset/60 and the second term equals
        // offset%60, so 330 gives "UTC +05:30" and -90 gives "UTC -01:30". Beyond about ±35791
        // minutes the multiply overflows int.
        String abs = String.format(Locale.US, "%02d:%02d",
                Math.abs(offset * 60000 / 3600000),
                Math.abs(((offset * 60000) / 60000) % 60));
        String offset1 = new StringBuilder().append(offset >= 0 ? "+" : "-").append(abs).toString();
        Log.d("TAG", "getCurrentTimezoneOffset called " + offset + " offset " + offset1);
        return "UTC " + offset1;
    }

    public static long parseDate(String date) {
        // Parses in the device's default time zone, so the result is the epoch millis of local
        // midnight for that day.
        SimpleDateFormat myDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date d = null;
        try {
            // Callers must pass a parseable date: on ParseException the trace is printed, d stays
            // null and getTime throws NullPointerException.
            d = myDate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d.getTime();
    }

    public static int languageIndex(String languageCode) {
        // A null code throws NullPointerException from the string switch; any code other than es,
        // fr or pt, such as en, maps to 0.
        switch (languageCode) {
            case "es":
                return 1;
            case "fr":
                return 2;
            case "pt":
                return 3;
        }
        return 0;
    }

    /**
     * month is 1-based: YearMonth.of takes 1 to 12, and the calendar branch subtracts 1. February
     * of a leap year gives 29.
     */
    public static int daysInMonth(int month, int year) {
        final int numberOfDaysInMonth;
        ScheduleUtility.logVerbose("test", "[EXTENDED] numberOfDaysInMonth month " + month + " year " + year);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            YearMonth yearMonthObject = YearMonth.of(year, month);
            numberOfDaysInMonth = yearMonthObject.lengthOfMonth();

        } else {
            // Unlike YearMonth.of, which rejects month 13, the lenient calendar rolls it into
            // January of the next year and returns 31.
            GregorianCalendar mycal = new GregorianCalendar(year, month - 1, 1);

            // Get the number of days in that month
            numberOfDaysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        ScheduleUtility.logVerbose("numberOfDaysInMonth", " numberOfDaysInMonth month " + month + " daysInMonth " + numberOfDaysInMonth);
        return numberOfDaysInMonth;
    }

    public static double negateLongitude(double longitudde) {
        // Only flips the sign, so 2.35 becomes -2.35 and applying it twice restores the input.
        double longitudeNegates = -(longitudde);
        ScheduleUtility.logVerbose("Utils"," Longtudde for recorder " + longitudeNegates);
        return longitudeNegates;
    }
}
