/*
 * Shows one day as 24 hourly rows. Each row gets a day or night background, a sunrise or sunset
 * marker and coloured bars for recording periods. updateSchedule must run before any row binds,
 * because onBindViewHolder reads riseSet and hourlyItems and both stay null until then.
 * updateSchedule turns the ScheduleModel list into per-date Schedules, expands them into duty
 * intervals per recording mode, and separates bat-only, acoustic-only and overlapping time. It
 * then groups the result by hour into hourlyItems and refreshes the list. onBindViewHolder draws
 * row i from hourlyItems index i, and uses the rise and set hour and minute fields to place the
 * markers.
 */
package app.programs;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RecordingTimePopup;
import app.estimate.RiseAndSetTime;
import app.program.model.ScheduleModel;
import app.recorder.model.Interval;
import app.recorder.model.IntervalEvent;
import app.recorder.model.IntervalPair;
import app.recorder.model.IntervalTriple;
import app.recorder.model.Schedule;
import app.schedule.util.ScheduleUtility;
import app.settings.option.DeviceType;

import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/*
  Adapter showing the 24 hours of a day with sunrise/sunset and the recording intervals
*/
public class ShowRecordingAdapter extends RecyclerView.Adapter {

    // layout of the recording bars drawn in each row
    private static final int INDICATOR_HEIGHT = 30;
    /**
     * These values equal Android's WRAP_CONTENT (-2) and MATCH_PARENT (-1). The bar params built
     * from them get their height and width overwritten right away.
     */
    private static final int ROW_HEIGHT = -2;
    private static final int ROW_WIDTH = -1;

    /**
     * Used to create the bar views and to load the progress drawables during binding.
     */
    public Context mContext;

    // schedules shown in the rows
    public List<ScheduleModel> programs = new ArrayList<>();

    /**
     * Derived in updateSchedule from minute-of-day values. For example, a rise of 390 gives
     * mRiseHour 6 and mRiseMinute 30.
     */
    public int mRiseHour, mSetHour, mRiseMinute, mSetMinute;

    //Location used for the schedule calculations
    public Location location;

    /* hour-by-hour record of the current interval views used for drawing schedule indicators */
    public List<List<IntervalEvent>> hourlyItems;


    /**
     * Passed unchanged to ScheduleUtility.computeInterval for every schedule in updateSchedule.
     */
    public double timeOffset;
    /**
     * A copy taken in updateSchedule. onBindViewHolder compares riseSet.rise and riseSet.set
     * directly, so this must be set before the first bind.
     */
    public RiseAndSetTime riseSet;

    /**
     * The constructor sets this, and updateSchedule replaces it. The schedule calculation uses the
     * date passed to updateSchedule.
     */
    public Date date;
    /**
     * Holds the Schedule list built by the most recent updateSchedule call.
     */
    public ArrayList<Schedule> schedules;
    /**
     * Its recyclerView is searched for the previous row when sunrise and sunset fall in the same
     * hour.
     */
    public RecordingTimePopup settings;

    /**
     * Stores references only. riseSet, hourlyItems and the rise and set fields stay unset until
     * updateSchedule is called.
     */
    public ShowRecordingAdapter(Context mContext, List<ScheduleModel> programs,
                                Location location,
                                double timeOffset,
                                Date date, RecordingTimePopup settings) {
        this.mContext = mContext;
        this.programs = programs;
        this.location = location;
        this.timeOffset = timeOffset;
        this.date = date;
        this.settings = settings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recorder_time_single_item, parent, false);
        // Because getItemViewType returns the position, each of the 24 rows has its own view type.
        // A holder is therefore never rebound to a different hour.
        TimeRowHolder holder = new TimeRowHolder(view);
        /* rows are not recycled */
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates TimeRowHolder instances.
        TimeRowHolder mHolder = (TimeRowHolder) holder;

        // show the start time label only on the first row
        if (position == 0) {
            mHolder.startTimeText.setVisibility(View.VISIBLE);
        } else {
            mHolder.startTimeText.setVisibility(View.GONE);
        }

