/*
 * Estimates the date on which a recorder program drains its battery or fills its memory card, by
 * stepping through each day from a start date. Both AsyncTasks build the same set of intervals for
 * each day. Schedules are filtered by the delay start and their duty dates, turned into intervals
 * through ScheduleUtility, split by recording mode, merged, and differenced into three interval
 * lists. BatteryLifeTask subtracts each day's consumption from a capacity, while CardLifeTask
 * subtracts each day's recording size from the card size. Both format their result with the shared
 * static dateFormat, which refreshLanguage replaces to match the app locale, so it must run before
 * the tasks for month names to be localized. Results reach the ScheduleDialog on the main thread,
 * and null means the program lacks a location it needs.
 */
package app.estimate;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.programs.ScheduleDialog;
import app.device.RecorderModes;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;
import app.recorder.model.Interval;
import app.recorder.model.IntervalPair;
import app.recorder.model.IntervalTriple;
import app.recorder.model.Schedule;
import app.schedule.util.ScheduleUtility;
import app.settings.option.ChannelMode;
import app.util.AppUtils;
import gps.listener.Marker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class LifeEstimator
{
    public static String language;
    /**
     * Keeps US month names until refreshLanguage replaces it. Both tasks read this shared field
     * when they format their result.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);


    /**
     * Only the language part of the primary locale counts, so "fr-CA" gives French month names and
     * any language other than Spanish or French falls back to US. Returns the same code it stores
     * in language.
     */
    public static String refreshLanguage(){
        int sdk = Build.VERSION.SDK_INT;
        Locale singleLocaleDeprecated;
        // From API 24 the configuration holds a list of locales and the first is used. Older
        // versions expose a single locale field instead.
        if(sdk >= 24){
            singleLocaleDeprecated =  AppDelegate.instance.getResources().getConfiguration().getLocales().get(0);
        }else {
            singleLocaleDeprecated = AppDelegate.instance.getResources().getConfiguration().locale;
        }
        String langCode = singleLocaleDeprecated.getLanguage();
        language = langCode;
        if(language.compareToIgnoreCase("es")==0){
           dateFormat = new SimpleDateFormat("MMM dd, yyyy", new Locale("es","ES"));
        }else if(language.compareToIgnoreCase("fr")==0){
            dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.FRENCH);
        }else{
            dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        }
        return language;
    }




    /**
     * Each execution works on local copies of the fields, so the fields themselves are unchanged
     * when a run finishes.
     */
    public static class BatteryLifeTask extends AsyncTask <String, Integer, String> {
        public ProgramModel program;
        /**
         * Expressed in the same units as the per-day consumption subtracted in doInBackground.
         */
        public double batteryCapacity;
        public double zoneOffset;
        public double acousticSampleRate;
        public double batSampleRate;
        public Date startDate;
        /**
         * Declared as Marker but always set from a ScheduleDialog, which onPostExecute casts it
         * back to.
         */
        public Marker listener;

        public BatteryLifeTask(ProgramModel program,
                               double batteryCapacity,
                               Date startDate,
                               double zoneOffset,
                               double acousticSampleRate,
                               double batSampleRate,
                               ScheduleDialog listener) {
            this.program = program;
            this.batteryCapacity = batteryCapacity;
            this.startDate = startDate;
            this.zoneOffset = zoneOffset;
            this.acousticSampleRate = acousticSampleRate;
            this.batSampleRate = batSampleRate;
            this.listener = listener;
        }

        @Override
        public  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // The loop below runs with i from 0 to 1095 inclusive, which gives 1096 dates, the
            // start date included.
            int daysToCheck = 1095;

            /*
             * We will check daysToCheck days after the start date.
             * If the battery runs out before that, that date is returned,
             * otherwise the last checked date prefixed with the "past" text.
             */
            LinkedHashSet<String> dataRangeDays;
            ProgramModel program = this.program;
            double batteryCapacity = this.batteryCapacity;
            double zoneOffset = this.zoneOffset;
            double acousticSampleRate = this.acousticSampleRate;
            double batSampleRate = this.batSampleRate;

            ArrayList <Date> dates = new ArrayList<>();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(startDate);

            // Calendar.add rolls over months and years, and every date keeps the time of day of
            // startDate.
            for(int i = 0; i <= daysToCheck; i++) {
                dates.add(calendar.getTime());

                calendar.add(Calendar.DATE, 1);
            }

            double modeConsumption = 0.0;
            // Mode 4 takes its rate from sampleRateOffsets and every other mode from
            // sampleRateGains. A sample rate missing from the table leaves the rate at 0.0, so
            // that part of the recording costs nothing.
            if(program.getMode() == 4) {
                if(AppUtils.sampleRateOffsets.containsKey(acousticSampleRate)) {
                    Double tmp = AppUtils.sampleRateOffsets.get(acousticSampleRate);
                    modeConsumption = tmp != null ? tmp : 0.0;
                }
            }
            else {
                if(AppUtils.sampleRateGains.containsKey(acousticSampleRate)) {
                    Double tmp = AppUtils.sampleRateGains.get(acousticSampleRate);
                    modeConsumption = tmp != null ? tmp : 0.0;
                }
            }

            // Both rates are keyed by batSampleRate. A missing key likewise leaves the rate at
            // 0.0.
            double freqModeConsumption = 0.0, freqModeOffsetConsumption = 0.0;
            if(AppUtils.highRateGains.containsKey(batSampleRate)) {
                Double tmp = AppUtils.highRateGains.get(batSampleRate);
                freqModeConsumption = tmp != null ? tmp : 0.0;
            }
            if(AppUtils.highRateOffsets.containsKey(batSampleRate)) {
                Double tmp = AppUtils.highRateOffsets.get(batSampleRate);
                freqModeOffsetConsumption = tmp != null ? tmp : 0.0;
            }

            for(Date date : dates) {

                List<ScheduleModel> scheduleList  = program.scheduleList;
                LocationAndTimeZoneModel locationAndTimeZoneModel = program.locationAndTimeZone;
                ArrayList<Schedule> schedules = new ArrayList<>();
                Vector3 batteryUsage;
                // The check depends only on the program, not on the date, so a program without a
                // set location and with scheduleType other than 2 returns null on the very first
                // day.
                if((locationAndTimeZoneModel == null || !locationAndTimeZoneModel.isSet) && program.scheduleType != 2) {
                    ScheduleUtility.logError("ScheduleUtility", "No location data for program ");
                    batteryUsage = null;
                } else {
                    // When the model is null, which can only pass the check above when
                    // scheduleType is 2, the Location keeps its default coordinates of 0,0.
                    Location location = new Location("location");
                    if(locationAndTimeZoneModel != null) {
                        location.setLatitude(locationAndTimeZoneModel.latitude);
                        location.setLongitude(locationAndTimeZoneModel.longitude);
                    }
                    // after is strict and the parsed date falls at midnight. A day equal to the
                    // delay start is therefore recorded, and only earlier days add no schedules at
                    // all.
                    Date delayStartDate = DateAndTimeUtility.parseDate(program.getDelayStart(), "dd-MMM-yyyy");
                    boolean isBeforeDelayStart;
                    if(delayStartDate != null) {
                        isBeforeDelayStart = delayStartDate.after(date);
                    } else {
                        isBeforeDelayStart = false;
                    }
                    ScheduleUtility.logVerbose("getRecordingLength", "delayStartdateSelected " + delayStartDate + " date: " + date + " isBeforeDelayState: " + isBeforeDelayStart);
                    if(!isBeforeDelayStart) {
                        for(ScheduleModel schedule : scheduleList) {
                            // Only complete schedules are filtered by date, using a day-month key
                            // such as "05-Mar" that ignores the year. Incomplete schedules are
                            // added on every day.
                            if(schedule.isComplete()) {
                                dataRangeDays = ScheduleUtility.getDutyDates(schedule);
                                String dateToCheck = DateAndTimeUtility.formatMillis(date.getTime(), "dd-MMM");
                                ScheduleUtility.logVerbose("ScheduleUtility", "dataRangeDays for calculation RecordingLength dateToCheck " + dateToCheck + " dataRangeDays " + dataRangeDays + " is in range " + dataRangeDays.contains(dateToCheck));
                                if(!dataRangeDays.contains(dateToCheck)) {
                                    continue;
                                }
                            }
                            // durationOn and durationOff are narrowed to int when the Schedule is
                            // built, so values beyond the int range would not survive the cast.
                            Interval interval = ScheduleUtility.computeInterval(schedule, date, location, zoneOffset);
                            long durationOn = schedule.dutyOnTime;
                            long durationOff = schedule.dutyOffTime;
                            // no on/off cycle means recording the whole day
                            if(durationOn + durationOff == 0L) {
                                durationOn = 1440L;
                            }
                            schedules.add(new Schedule(schedule.mode, interval.start, interval.end, schedule.dutyType, (int) durationOn, (int) durationOff));
                        }
                    }
                    // Schedules are split by recording mode and each is expanded into its
                    // on-periods. Both lists are merged before computeIntervalDifference returns
                    // the three lists summed below.
                    IntervalPair pair = ScheduleUtility.splitByRecordingMode(schedules);
                    ArrayList<Interval> firstIntervals = new ArrayList<>();
                    for(Schedule schedule : pair.primaryIntervals) {
                        firstIntervals.addAll(ScheduleUtility.computeDutyIntervals(schedule));
                    }
                    ArrayList<Interval> secondIntervals = new ArrayList<>();
                    for(Schedule schedule : pair.secondaryIntervals) {
                        secondIntervals.addAll(ScheduleUtility.computeDutyIntervals(schedule));
                    }
                    IntervalTriple threeIntervals = ScheduleUtility.computeIntervalDifference(ScheduleUtility.mergeIntervals(firstIntervals), ScheduleUtility.mergeIntervals(secondIntervals));
                    List<Interval> first = threeIntervals.firstList;
                    List<Interval> second = threeIntervals.secondList;
                    List<Interval> third = threeIntervals.thirdList;
                    // lengths in seconds
                    double firstLength = 0.0;
                    // Interval bounds are in minutes, so an interval from 300 to 420 adds 120 × 60
                    // = 7200 seconds.
                    for(int i = 0; i < first.size(); i++) {
                        firstLength += (double) ((first.get(i).end - first.get(i).start) * 60);
                    }
                    double secondLength = 0.0;
                    for(int i = 0; i < second.size(); i++) {
                        secondLength += (double) ((second.get(i).end - second.get(i).start) * 60);
                    }
                    double thirdLength = 0.0;
                    for(int i = 0; i < third.size(); i++) {
                        thirdLength += (double) ((third.get(i).end - third.get(i).start) * 60);
                    }
                    batteryUsage = new Vector3();
                    batteryUsage.x = firstLength;
                    batteryUsage.y = secondLength;
                    batteryUsage.z = thirdLength;
                }

                if(batteryUsage == null) {
                    return null;
                }
                // Ten percent of the first list's time is charged at freqModeConsumption and the
                // other ninety percent at freqModeOffsetConsumption.
                double recordingLength = batteryUsage.x;
                double sampleRateLength = batteryUsage.x * 0.1;

                double modeLength = batteryUsage.y + batteryUsage.z;
                // Idle time is the rest of the 86400-second day. With 3600 s of recording and 7200
                // s of mode time, the idle time is 75600 s.
                double idleLength = 60 * 60 * 24 - (recordingLength + modeLength);

                // RecorderModes.LOW_SLEEP_MODE idles at 1.8 per second and every other mode at
                // 3.0.
                double sleepCurrent = program.getMode() != RecorderModes.LOW_SLEEP_MODE ? 3.0 : 1.8;

                double consumedThisDay = 0.0;

                // batteryCapacity is deducted from computation of the day's usage.
                consumedThisDay += (recordingLength - sampleRateLength) * freqModeOffsetConsumption;
                consumedThisDay += (sampleRateLength) * freqModeConsumption;
                consumedThisDay += (modeLength * modeConsumption);
                consumedThisDay += idleLength * sleepCurrent;

                // With the numbers above and 3.0 as the sleep rate, idle time alone costs 75600 ×
                // 3.0 = 226800 that day.
                batteryCapacity -= consumedThisDay;

                // The first day on which the remaining capacity reaches zero or below is returned,
                // so a zero capacity returns the start date.
                if(batteryCapacity <= 0.0) {
                    return dateFormat.format(date);
                }
            }

            // Reached only if the battery outlasts all 1096 days. The string is the localized
            // "past" text followed by the last date.
            Date lastDate = dates.get(dates.size() - 1);

            ScheduleUtility.logError("UTIL","[1]DATE to show in battery estimation "+lastDate );
            return AppDelegate.instance.getString(R.string.past) +
                    dateFormat.format(lastDate);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        public  void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. The listener is cast to ScheduleDialog.
            if(listener != null) ((ScheduleDialog) listener).onEstimateComplete(result);
        }
    }

    /**
     * Works like BatteryLifeTask, but it subtracts recording sizes from the card size instead of
     * consumption from a capacity.
     */
    public static class CardLifeTask extends AsyncTask <String, Integer, String> {
        public ProgramModel program;
        public double cardSizeGb;
        public double zoneOffset;
        public Date startDate;
        public Marker listener;
        /**
         * Only picks the block size. cardSizeGb is the space that the recordings fill.
         */
        public int totalCardSizeGb;

        public CardLifeTask(ProgramModel program, double cardSizeGb, Date startDate, double zoneOffset, ScheduleDialog listener, int totalCardSizeGb) {
            this.program = program;
            this.startDate = startDate;
            this.cardSizeGb = cardSizeGb;
            this.zoneOffset = zoneOffset;
            this.listener = listener;
            this.totalCardSizeGb = totalCardSizeGb;
        }

        @Override
        public  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String  doInBackground(String... params) {
            int daysToCheck = 1095;

            /*
             * We will check daysToCheck days after the start date.
             * If the card is full before that, that date is returned,
             * otherwise the last checked date prefixed with the "past" text.
             */
            ProgramModel program = this.program;
            double cardSize = this.cardSizeGb, zoneOffset;
            // Converts decimal gigabytes, so 32 becomes 3.2e10, which matches the sizes computed
            // per interval below.
            cardSize = cardSize * Math.pow(10, 9);

            Date startDate = this.startDate;
            zoneOffset = this.zoneOffset;
            int totalCardSizeGb = this.totalCardSizeGb;

            ArrayList <Date> dates = new ArrayList<>();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(startDate);

            for(int i = 0; i <= daysToCheck; i++) {
                dates.add(calendar.getTime());

                calendar.add(Calendar.DATE, 1);
            }

            /* Block size from the card's total size in GB */
            double blockSize = 0;
            // Each recording size is rounded up to whole blocks of this size. Larger cards use
            // larger blocks.
            if(totalCardSizeGb>=0 && totalCardSizeGb<=32){
                blockSize = 32000;
            }else if(totalCardSizeGb>=64 && totalCardSizeGb<=128){
                blockSize = 128000;
            }else if(totalCardSizeGb>=256 && totalCardSizeGb<=512){
                blockSize = 256000;
            }else if(totalCardSizeGb>=1000 && totalCardSizeGb<=2000){
                blockSize = 512000;
            }

            for(Date date : dates) {
                // Both rates are read from the program on every day, so they stay fixed for the
                // run unless the program changes.
                long sampleRate = program.getAcousticSampleRate();
                long batSampleRate = program.getBatSampleRateKhz();
                /*
                 * get the intervals for the date specified
                 */
                List<ScheduleModel> scheduleList  = program.scheduleList;
                LocationAndTimeZoneModel locationAndTimeZoneModel = program.locationAndTimeZone;
                ArrayList<Schedule> schedules = new ArrayList<>();
                IntervalTriple threeIntervals;
                // Same location rule as the battery task: when it fails, this task returns null on
                // the first day.
                if((locationAndTimeZoneModel == null || !locationAndTimeZoneModel.isSet) && program.scheduleType != 2) {
                    ScheduleUtility.logError("ScheduleUtility", "No location data for program ");
                    threeIntervals = null;
                } else {
                    Location location = new Location("location");
                    if(locationAndTimeZoneModel != null) {
                        location.setLatitude(locationAndTimeZoneModel.latitude);
                        location.setLongitude(locationAndTimeZoneModel.longitude);
                    }
                    Date delayStartDate = DateAndTimeUtility.parseDate(program.getDelayStart(), "dd-MMM-yyyy");
                    // Equivalent to the battery task's isBeforeDelayStart test: days before the
                    // delay start add no schedules.
                    if(delayStartDate == null || !delayStartDate.after(date)) {
                        for(ScheduleModel schedule : scheduleList) {
                            if(schedule.isComplete()) {
                                LinkedHashSet<String> dataRangeDays = ScheduleUtility.getDutyDates(schedule);
                                // Unlike the battery task, the day-month key is built with
                                // formatDateWithPattern.
                                String dateToCheck = DateAndTimeUtility.formatDateWithPattern(date.getTime(), "dd-MMM");
                                ScheduleUtility.logVerbose("ScheduleUtility", "dataRangeDays for calculation MergedOnIntervals" + dataRangeDays + " dateToCheck " + dateToCheck);
                                if(!dataRangeDays.contains(dateToCheck)) {
                                    ScheduleUtility.logError("ScheduleUtility", "Not recording date " + date.toString());
                                    continue;
                                }
                            }
                            Interval interval = ScheduleUtility.computeInterval(schedule, date, location, zoneOffset);
                            long durationOn = schedule.dutyOnTime;
                            long durationOff = schedule.dutyOffTime;
                            // no on/off cycle means recording the whole day
                            if(durationOn + durationOff == 0L) {
                                durationOn = 1440L;
                            }
                            schedules.add(new Schedule(schedule.mode, interval.start, interval.end, schedule.dutyType, (int) durationOn, (int) durationOff));
                        }
                    }
                    IntervalPair pair = ScheduleUtility.splitByRecordingMode(schedules);
                    ArrayList<Interval> firstIntervals = new ArrayList<>();
                    for(Schedule schedule : pair.primaryIntervals) {
                        firstIntervals.addAll(ScheduleUtility.computeDutyIntervals(schedule));
                    }
                    ArrayList<Interval> secondIntervals = new ArrayList<>();
                    for(Schedule schedule : pair.secondaryIntervals) {
                        secondIntervals.addAll(ScheduleUtility.computeDutyIntervals(schedule));
                    }
                    threeIntervals = ScheduleUtility.computeIntervalDifference(ScheduleUtility.mergeIntervals(firstIntervals), ScheduleUtility.mergeIntervals(secondIntervals));
                }
                // MFValue and duration divide interval lengths to count files, and each file adds
                // 512 to the size.
                double MFValue = program.getBatMaxDuration();
                double duration = program.getDurationMinutes();

                if(threeIntervals == null) {
                    ScheduleUtility.logError("UTIL", "ERROR Current program dont have location data");
                    return null;
                }
                // The first list is sized as bat recording and the other two as acoustic. addAll
                // appends the third list into the triple's second list. The combined list is
                // merged again because the two parts can overlap or touch.
                List<Interval> batIntervals = threeIntervals.firstList;
                List<Interval> acousticIntervals = threeIntervals.secondList;
                acousticIntervals.addAll(threeIntervals.thirdList);
                List<Interval> mergedAcousticIntervals = ScheduleUtility.mergeIntervals(acousticIntervals);

                //BAT RecordingSize
                double batRecordingSize = 0.0;
                for(Interval interval : batIntervals) {
                    // A tenth of the interval's minutes is recorded, so a 60-minute interval gives
                    // 6.
                    float fullSpectrumDutyCycle = (interval.end - interval.start) / 10.0F;
                    // Takes the 512 per file plus the sample data, where batSampleRate is in kHz,
                    // hence the factor of 1000, and rounds the total up to whole blocks.
                    batRecordingSize += Math.ceil((float) (Math.ceil(60.0F * fullSpectrumDutyCycle / MFValue) * 512.0 + batSampleRate * 2.0 * 1000.0 * 1.0 * fullSpectrumDutyCycle * 60.0) / blockSize) * blockSize;
                }
                // Stereo doubles the data rate. Any other channel value counts as one channel.
                int channels = program.acousticSettings.channel.equalsIgnoreCase(ChannelMode.stereo.toString()) ? 2 : 1;
                double acusticRecordingSize = 0.0;
                for(Interval interval : mergedAcousticIntervals) {
                    double intervalLength = interval.end - interval.start;
                    // For example, 10 minutes with a duration of 5, a rate of 24000 and one
                    // channel gives 2 × 512 + 28800000 = 28801024. With blocks of 32000 that
                    // rounds up to 901 blocks, or 28832000.
                    acusticRecordingSize += Math.ceil((Math.ceil(intervalLength / duration) * 512.0 + sampleRate * 2.0 * channels * intervalLength * 60.0) / blockSize) * blockSize;
                }
                ScheduleUtility.logVerbose("CardAndBatteryLifeUtility","[SD card] recordingInterval date: "+date+" batRecordingSize:"+batRecordingSize+" acousticRecordingSize:"+acusticRecordingSize);

                // The card is filled by the sum of both kinds of recording for the day.
                cardSize -= batRecordingSize + acusticRecordingSize;

                // The first day whose recordings use up the remaining space is returned, formatted
                // with the shared dateFormat.
                if(cardSize <= 0 ) {

                    ScheduleUtility.logError("UTIL","DATE to show in estimation "+date+"batRecordingSize "+batRecordingSize+" acousticRecordingSize "+acusticRecordingSize+" remainingCardSize "+cardSize );
                    return dateFormat.format(date);
                }

            }

            // Reached only when the card outlasts all 1096 days. The string is the "past" text
            // followed by the last date.
            Date lastDate = dates.get(dates.size() - 1);
            ScheduleUtility.logError("UTIL","[1]DATE to show in estimation "+lastDate );

            return AppDelegate.instance.getString(R.string.past) +
                    dateFormat.format(lastDate);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public  void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread. The listener's context must be an EditRecordersActivity,
            // and the card field and flags it sets belong to the ScheduleDialog.
            Marker listener = this.listener;
            if(listener != null) {
                ScheduleDialog adapter = (ScheduleDialog) listener;
                ScheduleUtility.logDebug("EditProgramsAdapter", "SD_BATTERY : onTaskComplete called :onTaskCompleteEstimateCardLife   date " + result);
                ((EditRecordersActivity) adapter.context).dismissProgress();
                adapter.sdCardEstimating = false;
                if(result != null) {
                    adapter.cardEstimateView.setText(result);
                } else {
                    adapter.cardEstimateView.setHint("MM DD, YYYY");
                }
                // A battery estimate may still be running; progress is shown again until it
                // reports, as onEstimateComplete does for a running card estimate.
                if(adapter.estimating) {
                    ((EditRecordersActivity) adapter.context).showProgress("");
                }
            }
        }
    }
}
