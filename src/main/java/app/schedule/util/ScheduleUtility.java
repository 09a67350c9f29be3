/*
 * Static helpers for a scheduling app that sets recording times and days. The logging helpers
 * write only when one of the two shared flags is set. The locale helpers store the chosen language
 * in the default shared preferences, then apply it to the resources and broadcast a refresh.
 * Interval helpers work in minutes of the day: they expand a duty cycle into on-intervals, merge
 * or diff interval lists, and split them by hour. getDutyDates turns a day range into "dd-MMM"
 * labels, using getExtendedStartYear and getEndYear to choose the years from today's date. The
 * rest covers little-endian byte conversion, overflow-checked long arithmetic, reflection on
 * generic types and writing files into a zip stream.
 */
package app.schedule.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.ble.AccessoryManager;
import app.estimate.RiseAndSetTime;
import app.logging.LogManager;
import app.recorder.model.Interval;
import app.recorder.model.IntervalPair;
import app.recorder.model.IntervalTriple;
import app.recorder.model.Schedule;
import app.program.model.ScheduleModel;
import app.settings.option.RecordingMode;
import app.settings.option.RepeatMode;

import org.threeten.bp.ZoneOffset;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds only static members and fields, so all callers share the cached density and the two
 * logging flags.
 */
public final class ScheduleUtility {

    /**
     * Screen density cached by dpToPx; zero means it has not been read yet.
     */
    public static float density;
    /**
     * Either this flag or debugEnabled turns on the four log helpers below.
     */
    public static volatile boolean loggingEnabled;
    public static boolean debugEnabled;

    /**
     * Passes level 200 to LogManager; the helpers use 100 for verbose, 200 for debug, 300 for info
     * and 400 for error.
     */
    public static void logDebug(String tag, String message){
        if(ScheduleUtility.loggingEnabled || ScheduleUtility.debugEnabled) {
            LogManager.instance.log(200, tag, message);
        }
    }
    public static void logInfo(String tag, String message){
        if(ScheduleUtility.loggingEnabled || ScheduleUtility.debugEnabled) {
            LogManager.instance.log(300, tag, message);
        }
    }
    public static void logVerbose(String tag, String message){
        if(ScheduleUtility.loggingEnabled || ScheduleUtility.debugEnabled) {
            LogManager.instance.log(100, tag, message);
        }
    }
    public static void logError(String tag, String message){
        if(ScheduleUtility.loggingEnabled || ScheduleUtility.debugEnabled) {
            LogManager.instance.log(400, tag, message);
        }
    }