        // hour label on the left side of each row
        if (position < 9) {
            // Rows 0 to 8 show the next hour zero-padded. Position 3 gives "04:00" and position 8
            // gives "09:00".
            mHolder.timeText.setText("0" + (position + 1) + ":00");
        } else if (position == 23) {
            // The last row, position 23, shows just "24" with no minutes.
            mHolder.timeText.setText("" + (position + 1));
        } else {
            mHolder.timeText.setText((position + 1) + ":00");
        }

        //Shows the Sunrise and Sunset ranges with color
        if (riseSet.rise <= riseSet.set) {
            if (position > mRiseHour && position <= mSetHour) {
                mHolder.dayNightBackground.setBackgroundResource(R.color.color_day);
            } else {
                mHolder.dayNightBackground.setBackgroundResource(R.color.color_night);
            }
            mHolder.progressBar.setVisibility(View.GONE);
        } else {
            // When set is earlier than rise, the night band lies between them. With rise hour 20
            // and set hour 4, positions 5 to 20 are night and the others are day.
            if (position <= mRiseHour && position > mSetHour) {
                mHolder.dayNightBackground.setBackgroundResource(R.color.color_night);
            } else {
                mHolder.dayNightBackground.setBackgroundResource(R.color.color_day);
            }
            mHolder.progressBar.setVisibility(View.GONE);
            // If both hours are equal in this branch, only that single hour's row keeps the day
            // colour.
            if (mRiseHour == mSetHour && (position < mRiseHour || position > mRiseHour)) {
                mHolder.dayNightBackground.setBackgroundResource(R.color.color_night);
            }
        }
        mHolder.riseSetLayout.setVisibility(View.VISIBLE);

