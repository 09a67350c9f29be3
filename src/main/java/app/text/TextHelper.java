/*
 * Static helpers that build strings with StringBuilder or `+`, plus helpers that append to a
 * builder the caller passes in and then log it, store it or return its text. Any builder passed in
 * is changed in place and keeps the appended text after the call, so a caller that reuses one
 * builder collects text across calls. Logging goes either through ScheduleUtility's verbose and
 * error helpers or straight to android.util.Log at debug level.
 */
package app.text;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.schedule.util.ScheduleUtility;

import app.ui.FaqFragment;

import org.threeten.bp.temporal.TemporalUnit;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {

    /**
     * initialCapacity only presizes the builder and never limits the result; ("id=", 7) gives
     * "id=7".
     */
    public static String concatStringWithInt(int initialCapacity, String left, int right) {
        return new StringBuilder(initialCapacity).append(left).append(right).toString();
    }

    public static String concatIntStringIntString(int initialCapacity, String intText, int intValue, String textText, int intValue1) {
        return new StringBuilder(initialCapacity).append(intText).append(intValue).append(textText).append(intValue1).toString();
    }

    /**
     * Joins the three strings in order; no int value is involved.
     */
    public static String concatIntAndThreeStrings(int initialCapacity, String intText, String textText, String classTypeText) {
        return new StringBuilder(initialCapacity).append(intText).append(textText).append(classTypeText).toString();
    }

    /**
     * Appends to the caller's builder, starting with a space, and returns the whole builder text,
     * including anything it held before; each object is written through its toString, so a null
     * adapter shows as "null".
     */
    public static String appendRecyclerState(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return stringBuilder.toString();
    }

    /**
     * Inserts the text of resource i at position i2, shifting later items right, then returns the
     * text of resource i3; i2 must lie between 0 and the list size or add throws.
     */
    public static String appendStringResources(FaqFragment faqFragment, int i, ArrayList arrayList, int i2, int i3) {
        arrayList.add(i2, faqFragment.getString(i));
        return faqFragment.getString(i3);
    }

    /**
     * The char is appended as a character, not a number: "1.2" and 'b' give "1.2b".
     */
    public static String appendChar(String serverVersion, char subType){
        return serverVersion + subType;
    }

    /**
     * Computes (result - max) * width + min; result 5, max 2, width 3, min 1 gives 10.
     */
    public static float interpolateValue(float result, float max, float width, float min) {
        return ((result - max) * width) + min;
    }

    /**
     * Parses the selected item's toString text; text that is not an integer throws
     * NumberFormatException.
     */
    public static int parseSpinnerInt(Spinner spinner) {
        return Integer.parseInt(spinner.getSelectedItem().toString());
    }

    public static String concatStringAndNumber(String first, int second) {
        return first + second;
    }

    /**
     * The fragment is written through its toString, between the two strings.
     */
    public static String concatStringFragmentString(String apkSavedFilePath, Fragment fragment, String s) {
        return apkSavedFilePath + fragment + s;
    }

    public static String concatTwoStrings(String safeName, String extension) {
        return safeName + extension;
    }

    public static String concatThreeStrings(String creaturesDirectory, String tempDirectory, String fileCopyLeafName) {
        return creaturesDirectory + tempDirectory + fileCopyLeafName;
    }

    public static String concatStringWithItem(String calCount, TemporalUnit item) {
        return calCount + item;
    }

    /**
     * The builder keeps both appended strings after the call.
     */
    public static String appendTwoStrings(StringBuilder context, String a, String b) {
        context.append(a);
        context.append(b);
        return context.toString();
    }

    /**
     * Adds the parser's position text, then the suffix, to the existing builder contents.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder buf, String suffix) {
        buf.append(parser.getPositionDescription());
        buf.append(suffix);
        return buf.toString();
    }

    /**
     * i only presizes the builder; the returned builder can take further appends.
     */
    public static StringBuilder startBuilderWithFour(int i, String gpsInterval1, String gpsInterval2, String gpsInterval3, String gpsInterval4) {
        return new StringBuilder(i).append(gpsInterval1).append(gpsInterval2).append(gpsInterval3).append(gpsInterval4);
    }

    public static StringBuilder newBuilderWith(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderWithIntSuffix(String errorPrefix, int t_lon, String s) {
        return new StringBuilder().append(errorPrefix).append(t_lon).append(s);
    }

    /**
     * String.valueOf turns a null s into "null", so null plus 2 gives 6.
     */
    public static int getLengthPlus(String s, int t_lon) {
        return String.valueOf(s).length() + t_lon;
    }

    public static StringBuilder newBuilderFive(String t_month, int t_month1, String t_day, int t_day1, String t_utc) {
        return new StringBuilder().append(t_month).append(t_month1).append(t_day).append(t_day1).append(t_utc);
    }

    public static StringBuilder newBuilderWithLong(String longitudesha, long mLongitude, String  t_lon) {
        return new StringBuilder().append(longitudesha).append(mLongitude).append(t_lon);
    }

    public static StringBuilder newBuilderThree(String t_year, String t_month, String t_day) {
        return new StringBuilder().append(t_year).append(t_month).append(t_day);
    }

    public static void setWindowBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * The builder's full text, not only the int, is stored under key, and the builder keeps the
     * appended digits.
     */
    public static void putBuilderValue(StringBuilder selection, int longitudes, ContentValues values, String key) {
        selection.append(longitudes);
        values.put(key, selection.toString());
    }

    /**
     * Appends the int, then logs the whole builder at verbose level through ScheduleUtility.
     */
    public static void logIntMessage(StringBuilder progressString, int progress, String tag) {
        progressString.append(progress);
        ScheduleUtility.logVerbose(tag, progressString.toString());
    }

    /**
     * The fragment's toString is appended and the builder is logged with Log.d.
     */
    public static void logFragment(StringBuilder dialogTransactionTag, Fragment progressDialogFragment, String tag) {
        dialogTransactionTag.append(progressDialogFragment);
        Log.d(tag, dialogTransactionTag.toString());
    }

    public static void logAppended(StringBuilder message, String value, String tag) {
        message.append(value);
        ScheduleUtility.logVerbose(tag, message.toString());
    }

    /**
     * Same as logAppended but logs at error level.
     */
    public static void logAppendedError(StringBuilder message, String value, String tag) {
        message.append(value);
        ScheduleUtility.logError(tag, message.toString());
    }

    /**
     * Appends both strings in order, then logs the combined text at error level.
     */
    public static void logTwoAppended(StringBuilder command, String subtype, String callback, String tag) {
        command.append(subtype);
        command.append(callback);
        ScheduleUtility.logError(tag, command.toString());
    }

    /**
     * The two appends change only the caller's builder; the return value is list item index, which
     * throws if index is out of range.
     */
    public static Object getListItemAfterAppend(StringBuilder sb, String timerInterval, String priority, List list, int index) {
        sb.append(timerInterval);
        sb.append(priority);
        return list.get(index);
    }

    /**
     * A boolean is appended as "true" or "false".
     */
    public static void logBoolean(StringBuilder message, boolean value, String tag) {
        message.append(value);
        Log.d(tag, message.toString());
    }

    public static void logBooleanVerbose(StringBuilder message, boolean value, String tag) {
        message.append(value);
        ScheduleUtility.logVerbose(tag, message.toString());
    }
}