    /**
     * Falls back to the system default language when nothing is stored, and then calls setLocale,
     * which writes that value back. The first call therefore saves the default.
     */
    public static Context applyStoredLocale(Context context) {
        String lang = Locale.getDefault().getLanguage();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = prefs.getString("Locale.Helper.Selected.Language", lang);
        return ScheduleUtility.setLocale(context, language);
    }
    /**
     * Saves the language with apply(), which writes asynchronously, and then updates resources.
     * Callers must use the returned Context, because on newer platforms it is a new configuration
     * context and not the one passed in.
     */
    public static Context setLocale(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
        int SDK_INT = Build.VERSION.SDK_INT;
        Log.d("LocaleHelper", "[Localize] setLocale  called "+language+" SDK_INT "+SDK_INT);
        // Only API levels above N_MR1 take the createConfigurationContext path; N and N_MR1 still
        // use the legacy in-place update.
        if (SDK_INT > Build.VERSION_CODES.N_MR1) {
            Log.d("LocaleHelper", "[Localize] setLocale  called if");
            return updateResources(context, language);
        } else {
            Log.d("LocaleHelper", "[Localize] setLocale  called else");
        }
        return updateResourcesLegacy(context, language);
    }
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        Intent refreshIntent=new Intent(AccessoryManager.ACTION_REFRESH_UI_LOCALIZE_CHANGES);
        context.sendBroadcast(refreshIntent);
        return context.createConfigurationContext(configuration);
    }
    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Intent refreshIntent=new Intent(AccessoryManager.ACTION_REFRESH_UI_LOCALIZE_CHANGES);
        context.sendBroadcast(refreshIntent);
        return context;
    }

    /**
     * Maps a reflective Type to a Class. A Class is returned unchanged. A generic array type
     * becomes the array class of its component's raw class, built through a zero-length
     * Array.newInstance; for example, T[] becomes Object[].class. Any other Type, including a
     * parameterized type such as List<String>, gives Object.class. Because of these cases the
     * recursion never returns null.
     */
    public static Class getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof GenericArrayType) {
            Class cls = getRawClass(((GenericArrayType) type).getGenericComponentType());
            return cls != null ? Array.newInstance(cls, 0).getClass() : null;
        } else {
            return Object.class;
        }
    }

    /**
     * For a field declared as Map<String, Integer>, returns [String.class, Integer.class]. A field
     * without type arguments gives an empty array, never null.
     */
    public static Class[] getFieldTypeArguments(Field field) {
        Type type = field.getGenericType();
        ParameterizedType pType = type instanceof ParameterizedType ? ((ParameterizedType) type) : null;
        if (pType != null) {
            return getTypeArguments(pType);
        }
        return new Class[0];
    }

    /**
     * The first context seen sets the cached density, and later contexts do not change it. The
     * product is truncated: with density 2.625, 10 dp gives 26 px.
     */
    public static int dpToPx(float dp, Context context) {
        if(ScheduleUtility.density==0){
            ScheduleUtility.density=context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * ScheduleUtility.density);
    }

    /**
     * Reads the same preference key that setLocale writes, without changing any state.
     */
    public static String getSavedLanguage(Context context) {
        String lang = Locale.getDefault().getLanguage();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("Locale.Helper.Selected.Language", lang);
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise equals() on the first argument
     * decides.
     */
    public static boolean objectsEqual(Object a, Object b) {
        if(a == null) {
            return b == null;
        } else if(b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    /**
     * The message names the value: a message of "schedule" makes the exception text "schedule must
     * not be null".
     */
    public static <T> T requireNotNull(T obj, String message) {
        if(obj == null) {
            throw new NullPointerException(message + " must not be null");
        } else {
            return obj;
        }
    }

    /**
     * Follows the JavaBeans rule: "Name" becomes "name", but "URL" stays "URL" because its first
     * two characters are upper case. An empty string is returned as is, and a null name throws.
     */
    public static String decapitalize(String name) {
        if(name.length() > 0) {
            char[] chars = name.toCharArray();
            char c = chars[0];
            boolean useSecond = chars.length > 1 && Character.isUpperCase(chars[0]) && Character.isUpperCase(chars[1]);
            if(!useSecond) {
                chars[0] = Character.toLowerCase(c);
            }

            return new String(chars);
        } else {
            return name;
        }
    }

    /**
     * Returns null when the type has no actual type arguments; otherwise the raw class of the
     * first one, as given by getRawClass.
     */
    public static Class getFirstTypeArgument(ParameterizedType pType) {
        Type[] arguments = pType.getActualTypeArguments();
        return arguments.length > 0 ? getRawClass(arguments[0]) : null;
    }

    /**
     * Returns null when the index is past the last parameter or the parameter's declared type is
     * not parameterized. A negative index throws ArrayIndexOutOfBoundsException.
     */
    public static ParameterizedType getParameterizedArgType(Method method, int index) {
        Type[] types = method.getGenericParameterTypes();
        if(types.length > index) {
            Type t = types[index];
            if(t instanceof ParameterizedType) {
                return (ParameterizedType)t;
            }
        }

        return null;
    }

    /**
     * Same as getFieldTypeArguments, but for a method's declared return type; a non-generic return
     * gives an empty array.
     */
    public static Class[] getReturnTypeArguments(Method method) {
        Type type = method.getGenericReturnType();
        ParameterizedType pType = type instanceof ParameterizedType?(ParameterizedType)type:null;
        return pType != null?getTypeArguments(pType):new Class[0];
    }

    /**
     * The result has one entry per type argument, each resolved through getRawClass, so wildcards
     * and type variables become Object.class.
     */
    public static Class[] getTypeArguments(ParameterizedType pType) {
        Type[] typeArguments = pType.getActualTypeArguments();
        Class[] arr = new Class[typeArguments.length];

        for(int i = 0; i < typeArguments.length; ++i) {
            arr[i] = getRawClass(typeArguments[i]);
        }

        return arr;
    }

    /**
     * Low byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}, the layout bytesToInt reads
     * back.
     */
    public static byte[] intToLittleEndianBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * Both ends are inclusive, so ranges that only touch count as overlapping: (0,60) and (60,120)
     * give start 60 and end 60, which returns true. Because of this the merge and difference
     * helpers treat adjacent intervals as overlapping.
     */
    public static boolean rangesOverlap(int start1, int end1, int start2, int end2) {
        int start = Math.max(start1, start2);
        int end = Math.min(end1, end2);
        return start <= end;
    }

    /**
     * The first byte chooses the encoding. 255 means a full 8-byte long follows and is returned as
     * is. Any other value begins a 3-byte big-endian count. For example, bytes 00 00 04 give a
     * count of 4, which becomes 3600 seconds before the fixed offset is subtracted. The compact
     * form can hold counts up to 0xFEFFFF, because a first byte of 255 is reserved.
     */
    public static long readTimestamp(DataInput in) throws IOException {
        int firstByte = in.readByte() & 255;
        if(firstByte == 255) {
            return in.readLong();
        } else {
            int secondByte = in.readByte() & 255;
            int thirdByte = in.readByte() & 255;
            // number of 15-minute steps, converted to seconds below
            int quarterHourCount = (firstByte << 16) + (secondByte << 8) + thirdByte;
            // The 900L literal makes the product a long; the largest count times 900 is far beyond
            // the int range.
            return quarterHourCount * 900L - 4575744000L;
        }
    }

    /**
     * Low byte first, so 0x1234 becomes {0x34, 0x12}.
     */
    public static byte[] shortToLittleEndianBytes(short value) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array();
    }

    /**
     * Inverse of shortToLittleEndianBytes: b[0] is the low byte. Masking with 255 stops a negative
     * low byte from setting the high bits, so {0x34, 0x12} gives 0x1234. An array shorter than two
     * bytes throws.
     */
    public static short bytesToShort(byte[] b) {
        short byte0 = b[0];
        short byte1 = b[1];
        return (short)((byte1 & 255) << 8 | (byte0 & 255));
    }

    /**
     * Repeatedly widens one interval to the union of every unused interval that overlaps it, and
     * records the absorbed indices in a boxed index list. Merged results come first, followed by
     * the untouched intervals in their input order, so the output is not sorted. Example: [0,30],
     * [60,90], [25,65] gives [0,65] at j=2, then the rescan finds [60,90] and the result is
     * [0,90]. The loops are quadratic, and more so because j restarts after each merge.
     */
    public static List<Interval> mergeIntervals(List<Interval> intervals) {
        ArrayList result = new ArrayList();
        ArrayList used = new ArrayList();

        for(int i = 0; i < intervals.size(); ++i) {
            if(!used.contains(i)) {
                Interval toMerge = intervals.get(i);

                for(int j = 0; j < intervals.size(); ++j) {
                    if(i != j && !used.contains(j)) {
                        Interval other = intervals.get(j);
                        // Only the growing interval must have start before end; an unused interval
                        // that fails this test can still be absorbed when the growing interval
                        // overlaps it.
                        if(toMerge.start < toMerge.end && rangesOverlap(toMerge.start, toMerge.end, other.start, other.end)) {
                            int fromHour = toMerge.start < other.start?toMerge.start:other.start;
                            int toHour = toMerge.end > other.end?toMerge.end:other.end;
                            Interval newInterval = new Interval(fromHour, toHour);
                            toMerge = newInterval;
                            used.add(i);
                            used.add(j);
                            // Resets the scan to j = 0 after the increment, because the widened
                            // interval may now overlap intervals that were checked earlier and
                            // rejected.
                            j = -1;
                        }
                    }
                }
                // An index that never merged is left for the loop below. A merged result equal (by
                // Interval's equals) to one already added is not added again.
                if(used.contains(i) && !result.contains(toMerge)) {
                    result.add(toMerge);
                }
            }
        }

        for(int k = 0; k < intervals.size(); ++k) {
            if(!used.contains(k)) {
                result.add(intervals.get(k));
            }
        }

        return result;
    }

    /**
     * Returns a triple of (parts of current not covered by any intersection, parts of old not
     * covered, pairwise intersections). Both inputs are sorted in place, so the caller's lists are
     * reordered. When either list is empty, the input lists themselves are placed in the result
     * instead of copies.
     */
    public static IntervalTriple computeIntervalDifference(List<Interval> current, List<Interval> old) {
        Collections.sort(current);
        Collections.sort(old);
        if(current.size() == 0 && old.size() == 0) {
            return new IntervalTriple(new ArrayList(), new ArrayList(), new ArrayList());
        } else if(current.size() == 0) {
            return new IntervalTriple(new ArrayList(), old, new ArrayList());
        } else if(old.size() == 0) {
            return new IntervalTriple(current, new ArrayList(), new ArrayList());
        } else {
            ArrayList intersections = new ArrayList();
            Iterator currentEVs = current.iterator();

            while(currentEVs.hasNext()) {
                Interval currentInterval = (Interval) currentEVs.next();
                Iterator oldEVs = old.iterator();

                while(oldEVs.hasNext()) {
                    Interval oldInterval = (Interval) oldEVs.next();
                    // Each overlapping pair adds one intersection from the later start to the
                    // earlier end. Touching intervals such as current [0,60] and old [60,120] add
                    // the zero-length [60,60].
                    if(currentInterval.start < currentInterval.end && rangesOverlap(currentInterval.start, currentInterval.end, oldInterval.start, oldInterval.end)) {
                        int newEvent = Math.max(currentInterval.start, oldInterval.start);
                        int leftEV = Math.min(currentInterval.end, oldInterval.end);
                        intersections.add(new Interval(newEvent, leftEV));
                    }
                }
            }

            if(intersections.size() == 0) {
                return new IntervalTriple(current, old, new ArrayList());
            } else {
                // count - 1 is the index of the last intersection. Each remainder piece runs from
                // the end of one intersection to the start of the next one, or to the interval's
                // own end after the last intersection.
                Collections.sort(intersections);
                int count = intersections.size();
                ArrayList currentRemainders = new ArrayList();
                currentEVs = current.iterator();

                Interval oldEV;
                // Example: current [0,100] with intersections [20,40] and [60,80] gives [0,20]
                // before the first, [40,60] up to the next intersection, and [80,100] after the
                // last. Pieces for which isEmpty is true are dropped. A current interval that
                // meets no intersection is kept whole.
                while(currentEVs.hasNext()) {
                    Interval currentInterval = (Interval)currentEVs.next();
                    boolean overlapped = false;

                    for(int i = 0; i < intersections.size(); ++i) {
                        oldEV = (Interval)intersections.get(i);
                        if(currentInterval.start < currentInterval.end && rangesOverlap(currentInterval.start, currentInterval.end, oldEV.start, oldEV.end)) {
                            // Only the first overlapping intersection produces the leading piece;
                            // the later pieces are covered by the after-pieces of earlier
                            // intersections.
                            if(!overlapped) {
                                Interval before = new Interval(currentInterval.start, oldEV.start);
                                if(!before.isEmpty()) {
                                    currentRemainders.add(before);
                                }
                            }

                            int endTime;
                            if(i != count - 1) {
                                Interval interval = (Interval)intersections.get(i + 1);
                                endTime = currentInterval.end < interval.start?currentInterval.end:interval.start;
                            } else {
                                endTime = currentInterval.end;
                            }

                            Interval after = new Interval(oldEV.end, endTime);
                            if(!after.isEmpty()) {
                                currentRemainders.add(after);
                            }

                            overlapped = true;
                        }
                    }

                    if(!overlapped) {
                        currentRemainders.add(currentInterval);
                    }
                }

                ArrayList oldRemainders = new ArrayList();
                Iterator oldIterator = old.iterator();

                // Same walk as for current, applied to the old list. For old [20,40] against
                // intersection [20,40], the leading piece [20,20] and the trailing piece [40,40]
                // are both dropped when isEmpty reports them empty.
                while(oldIterator.hasNext()) {
                    Interval oldInterval = (Interval)oldIterator.next();
                    boolean oldOverlapped = false;

                    for(int i = 0; i < intersections.size(); ++i) {
                        oldEV = (Interval)intersections.get(i);
                        if(oldInterval.start < oldInterval.end && rangesOverlap(oldInterval.start, oldInterval.end, oldEV.start, oldEV.end)) {
                            if(!oldOverlapped) {
                                Interval oldInterval1 = new Interval(oldInterval.start, oldEV.start);
                                if(!oldInterval1.isEmpty()) {
                                    oldRemainders.add(oldInterval1);
                                }
                            }

                            int endInt;
                            if(i != count - 1) {
                                Interval mergeIndex = (Interval)intersections.get(i + 1);
                                endInt = oldInterval.end < mergeIndex.start?oldInterval.end:mergeIndex.start;
                            } else {
                                endInt = oldInterval.end;
                            }

                            Interval oldInterval2 = new Interval(oldEV.end, endInt);
                            if(!oldInterval2.isEmpty()) {
                                oldRemainders.add(oldInterval2);
                            }

                            oldOverlapped = true;
                        }
                    }
                    if(!oldOverlapped) {
                        oldRemainders.add(oldInterval);
                    }
                }

                return new IntervalTriple(currentRemainders, oldRemainders, intersections);
            }
        }
    }

    /**
     * Expands a daily window into duty-cycle on-intervals, in minutes since midnight (1440 per
     * day). onTime is the on-length, and offTime is turned into the full period (on plus off).
     * Example: start 60, end 300, on 30, off 90 gives period 120 and span 240, so ceil(240/120) =
     * 2 starts at 60 and 180 and the result is [60,90], [180,210]. An end that is not after the
     * start is taken as wrapping past midnight and handled in two parts. The result is sorted by
     * Interval's natural order.
     */
    public static List<Interval> computeDutyIntervals(Schedule schedule) {
        ArrayList result = new ArrayList();

        int onTime = schedule.onTime;//Duration On
        int offTime = onTime + schedule.offTime;
        // A zero period, with both on and off at zero, is treated as always on: one on-interval
        // per day-length period.
        if(offTime == 0) {
            onTime = 1440;
            offTime = 1440;
        }

        if(schedule.end > schedule.start) {
            int mergedIntervals = 0;
            int stopIndex = schedule.end - schedule.start;
            // An on-length longer than the window becomes a single interval covering the window:
            // start 60, end 100, on 60 gives one interval [60,100].
            if(onTime > stopIndex) {
                onTime = stopIndex;
                offTime = stopIndex;
            }

            if(offTime > stopIndex) {
                offTime = stopIndex;
            }

            // ceil counts a trailing partial period, so its start is still produced, and its end
            // is clamped below if needed.
            double eventCount = Math.ceil((double)stopIndex / (double)offTime);
            ArrayList intervals = new ArrayList();

            int to;
            for(int k = 0; (double)k < eventCount; ++k) {
                to = k * offTime + schedule.start;
                intervals.add(Integer.valueOf(to));
            }

            ArrayList endTimes = new ArrayList();

            for(to = 0; to < intervals.size(); ++to) {
                endTimes.add(Integer.valueOf(((Integer)intervals.get(to)).intValue() + onTime));
            }

            int last = 0;
            if(endTimes.size() != 0) {
                last = ((Integer)endTimes.get(endTimes.size() - 1)).intValue();
            }

            // Only the last end can pass the window. Start 0, end 100, on 30, off 10 gives ends
            // 30, 70 and 110, and 110 is replaced by 100.
            if(last > schedule.end) {
                endTimes.remove(endTimes.size() - 1);
                endTimes.add(Integer.valueOf(schedule.end));
            }

            // mergedIntervals is always 0 here, so every start is paired with its end.
            for(to = mergedIntervals; to < intervals.size(); ++to) {
                int endTime = ((Integer)endTimes.get(to)).intValue();
                result.add(new Interval(((Integer)intervals.get(to)).intValue(), endTime));
            }
        } else {
            // the range wraps past midnight: first fill up to 1440, then from 0 to the end
            int firstIndex = 0;
            // The part before midnight runs from start to 1440 with the same clamping as the
            // non-wrapping branch; firstOnTime and firstOffTime keep the original values for the
            // part after midnight.
            int stopIndex = 1440 - schedule.start;
            int firstOnTime;
            int firstOffTime;
            if(onTime > stopIndex) {
                firstOffTime = stopIndex;
                firstOnTime = firstOffTime;
            } else {
                firstOnTime = onTime;
                firstOffTime = offTime;
            }

            if(firstOffTime > stopIndex) {
                firstOffTime = stopIndex;
            }

            double cycleCount = Math.ceil((double)stopIndex / (double)firstOffTime);
            ArrayList startTimes = new ArrayList();

            for(int k = 0; (double)k < cycleCount; ++k) {
                startTimes.add(Integer.valueOf(k * firstOffTime + schedule.start));
            }

            ArrayList endTimes = new ArrayList();

            for(int k = 0; k < startTimes.size(); ++k) {
                endTimes.add(Integer.valueOf(((Integer)startTimes.get(k)).intValue() + firstOnTime));
            }

            // Clamps the last pre-midnight end to 1440, the end of the day.
            if(((Integer)endTimes.get(endTimes.size() - 1)).intValue() > 1440) {
                endTimes.remove(endTimes.size() - 1);
                endTimes.add(Integer.valueOf(1440));
            }

            for(int k = 0; k < startTimes.size(); ++k) {
                int endTime = ((Integer)endTimes.get(k)).intValue();
                // Skips any start that does not lie before its end, so no empty intervals are
                // added.
                if(((Integer)startTimes.get(k)).intValue() < endTime) {
                    result.add(new Interval(((Integer)startTimes.get(k)).intValue(), endTime));
                }
            }

            // From here on, the part after midnight is laid out over the window 0 to end, with
            // on-length and period clamped to that window.
            if(onTime > schedule.end) {
                onTime = schedule.end;
                offTime = onTime;
            }

            if(offTime > schedule.end) {
                offTime = schedule.end;
            }

            double nextDayCount = Math.ceil((double)schedule.end / (double)offTime);
            int firstEnd = 0;
            int cycleOn = 0;
            ArrayList nextStartTimes;
            // In cycle mode the phase carries across midnight. cycleOn begins as the minutes left
            // in the day after the last pre-midnight start. If a whole on-period fit before
            // midnight, the next start is delayed by the unused rest of the period: start 1380, on
            // 30, off 30 gives 60 left, so 30 + 30 - 60 = 0. Otherwise firstEnd becomes the
            // remainder of the on-period that was cut at midnight.
            if(schedule.dutyType == RepeatMode.cycle) {
                cycleOn = 1440 - ((Integer)startTimes.get(startTimes.size() - 1)).intValue();
                firstEnd = schedule.onTime;
                if(cycleOn >= firstEnd) {
                    cycleOn = firstEnd + schedule.offTime - cycleOn;
                    firstEnd = 0;
                } else {
                    firstEnd -= cycleOn;
                    cycleOn = 0;
                }
            }

            nextStartTimes = new ArrayList();

            // In any other mode cycleOn stays 0, so the part after midnight always starts at
            // minute 0 with a fresh period.
            for(int k = 0; (double)k < nextDayCount; ++k) {
                int startTime = k * offTime + cycleOn;
                nextStartTimes.add(Integer.valueOf(startTime));
            }

            ArrayList nextEndTimes = new ArrayList();

            for(int k = 0; k < nextStartTimes.size(); ++k) {
                int time = ((Integer)nextStartTimes.get(k)).intValue();
                // Only the first start after midnight uses firstEnd, so the split on-period ends
                // early. Example: start 1420, end 120, on 40, off 20 gives [1420,1440] before
                // midnight, and then [0,20] and [60,100] after it.
                nextEndTimes.add((Integer)(firstEnd != 0 && time == ((Integer)nextStartTimes.get(0)).intValue()?Integer.valueOf(firstEnd): Integer.valueOf(((Integer)nextStartTimes.get(k)).intValue() + onTime)));
            }

            // As before midnight, only the last end is clamped to the window's end.
            if(((Integer)nextEndTimes.get(nextEndTimes.size() - 1)).intValue() > schedule.end) {
                nextEndTimes.remove(nextEndTimes.size() - 1);
                nextEndTimes.add(Integer.valueOf(schedule.end));
            }

            for(int k = firstIndex; k < nextStartTimes.size(); ++k) {
                int endTime = ((Integer)nextEndTimes.get(k)).intValue();
                if(((Integer)nextStartTimes.get(k)).intValue() < endTime) {
                    result.add(new Interval(((Integer)nextStartTimes.get(k)).intValue(), endTime));
                }
            }
        }

        Collections.sort(result);
        return result;
    }

    /**
     * Returns 24 lists, one per hour; list h holds the pieces that lie wholly within minutes
     * [h*60, h*60+60]. Each input interval is first cut at every hour mark strictly inside it, so
     * [50,130] becomes [50,60], [60,120] and [120,130], which go to hours 0, 1 and 2. Every step
     * is logged through Log.e whatever the logging flags are set to.
     */
    public static List<List<Interval>> groupIntervalsByHour(List<Interval> onIntervals) {

        for (Interval s : onIntervals) {
            Log.e(" ScheduleUtility ", "[schedule] get onInterval "+s.start+" end: " +s.end);
        }

        List<Integer> listAllHour=new ArrayList<>();
        // Hour marks in minutes: 0, 60, …, 1380.
        for (int i = 0; i <= 23 ; i++) {
            listAllHour.add(i*60);
        }
        List<List<Interval>> onIntervalsPerHour=new ArrayList<>();

        //get hours between start and end
        List<Interval> listSelectedOnInterval=new ArrayList<>();
        for (Interval interval : onIntervals) {
            List<Integer> hoursInsideOnInverval = new ArrayList<>();
            for (Integer hourInMinute: listAllHour) {
                Log.e(" ScheduleUtility ", "[schedule] hourInMinute "+hourInMinute+" start: " +interval.start+" end:"+interval.end);
                // Marks equal to an interval's start or end are excluded, so [0,60] is not cut and
                // lands in hour 0 only.
                if(hourInMinute > interval.start && hourInMinute< interval.end){
                    hoursInsideOnInverval.add(hourInMinute);
                }
            }
            Log.e(" ScheduleUtility ", "[schedule] hoursInsideOnInverval "+hoursInsideOnInverval.size()+" hoursInsideOnInverval "+hoursInsideOnInverval);
            if(hoursInsideOnInverval.size()==0){
                listSelectedOnInterval.add(interval);
            }else{
                Collections.sort(hoursInsideOnInverval);
                int value = 0;
                for (Integer hourInMinute:hoursInsideOnInverval) {
                    Log.e(" ScheduleUtility ", "[schedule] value "+value+" hoursInsideOnInverval start:" +interval.start+" end:"+interval.end);
                    // One mark inside gives two pieces. With more marks, the first piece runs from
                    // the start to the first mark, the middle pieces from mark to mark, and the
                    // last mark also closes the piece that runs to the interval's end.
                    if(value==0 && value==hoursInsideOnInverval.size()-1){
                        listSelectedOnInterval.add(new Interval(interval.start,hourInMinute));
                        listSelectedOnInterval.add(new Interval(hourInMinute,interval.end));
                    }else if(value==0){
                        listSelectedOnInterval.add(new Interval(interval.start,hourInMinute));
                    }else if(value==hoursInsideOnInverval.size()-1){
                        listSelectedOnInterval.add(new Interval(hoursInsideOnInverval.get(value-1),hourInMinute));
                        listSelectedOnInterval.add(new Interval(hourInMinute,interval.end));
                    }else{
                        listSelectedOnInterval.add(new Interval(hoursInsideOnInverval.get(value-1),hourInMinute));
                    }
                    value++;
                }
            }
        }

        Log.e(" ScheduleUtility ", "[schedule] onInterval start will call === "+onIntervals.size());
        for (Interval interval: listSelectedOnInterval) {

            Log.e(" ScheduleUtility ", "[schedule] onInterval start:" +interval.start+" end:"+interval.end+" splitOnIntervals "+listSelectedOnInterval.size());
        }

        for (int hour: listAllHour) {
            List<Interval> splitOnIntervals=new ArrayList<>();
            for (Interval interval: listSelectedOnInterval) {
                // A piece is filed under an hour only when both its ends lie within that hour, so
                // the hour-mark cuts above are needed for a long interval to be placed at all.
                if(interval.start >= hour && interval.end <= (hour+60)){
                    splitOnIntervals.add(interval);
                }
            }
            Log.e(" ScheduleUtility ", "[schedule] onInterval start added:" +splitOnIntervals);
            onIntervalsPerHour.add(splitOnIntervals);
        }

        Log.e(" ScheduleUtility ", "[schedule] onIntervalsPerHour "+onIntervalsPerHour);

        return onIntervalsPerHour;
    }

    /**
     * Reads four bytes with b[0] as the low byte, the inverse of intToLittleEndianBytes. {0xFF,
     * 0xFF, 0xFF, 0xFF} gives -1.
     */
    public static int bytesToInt(byte[] b) {
        return (b[3] & 255) << 24 | (b[2] & 255) << 16 | (b[1] & 255) << 8 | b[0] & 255;
    }

    /**
     * Reads the same four little-endian bytes but widens them to long before shifting, so the
     * value is unsigned: {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295. Bytes after index 3 are
     * ignored.
     */
    public static long bytesToLong(byte[] b) {
        return (long)(b[3] & 255) << 24 | (long)(b[2] & 255) << 16 | (long)(b[1] & 255) << 8 | (long)(b[0] & 255);
    }

    /**
     * Builds the ordered, duplicate-free set of "dd-MMM" labels for the days a schedule is active.
     * Years come from getExtendedStartYear and getEndYear. A dayDutyType equal to "Cycle",
     * ignoring case, alternates on-days and off-days; any other type keeps every day in the range.
     * A null dayDutyType throws.
     */
    public static LinkedHashSet<String> getDutyDates(ScheduleModel schedule) {
        LinkedHashSet resultData = new LinkedHashSet();

        logInfo("Extended Merge", " check day duty type " + schedule.dayDutyType);

        if(schedule.dayDutyType.compareToIgnoreCase("Cycle")==0) {

            ArrayList rangeDays = new ArrayList();
            int startDay = schedule.startDay;
            int startMonth = schedule.startMonth;
            int endDay = schedule.endDay;
            int endMonth = schedule.endMonth;
            int startYear = getExtendedStartYear(startDay, startMonth, endDay, endMonth);
            int DutyOnDays = schedule.dutyOnDay;
            int DutyOffDays = schedule.dutyOffDay;
            int StartYear = startYear;
            int EndYear = getEndYear(endDay, endMonth);

            logVerbose("Extended Merge", "schedule id start day "+startDay+":"+startMonth+":"+StartYear + " between " + endDay+":"+endMonth+":"+EndYear + " dutyOnDays " + DutyOnDays + " dutyOffDays " + DutyOffDays);

            Calendar today = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            Date startDate = DateAndTimeUtility.makeDate(startMonth, startDay, startYear);
            Date finishDate = DateAndTimeUtility.makeDate(endMonth, endDay, EndYear);

            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);

            // Starts one day before the start date, so the first step in the loop lands on the
            // start date itself.
            cal.add(Calendar.DATE, -1);
            end.setTime(finishDate);
            // a range ending today is extended by one day
            boolean sameDay = today.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == end.get(Calendar.YEAR);
            if (sameDay) {
                finishDate = DateAndTimeUtility.makeDate(endMonth, endDay + 1, EndYear);
            }

            // Each pass moves forward a day and adds its label while the calendar was still before
            // the finish date. With both dates at the same time of day, the labels run from the
            // start date through the finish date inclusive.
            while (cal.getTime().before(finishDate)) {
                cal.add(Calendar.DATE, 1);
                rangeDays.add(DateAndTimeUtility.formatMillis(cal.getTimeInMillis(), "dd-MMM"));
            }

            // A one-day range is kept whatever the on and off counts are.
            if (rangeDays.size() == 1) {
                resultData.add((String) rangeDays.get(0));
            } else {
                boolean isDutyOn = true;
                int daysCount = 0;

                // alternately add a block of duty-on days and remove a block of duty-off days
                for (int i = 0; i < rangeDays.size(); ) {
                    int rangeEnd;
                    if(isDutyOn){
                        daysCount=i+DutyOnDays;

                        rangeEnd=daysCount;
                        // Clamps the last on-block to the end of the range; copyOfRange would
                        // otherwise pad the copy with nulls, and toString on a null would throw.
                        if(rangeEnd>rangeDays.size())
                            rangeEnd=rangeDays.size();

                        Object[] dateRangeArray = Arrays.copyOfRange(rangeDays.toArray(), i, rangeEnd);
                        ArrayList<String> dateRangeValue = new ArrayList<String>();
                        for (Object o : dateRangeArray) {
                            dateRangeValue.add(o.toString());
                        }

                        resultData.addAll(dateRangeValue);
                        logVerbose("Extended Merge", "schedule id duty on data "+dateRangeValue + " daysCount " + (daysCount - 1) + " dataRangeDays " + resultData);

                        isDutyOn=false;
                    }else {
                        daysCount=i+DutyOffDays;
                        rangeEnd=daysCount;
                        if(rangeEnd>rangeDays.size())
                            rangeEnd=rangeDays.size()-1;

                        Object[] dateRangeArray = Arrays.copyOfRange(rangeDays.toArray(), i, rangeEnd);
                        ArrayList<String> dateRangeValue = new ArrayList<String>();
                        for (Object o : dateRangeArray) {
                            dateRangeValue.add(o.toString());
                        }
                        resultData.removeAll(dateRangeValue);
                        logVerbose("Extended Merge", "schedule id duty off data "+dateRangeValue + " daysCount " + (daysCount - 1) + " dataRangeDays " + resultData);

                        isDutyOn=true;
                    }

                    // Moves the index to the first day of the next block, which always begins
                    // right after this block's end.
                    i=daysCount;
                }

            }
        }else{
            // Same date walk as the cycle branch, but every label in the range is kept.
            ArrayList rangeDays = new ArrayList();
            int startDay = schedule.startDay;
            int startMonth = schedule.startMonth;
            int endDay = schedule.endDay;
            int endMonth = schedule.endMonth;
            int startYear = getExtendedStartYear(startDay, startMonth, endDay, endMonth);
            int EndYear = getEndYear(endDay, endMonth);

            Calendar today = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            Date startDate = DateAndTimeUtility.makeDate(startMonth, startDay, startYear);
            Date finishDate = DateAndTimeUtility.makeDate(endMonth, endDay, EndYear);

            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);

            cal.add(Calendar.DATE, -1);
            end.setTime(finishDate);
            // a range ending today is extended by one day
            boolean sameDay = today.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == end.get(Calendar.YEAR);
            if (sameDay) {
                finishDate = DateAndTimeUtility.makeDate(endMonth, endDay + 1, EndYear);
            }

            while (cal.getTime().before(finishDate)) {
                cal.add(Calendar.DATE, 1);
                rangeDays.add(DateAndTimeUtility.formatMillis(cal.getTimeInMillis(), "dd-MMM"));
            }
            resultData.addAll(rangeDays);

        }
        return resultData;
    }

    /**
     * Returns this year while the end date (month, day) has not yet passed today, and next year
     * once it has. Example: today 15 March with end 10 March gives next year, and an end of today
     * gives this year. endMonth is compared directly with the month value returned by
     * getCalendarField, so both must use the same numbering.
     */
    public static int getEndYear(int endDay, int endMonth) {

        int month = DateAndTimeUtility.getCalendarField(Calendar.MONTH);
        int day = DateAndTimeUtility.getCalendarField(Calendar.DATE);
        int year = DateAndTimeUtility.getCalendarField(Calendar.YEAR);
        if(month>endMonth){
            return  year+1;
        }else if(month==endMonth && day>endDay){
            return  year+1;
        }
        return year;
    }
    /**
     * Picks the year the start date belongs to, so that the range from start to end either
     * contains today or is the next one to come. Ranges whose start month is later than their end
     * month run across the new year. Zero for startDay or startMonth means no start was chosen,
     * and the current year is used. Months are compared directly with the value from
     * getCalendarField.
     */
    public static int getExtendedStartYear(int startDay, int startMonth, int endDay, int endMonth) {

        int currentMonth = DateAndTimeUtility.getCalendarField(Calendar.MONTH);
        int currentDay = DateAndTimeUtility.getCalendarField(Calendar.DATE);
        int currentYear = DateAndTimeUtility.getCalendarField(Calendar.YEAR);

        logVerbose("test", " getExtendedStartYear called "+currentMonth+" currentDay "+currentDay+" startMonth "+startMonth+" startDay "+startDay+" endMonth "+endMonth + " endDay "+endDay);

        // Case 0: a start date was selected
        if(startDay!=0 && startMonth!=0){

            // Case 1: start date and end date are the same
           if(startDay==endDay && startMonth==endMonth){
               logVerbose("test", "getExtendedStartYear called called ==>"+1);
               // A one-day range that is today or later this year uses the current year; one that
               // has already passed moves to next year.
               if(currentMonth<=startMonth){
                   logVerbose("test", "getExtendedStartYear called called ==>"+2);
                   if(currentDay<=startDay)
                       return currentYear;
                   else
                       return  currentYear+1;
               }else{
                   return  currentYear+1;
               }
           }else{

               // Case 2: current month is before startMonth
               if(currentMonth < startMonth){

                   // Example: today 10 January, start 1 November, end 28 February. Start is after
                   // end, so the range began last November and is still running, which gives
                   // currentYear - 1.
                   if(currentMonth < endMonth){
                       if(startMonth < endMonth){
                           // Case 2.1: startMonth is before endMonth
                           return currentYear;
                       }else if(startMonth > endMonth){
                           // Case 2.2: startMonth is after endMonth
                           return  currentYear - 1;
                       }else{
                           // Case 2.3: startMonth and endMonth are the same
                           if(startDay < endDay){
                               return  currentYear;
                           }else if(startDay > endDay){
                               return  currentYear - 1;
                           }else{
                               return  currentYear;
                           }
                       }
                   }else if(currentMonth > endMonth){
                       // Today falls between an end month that has passed and a start month still
                       // to come, so the next start is this year.
                       return  currentYear;
                   }else{
                       // Case 2.4: current month and endMonth are the same
                       if(currentDay < endDay){
                            return  currentYear - 1;
                       }else if(currentDay > endDay){
                           return currentYear;
                       }else{
                           return currentYear - 1;
                       }
                   }
               }else if(currentMonth > startMonth){
                    // Case 3: current month is after startMonth
                   logVerbose("test", "getExtendedStartYear called called ==>"+4);
                   // Today is after the start month and before the end month, so the range that
                   // started this year is running.
                   if(currentMonth < endMonth){
                       // Case 3.1: current month is before endMonth
                       return  currentYear;
                   }else if(currentMonth > endMonth){
                       // Case 3.2: current month is after endMonth
                       if(startMonth < endMonth){
                           // 3.2.1: startMonth is before endMonth
                           return  currentYear + 1;
                       }else if(startMonth > endMonth) {
                           // 3.2.2: startMonth is after endMonth
                           return currentYear;
                       }else{
                           // 3.2.3: startMonth and endMonth are the same
                           if(startDay < endDay){
                               return  currentYear + 1;
                           }else if(startDay > endDay){
                                return currentYear;
                           }else {
                               return currentYear + 1;
                           }
                       }
                   }else{
                       // Case 3.3: current month is the same as endMonth
                       if(currentDay < endDay){
                           return  currentYear;
                       }else if(currentDay > endDay){
                           return  currentYear + 1;
                       }else{
                           return  currentYear;
                       }
                   }
               }else {
                   // Case 4: current month is the same as startMonth
                   logVerbose("test", "getExtendedStartYear called called ==>"+5);
                   // Case 4.1: current month is before endMonth
                   if(currentMonth < endMonth){
                       return  currentYear;
                   }else
                    // Case 4.2: current month is after endMonth
                    if(currentMonth > endMonth){
                       return  currentYear;
                   }else{
                        // Case 4.3: current month is the same as endMonth
                        if(currentDay < startDay){
                            // Case 4.3.1: current day is before startDay
                             if(currentDay < endDay){
                                 if(startDay > endDay){
                                     return  currentYear - 1;
                                 }else{
                                     return  currentYear;
                                 }
                             }else{
                                 return  currentYear;
                             }
                        }else if(currentDay > startDay){
                            // Case 4.3.2: current day is after startDay
                            if(currentDay < endDay){
                                return  currentYear;
                            }else if(currentDay > endDay){
                                // Past both days, a range whose start day is not after its end day
                                // has ended, so it starts next year; a wrapping one is still
                                // running.
                                if(startDay <= endDay){
                                    return  currentYear + 1;
                                }else{
                                    return  currentYear;
                                }
                            }else{
                                return  currentYear;
                            }
                        }else{
                            // Case 4.3.3: current day is the same as startDay
                            if(currentDay < endDay){
                                return  currentYear;
                            }else if(currentDay > endDay){
                                if(startDay <= endDay){
                                    return  currentYear + 1;
                                }else{
                                    return  currentYear;
                                }
                            }else{
                                return  currentYear;
                            }
                        }
                   }
               }
           }
        }else{
            logVerbose("test", "getExtendedStartYear called called ==>"+6);
            return  currentYear;
        }

    }

    /**
     * Three-way comparison returning -1, 0 or 1; it does not subtract, so it cannot overflow.
     */
    public static int compareLongs(long val, long other) {
        return val < other ? -1 : (val == other ? 0 : 1);
    }

    public static int compareInts(int val, int other) {
        return val < other ? -1 : (val == other ? 0 : 1);
    }

    /**
     * Unboxes each element in list order; a null element throws NullPointerException.
     */
    public static byte[] toByteArray(List<Byte> list) {
        int size = list.size();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = list.get(i).byteValue();
        }
        return bytes;
    }

    /**
     * For a positive divisor it rounds toward negative infinity, where plain / truncates toward
     * zero: -1 and 4 give (0 / 4) - 1 = -1, and -4 and 4 give (-3 / 4) - 1 = -1.
     */
    public static long floorDivLong(long val, long other) {
        return val >= 0 ? val / other : (val + 1) / other - 1;
    }

    public static long addExact(long x, long y) {
        long r = x + y;
        // Overflow iff both arguments have the same sign and
        // the sign of the result is different from the sign of x
        if (((x ^ r) < 0) && ((x ^ y) >= 0)) {
            // Example: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, whose sign differs from x while
            // both arguments were positive, so it throws.
            throw new ArithmeticException("Addition overflows a long: " + x + " + " + y);
        }
        return r;
    }

    /**
     * The shortcuts for 1 and 0 skip the division check. Otherwise the product is divided back to
     * detect overflow.
     */
    public static long multiplyExact(long left, long right) {
        if(right == 1) {
            return left;
        } else if(left == 1) {
            return right;
        } else if(left == 0 || right == 0) {
            return 0;
        } else {
            long r = left * right;
            // Dividing back cannot catch Long.MIN_VALUE * -1, because the product wraps to
            // Long.MIN_VALUE and Long.MIN_VALUE / -1 is Long.MIN_VALUE again; that pair is tested
            // on its own.
            if(r / right != left ||
                    left == Long.MIN_VALUE && right == -1 || right == Long.MIN_VALUE && left == -1)
                throw new ArithmeticException("Multiplication overflows a long: " + left + " * " + right);
            return r;
        }
    }

    public static long multiplyLong(final long amount, final int other) {
        switch (other) {
            case 0:
                return 0;
            case 1:
                return amount;
            // Negating Long.MIN_VALUE gives Long.MIN_VALUE again, so this case must be checked
            // separately; the division check in the default case would not see it.
            case -1:
                if(amount == Long.MIN_VALUE)
                    throw new ArithmeticException("Multiplication overflows a long: " + amount + " * " + other);
                return -amount;
            default:
                long r = amount * other;
                // other is never 0, 1 or -1 here, so dividing back cannot overflow or divide by
                // zero.
                if(r / other != amount)
                    throw new ArithmeticException("Multiplication overflows a long: " + amount + " * " + other);
                return r;
        }
    }

    public static long subtractExact(long x, long y) {
        long r = x - y;
        // Overflow iff the arguments have different signs and
        // the sign of the result is different from the sign of x
        if (((x ^ r) < 0) && ((x ^ y) < 0)) {
            // Example: Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE; the arguments and the result
            // both differ in sign from x, so it throws.
            throw new ArithmeticException("Subtraction overflows a long: " + x + " - " + y);
        }
        return r;
    }

    /**
     * Narrows to int only when the value fits; 2147483648L throws instead of wrapping to a
     * negative number.
     */
    public static int toIntExact(long value) {
        if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
            throw new ArithmeticException("Calculation overflows an int: " + value);
        }
        return (int) value;
    }

    /**
     * Splits the schedules by mode, keeping their order: bat mode goes into the first list and
     * every other mode into the second. Both are returned as an IntervalPair of schedule lists.
     */
    public static IntervalPair splitByRecordingMode(ArrayList<Schedule> schedules) {
        ArrayList<Schedule> batSchedules = new ArrayList<>();
        ArrayList<Schedule> otherSchedules = new ArrayList<>();
        for (Schedule schedule : schedules) {
            if (schedule.mode == RecordingMode.bat) {
                batSchedules.add(schedule);
                continue;
            }
            otherSchedules.add(schedule);
        }
        return new IntervalPair(batSchedules, otherSchedules);
    }

    /**
     * Keeps the result in [0, mod) for a positive mod: -90 with 1440 gives (-90 + 1440) % 1440 =
     * 1350, and 1500 gives 60.
     */
    public static int positiveModInt(int value, int mod) {
        return (value % mod + mod) % mod;
    }

    /**
     * Same as positiveModInt for a long value; with a positive int mod the result fits in an int
     * before the cast.
     */
    public static int positiveModLongInt(long value, int mod) {
        return (int) ((value % mod + mod) % mod);
    }

    /**
     * Long form of the same wrap, for example -1 with 60 gives 59.
     */
    public static long positiveModLong(long value, long mod) {
        return (value % mod + mod) % mod;
    }

    /**
     * Finds one day's start and end minute. A start or end type of 0 uses the stored time
     * directly; type 1 offsets it from sunrise and any other type from sunset, adding or
     * subtracting according to the add flag. Example: sunset 1200 with startTime 30 and startAdd
     * false gives a start of 1170. The stored times are truncated to int. Sun times are fetched
     * separately for start and end.
     */
    public static Interval computeInterval(ScheduleModel schedule, Date date, Location userLocation, double zoneOffset) {
        int startHour;
        if (schedule.startType == 0) {
            startHour = (int) schedule.startTime;
        } else {
            RiseAndSetTime riseAndSetTime = DateAndTimeUtility.getRiseAndSetTimes(userLocation, zoneOffset, date);
            if (schedule.startType == 1) {
                if (!schedule.startAdd) {
                    startHour = riseAndSetTime.rise - (int) schedule.startTime;
                } else {
                    startHour = riseAndSetTime.rise + (int) schedule.startTime;
                }
            } else {
                if (!schedule.startAdd) {
                    startHour = riseAndSetTime.set - (int) schedule.startTime;
                } else {
                    startHour = riseAndSetTime.set + (int) schedule.startTime;
                }
            }
        }

        // The start wraps into [0, 1440): 1440 becomes 0, and -30 becomes 1410.
        if (startHour >= 1440) {
            startHour = startHour % 1440;
        } else if (startHour < 0) {
            startHour = startHour + 1440;
        }

        int endHour = 0;
        if (schedule.endType == 0) {

            endHour = (int) schedule.endTime;
            // A fixed end of 0 means end of day, so it is stored as 1440 and the interval covers
            // the rest of the day.
            if (endHour == 0) {
                endHour = 1440;
            }
        } else {
            RiseAndSetTime riseAndSetTime = DateAndTimeUtility.getRiseAndSetTimes(userLocation, zoneOffset, date);
            if (schedule.endType == 1) {
                if (!schedule.endAdd) {
                    endHour = riseAndSetTime.rise - (int) schedule.endTime;
                } else {
                    endHour = riseAndSetTime.rise + (int) schedule.endTime;
                }
            } else {
                if (!schedule.endAdd) {
                    endHour = riseAndSetTime.set - (int) schedule.endTime;
                } else {
                    endHour = riseAndSetTime.set + (int) schedule.endTime;
                }
            }
        }

        // Unlike the start, an end of exactly 1440 is kept, so an end at midnight stays at the end
        // of the day; only larger values wrap.
        if (endHour > 1440) {
            endHour = endHour % 1440;
        } else if (endHour < 0) {
            endHour = endHour + 1440;
        }

        Log.d("OnInterval", "calculateStartAndEndTime " + date + " schedule: " + startHour + " endType:" + endHour);

        return new Interval(startHour, endHour);
    }

    /**
     * The first byte is signed. 127 means a 4-byte total of seconds follows; any other value
     * counts quarter hours, so 8 gives 28800 seconds (+08:00) and -20 gives -05:00. Values outside
     * ZoneOffset's ±18-hour range make ofTotalSeconds throw DateTimeException.
     */
    public static ZoneOffset readTime(DataInput in) throws IOException {
        long offsetByte = (long)in.readByte();
        return offsetByte == 127L? ZoneOffset.ofTotalSeconds((int)in.readInt()):ZoneOffset.ofTotalSeconds((int)offsetByte * 15 * 60);
    }


    /**
     * Walks the directory tree depth-first and adds every regular file through addFileToZip.
     * Directories get no entries of their own, so empty directories do not appear. A missing path,
     * a non-directory, or a listing that fails and returns null is skipped without an error.
     */
    public static void addDirectoryToZip(ZipOutputStream zipOutputStream, File directory) {
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.isFile()) {
                addFileToZip(zipOutputStream, file);
            } else {
                addDirectoryToZip(zipOutputStream, file);
            }
        }
    }

    /**
     * Entries are named with file.getPath(), the path as given and not relative to any root. The
     * entry is left open: ZipOutputStream closes it on the next putNextEntry or when the stream is
     * finished, so the caller must finish or close the stream. Errors, including a duplicate entry
     * name, are printed and not thrown, and the input stream is always closed.
     */
    public static void addFileToZip(ZipOutputStream zipOutputStream, File file) {
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            zipOutputStream.putNextEntry(new ZipEntry(file.getPath()));
            int size;
            byte[] buffer = new byte[1024];
            while ((size = bis.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Builds the configuration for the saved language without storing anything or broadcasting. It
     * still sets the process-wide default Locale and changes the configuration object it gets from
     * the context's resources. Unlike setLocale, it uses setLocale from API level N upward.
     */
    public static Configuration createLocaleConfiguration(Context context) {
        String language = ScheduleUtility.getSavedLanguage(context);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        return configuration;
    }
}