        Log.d("ShowRecordingAdapter", "mRiseHour " + mRiseHour + " mSetHour " + mSetHour + " position " + position);
        //Shows a progress bar for rising and setting time
        if ((position == mRiseHour || position == mSetHour) && mSetHour != mRiseHour) {
            mHolder.progressBar.setVisibility(View.VISIBLE);
            if (position == mRiseHour) {  // this is the rising time row

                // Hour and minute are zero-padded separately, so 6 hours and 5 minutes shows as
                // "06:05".
                if (mRiseMinute <= 9) {
                    if (mRiseHour <= 9) {
                        mHolder.riseSetTimeText.setText("0" + mRiseHour + ":0" + mRiseMinute);
                    } else {
                        mHolder.riseSetTimeText.setText(mRiseHour + ":0" + mRiseMinute);
                    }

                } else {
                    if (mRiseHour <= 9) {
                        mHolder.riseSetTimeText.setText("0" + mRiseHour + ":" + mRiseMinute);
                    } else {
                        mHolder.riseSetTimeText.setText(mRiseHour + ":" + mRiseMinute);
                    }
                }


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.progressContainer.getLayoutParams();
                // The container's layout width spans one full hour, and all marker and bar offsets
                // are scaled against it.
                int maxWidth = params.width;

                // The offset is proportional to the minute. With a width of 300 and minute 30, the
                // layout shifts 150 px.
                mHolder.riseSetLayout.setTranslationX((float) (maxWidth * (mRiseMinute / 60.0))); // not in the 'dp' scale
                // Progress runs from 0 to 100 of the hour, so minute 30 gives 50 and minute 59
                // gives 98 after truncation.
                mHolder.progressBar.setProgress((int) (100 * (mRiseMinute / 60.0)));

                mHolder.indicatorIcon.setImageResource(R.drawable.sun_rise_icon);

                // Despite its name, this is the pixel space left to the right of the marker. Below
                // 40 px, the marker is pinned at maxWidth - 40. With width 300 and minute 55, the
                // space is 25, so the translation is 260 instead of 275.
                double riseWidthPercentage = maxWidth - (maxWidth * (mRiseMinute / 60.0));
                if (riseWidthPercentage < 40) {
                    mHolder.riseSetLayout.setTranslationX(maxWidth - 40);
                }

                // The rise row and the set row use different progress drawables, so the filled
                // part can differ between them.
                mHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_set_rise_time));

            } else if (position == mSetHour) {
                if (mSetMinute <= 9) {
                    if (mSetHour <= 9) {
                        mHolder.riseSetTimeText.setText("0" + mSetHour + ":0" + mSetMinute);
                    } else {
                        mHolder.riseSetTimeText.setText(mSetHour + ":0" + mSetMinute);
                    }
                } else {
                    if (mSetHour <= 9) {
                        mHolder.riseSetTimeText.setText("0" + mSetHour + ":" + mSetMinute);
                    } else {
                        mHolder.riseSetTimeText.setText(mSetHour + ":" + mSetMinute);
                    }
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.progressContainer.getLayoutParams();
                int maxWidth = params.width;

                mHolder.riseSetLayout.setTranslationX((float) (maxWidth * (mSetMinute / 60.0)));
                mHolder.progressBar.setProgress((int) (100 * (mSetMinute / 60.0)));
                mHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_rise_set_time));

                // The sunset row uses the recording indicator icon rather than the sunrise icon.
                mHolder.indicatorIcon.setImageResource(R.drawable.recording_indicator);
                // The same pinning rule as the sunrise row applies: less than 40 px of room moves
                // the marker to maxWidth - 40.
                double setWidthPercentage = maxWidth - (maxWidth * (mSetMinute / 60.0));
                if (setWidthPercentage < 40) {
                    mHolder.riseSetLayout.setTranslationX(maxWidth - 40);
                }
            }
            mHolder.riseSetTimeText.setVisibility(View.VISIBLE);
        } else if (position == mRiseHour && position == mSetHour) {
            // This branch handles rise and set in the same hour, where a single row would have to
            // hold both markers.
            mHolder.progressBar.setVisibility(View.VISIBLE);
            // Labels are drawn only when set is less than 30 minutes after rise, which includes
            // any case where set precedes rise. Otherwise this branch only shows the progress bar.
            if (riseSet.set - riseSet.rise < 30) { //the sunrise sunset time interval is too small

                // The sunrise label goes on the previous row. At position 0 there is no previous
                // row, so the whole block, including the sunset label, is skipped.
                int statPosition = position - 1;

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mHolder.progressContainer.getLayoutParams();
                int maxWidth = params1.width;
                if (statPosition >= 0) {
                    // findViewByPosition returns null when the previous row is not laid out. In
                    // that case only the sunset label below is drawn.
                    View activityView = settings.recyclerView.getLayoutManager().findViewByPosition(statPosition);
                    if (activityView != null) {
                        // The existing row view is wrapped in a fresh holder only to look up its
                        // child views. Its sunrise marker is pinned at maxWidth - 20.
                        TimeRowHolder holder2 = new TimeRowHolder(activityView);
                        holder2.riseSetLayout.setVisibility(View.VISIBLE);

                        if (mRiseMinute <= 9) {
                            if (mRiseHour <= 9) {
                                holder2.riseSetTimeText.setText("0" + mRiseHour + ":0" + mRiseMinute);
                            } else {
                                holder2.riseSetTimeText.setText(mRiseHour + ":0" + mRiseMinute);
                            }
                        } else {
                            if (mRiseHour <= 9) {
                                holder2.riseSetTimeText.setText("0" + mRiseHour + ":" + mRiseMinute);
                            } else {
                                holder2.riseSetTimeText.setText(mRiseHour + ":" + mRiseMinute);
                            }
                        }
                        holder2.indicatorIcon.setImageResource(R.drawable.sun_rise_icon);
                        holder2.indicatorIcon.setVisibility(View.VISIBLE);
                        holder2.riseSetTimeText.setVisibility(View.VISIBLE);
                        holder2.riseSetLayout.setTranslationX(maxWidth - 20);
                    }

                    if (mSetMinute <= 9) {
                        if (mSetHour <= 9) {
                            mHolder.riseSetTimeText.setText("0" + mSetHour + ":0" + mSetMinute);
                        } else {
                            mHolder.riseSetTimeText.setText(mSetHour + ":0" + mSetMinute);
                        }
                    } else {
                        if (mSetHour <= 9) {
                            mHolder.riseSetTimeText.setText("0" + mSetHour + ":" + mSetMinute);
                        } else {
                            mHolder.riseSetTimeText.setText(mSetHour + ":" + mSetMinute);
                        }
                    }
                    mHolder.indicatorIcon.setImageResource(R.drawable.recording_indicator);
                    mHolder.riseSetLayout.setVisibility(View.VISIBLE);
                    // The sunset marker sits 10 px right of its minute position. With width 300
                    // and minute 45, that is 10 + 225 = 235.
                    mHolder.riseSetLayout.setTranslationX((float) (10 + maxWidth * (mSetMinute / 60.0)));
                    mHolder.progressBar.setProgress((int) (100 * (mSetMinute / 60.0)));
                    mHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_rise_set_time));
                    // This moves the icon's left edge to the set minute's fraction of the width,
                    // on top of the layout translation above.
                    mHolder.indicatorIcon.setLeft((int) ((mSetMinute / 60.0) * maxWidth));
                }

            }
        } else {
            // Rows holding neither the rise hour nor the set hour hide the marker layout.
            mHolder.riseSetLayout.setVisibility(View.GONE);
        }

        // clear rectangles that represent the start/end time of the recording in an hour
        mHolder.scheduleIndicator.removeAllViews();
        // The bars are scaled to the same container width as the sunrise and sunset markers.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mHolder.progressContainer.getLayoutParams();
        int maxWidth2 = params2.width;

        // loop through every hour of a given day's schedule
        for (int i = 0; i < hourlyItems.size(); i++) {
            List<IntervalEvent> onIntervalsWithTypeInAnHour = hourlyItems.get(i);
            Log.d("ShowRecordingAdapter", "[schedule] onIntervalsWithTypeInAnHour position:" + position + " i:" + i + " onIntervalsWithTypeInAnHour " + onIntervalsWithTypeInAnHour.size());
            //if we're on the correct hour of the day
            if (position == i) {
                // draw each recording period for every interval-with-type in the hour
                for (IntervalEvent intervalWithType : onIntervalsWithTypeInAnHour) {
                    //fraction of the Hour * progressContainer's width
                    int width = (int) (((intervalWithType.interval.end - intervalWithType.interval.start) / 60.0) * maxWidth2);
                    Log.d("ShowRecordingAdapter", "[schedule] onIntervalWithType draw view at end:" + intervalWithType.interval.end + " Start:" + intervalWithType.interval.start + " width " + width);
                    // Interval times are minutes of the day, so the hour's start (i * 60) is
                    // subtracted. For an interval 370–400 in row 6 with width 300, the width is
                    // 150 and the offset is (10/60)*300 = 50.
                    int startOffset = (int) (((intervalWithType.interval.start - (i * 60)) / 60.00) * maxWidth2);
                    View view = new View(mContext);
                    /* bar placed at the interval's offset within the hour, scaled to the progress bar container's width */
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ROW_WIDTH, ROW_HEIGHT);
                    // These overwrite both placeholder sizes: a fixed 30 px height and the
                    // computed pixel width.
                    params.height = INDICATOR_HEIGHT;
                    params.width = width;
                    params.setMargins(startOffset, 0, 0, 0);

                    // Value 0 is drawn as ultrasonic and 1 as white acoustic time. Any other value
                    // gets the conflict colour.
                    int t = intervalWithType.type.value;
                    if (t == 0) {  // ultrasound time
                        view.setBackgroundResource(R.color.recorders_ultrasonic_color);
                    } else if (t == 1) { // acoustic time (white)
                        view.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.color.colorWhite);
                    } else { // conflict
                        view.setBackgroundResource(R.color.color_conflict);
                    }
                    view.setLayoutParams(params);
                    mHolder.scheduleIndicator.addView(view);

                }
            }

        }

    }


    @Override
    public int getItemCount() {
        // The row count is fixed at 24, whatever hourlyItems contains.
        return 12 * 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which is consistent with the one-view-type-per-position scheme.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's child views once, so binding code and the same-hour branch can reach them
     * directly.
     */
    public class TimeRowHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public View dayNightBackground;
        public ProgressBar progressBar;
        public RelativeLayout scheduleIndicator;
        public TextView riseSetTimeText;
        public LinearLayout riseSetLayout;
        public TextView startTimeText;
        public ImageView indicatorIcon;
        public FrameLayout progressContainer;

        public TimeRowHolder(View itemView) {
            super(itemView);
            progressContainer = (FrameLayout) itemView.findViewById(R.id.showProgressBar);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            dayNightBackground = itemView.findViewById(R.id.image_left);
            progressBar = (ProgressBar) itemView.findViewById(R.id.show_progress);
            indicatorIcon = itemView.findViewById(R.id.recording_indicator);
            scheduleIndicator = (RelativeLayout) itemView.findViewById(R.id.show_schedule_indicator);
            riseSetTimeText = (TextView) itemView.findViewById(R.id.show_rise_set_time);
            riseSetLayout = (LinearLayout) itemView.findViewById(R.id.show_rise_set_time_layout);
            startTimeText = itemView.findViewById(R.id.text_start_time);
        }
    }


    /**
     * Updates the schedule and shows the schedule and sunrise and sunset time
     *
     * @param riseSet sunrise&Sunset time
     * @param date    date the calendar schedule is showing
     */
    public void updateSchedule(RiseAndSetTime riseSet, Date date) {
        // update currently seen rise/set times
        this.riseSet = new RiseAndSetTime(riseSet.rise, riseSet.set);
        // rise and set are minutes of the day. Integer division and remainder split 1090 into hour
        // 18 and minute 10.
        mRiseHour = riseSet.rise / 60;
        mRiseMinute = riseSet.rise % 60;
        mSetHour = riseSet.set / 60;
        mSetMinute = riseSet.set % 60;
        this.date = date;
        // This is the same list the constructor received, so changes made to it by others are seen
        // on the next update.
        List<ScheduleModel> extendedSchedules = programs;
        /* without a location no schedules are computed */
        Location location = this.location;
        double timeOffset = this.timeOffset;

        // build the schedules for this date
        ArrayList<Schedule> schedules = new ArrayList<>();
        // Without a location, the schedule list stays empty. The hourly data is still rebuilt, so
        // the rows lose their bars.
        if (location == null) {
            ScheduleUtility.logError("ScheduleUtility", "No location data for program");
        } else {
            for (ScheduleModel extendedSchedule : extendedSchedules) {
                // Schedules whose isComplete is false are computed for every date. The others are
                // computed only when this date appears in their duty dates.
                if (!extendedSchedule.isComplete()) {
                    Interval interval = ScheduleUtility.computeInterval(extendedSchedule, date, location, timeOffset);
                    long onTime = extendedSchedule.dutyOnTime;
                    long offTime = extendedSchedule.dutyOffTime;
                    // When both duty times are zero, on-time becomes 1440 and off-time stays 0.
                    // The duty cycle then never switches off.
                    if (onTime + offTime == 0) {
                        /* no duty cycle: on for the whole day (1440 minutes) */
                        onTime = 1440;
                    }
                    // Duty times are cast from long to int for the Schedule constructor.
                    schedules.add(new Schedule(extendedSchedule.mode, interval.start, interval.end, extendedSchedule.dutyType, (int) onTime, (int) offTime));
                } else {
                    Log.d("test", " getRecordingDaysForExtendedSchedule will call==>2 ");
                    LinkedHashSet<String> dataRangeDays = ScheduleUtility.getDutyDates(extendedSchedule);
                    // The check compares day-and-month strings such as "05-Mar", so the year plays
                    // no part. The month text comes from the formatter's locale.
                    String dateToCheck = DateAndTimeUtility.formatMillis(date.getTime(), "dd-MMM");
                    ScheduleUtility.logVerbose("ScheduleUtility", "[Show On Calender]dataRangeDays for calculation calculateSchedules " + dataRangeDays + " dateToCheck " + dateToCheck + " date " + date.toString() + " contains " + dataRangeDays.contains(dateToCheck));
                    /* only add the schedule when this day is in its date range */
                    if (dataRangeDays.contains(dateToCheck)) {
                        Interval interval = ScheduleUtility.computeInterval(extendedSchedule, date, location, timeOffset);
                        long onTime = extendedSchedule.dutyOnTime;
                        long offTime = extendedSchedule.dutyOffTime;
                        if (onTime + offTime == 0) {
                            onTime = 1440;
                        }
                        schedules.add(new Schedule(extendedSchedule.mode, interval.start, interval.end, extendedSchedule.dutyType, (int) onTime, (int) offTime));
                    }
                }
            }
        }
        // replace the active set of schedules with the new set
        this.schedules = schedules;

        // timeline of intervals Bat is set to RUN
        List<Interval> inputToHereOutputDutyIntervals = new ArrayList<>();

        // timeline of intervals Acoustics is set to RUN
        List<Interval> onAcousticIntervals = new ArrayList<>();

        // split intervals by BAT and ACOUSTIC
        IntervalPair intervalPair = ScheduleUtility.splitByRecordingMode(schedules);
        // The primary list is treated as bat time and the secondary list as acoustic time in
        // everything that follows.
        List<Schedule> batSchedule = intervalPair.primaryIntervals;
        List<Schedule> onSchedule = intervalPair.secondaryIntervals;

        Log.d("test", "[schedule] batSchedule " );
        for (Schedule schedule : batSchedule) {
            // Each schedule is expanded into its duty on-intervals, all added to one bat timeline.
            List<Interval> intervals = ScheduleUtility.computeDutyIntervals(schedule);
            inputToHereOutputDutyIntervals.addAll( intervals );
        }

        Log.d("test", "[schedule] acousticOnIntervals " );
        for (Schedule schedule : onSchedule) {
            List<Interval> intervals = ScheduleUtility.computeDutyIntervals(schedule);
            onAcousticIntervals.addAll( intervals );
        }
        // Each mode's timeline is merged before the difference is taken. Below, firstList is
        // tagged bat, secondList acoustic and thirdList conflict.
        IntervalTriple result = ScheduleUtility.computeIntervalDifference(ScheduleUtility.mergeIntervals(inputToHereOutputDutyIntervals), ScheduleUtility.mergeIntervals(onAcousticIntervals));

        List<List<Interval>> outputToHerefinalBatIntervals;
        // Each inner list holds one hour's intervals, and row position i later reads index i.
        outputToHerefinalBatIntervals = ScheduleUtility.groupIntervalsByHour(result.firstList);

        List<List<Interval>> outputToHerefinalAcousticIntervals;
        outputToHerefinalAcousticIntervals = ScheduleUtility.groupIntervalsByHour(result.secondList);

        List<List<Interval>> outputToHereintervalsToKillTime;
        outputToHereintervalsToKillTime = ScheduleUtility.groupIntervalsByHour(result.thirdList);
        Log.d("test", "[schedule] batSchedule mergedBatOnIntervalsPerHour " + outputToHerefinalBatIntervals.size() + " mergedAcousticOnIntervalsPerHour: " + outputToHerefinalAcousticIntervals.size() + " conflictOnIntervalPerHour " + outputToHereintervalsToKillTime.size());

        List<List<IntervalEvent>> intervalsWithTypePerHour = new ArrayList<>();
        List<List<IntervalEvent>> mergedBatOnIntervalsWithTypePerHour = new ArrayList<>();

        // Each interval is wrapped with its device type so that one list per hour can hold all
        // three kinds for drawing.
        for (List<Interval> mergedBatOnIntervalsPerHour : outputToHerefinalBatIntervals) {
            List<IntervalEvent> intervalWithTypeList = new ArrayList<>(); //new list for each hour of day
            for (Interval interval : mergedBatOnIntervalsPerHour) {
                intervalWithTypeList.add(new IntervalEvent(DeviceType.bat, interval));
            }
            mergedBatOnIntervalsWithTypePerHour.add(intervalWithTypeList);
        }

        List<List<IntervalEvent>> mergedAcousticOnIntervalsWithTypePerHour = new ArrayList<>();
        for (List<Interval> mergedAcousticOnIntervalsPerHour : outputToHerefinalAcousticIntervals) {
            List<IntervalEvent> mergedAcousticOnIntervalsWithTypePerHourHere = new ArrayList<>();
            for (Interval mergedAcousticOnIntervalsInAnHour : mergedAcousticOnIntervalsPerHour) {
                mergedAcousticOnIntervalsWithTypePerHourHere.add(new IntervalEvent(DeviceType.acoustic, mergedAcousticOnIntervalsInAnHour));
            }
            Log.d("test", "[schedule]draw view at mergedAcousticOnIntervalsWithTypeInAnHour " + mergedAcousticOnIntervalsWithTypePerHourHere.size() + " mergedAcousticOnIntervalsInAnHour " + mergedAcousticOnIntervalsPerHour.size());
            mergedAcousticOnIntervalsWithTypePerHour.add(mergedAcousticOnIntervalsWithTypePerHourHere);

        }

        List<List<IntervalEvent>> conflictOnIntervalsWithTypePerHour = new ArrayList<>();
        for (List<Interval> conflictOnIntervalsPerHour : outputToHereintervalsToKillTime) {
            List<IntervalEvent> onIntervalsWithTypePerHourHere = new ArrayList<>();
            for (Interval conflictOnIntervalsInAnHour : conflictOnIntervalsPerHour) {
                onIntervalsWithTypePerHourHere.add(new IntervalEvent(DeviceType.conflict, conflictOnIntervalsInAnHour));
            }
            conflictOnIntervalsWithTypePerHour.add(onIntervalsWithTypePerHourHere);

        }

        Log.d("test", "[schedule]draw view at mergedBatOnIntervalsWithTypePerHour " + mergedBatOnIntervalsWithTypePerHour.size() + " mergedAcousticOnIntervalsWithTypePerHour " + mergedAcousticOnIntervalsWithTypePerHour.size() + " conflictOnIntervalsWithTypePerHour " + conflictOnIntervalsWithTypePerHour.size());

        // The bat grouping drives this loop. The acoustic and conflict groupings are read at the
        // same index, so they need at least as many hours as the bat grouping.
        int position = 0;
        for (List<IntervalEvent> bathour : mergedBatOnIntervalsWithTypePerHour) {
            List<IntervalEvent> acoustichour = mergedAcousticOnIntervalsWithTypePerHour.get(position);
            List<IntervalEvent> conflicthour = conflictOnIntervalsWithTypePerHour.get(position);
            List<IntervalEvent> hourIntervalWithType = new ArrayList<>();
            hourIntervalWithType.addAll(bathour);
            hourIntervalWithType.addAll(acoustichour);
            hourIntervalWithType.addAll(conflicthour);
            // sorted list used to draw the bars of each hourly row
            Collections.sort(hourIntervalWithType);
            intervalsWithTypePerHour.add(hourIntervalWithType);
            position += 1;
        }
        // The previous hourly data is replaced wholesale. The notifyDataSetChanged call below then
        // rebinds all 24 rows against it.
        hourlyItems = intervalsWithTypePerHour;

        // refresh the rows
        notifyDataSetChanged();
    }
}
