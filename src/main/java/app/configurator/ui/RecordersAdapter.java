/*
 * Shows a list of recorders held in a LinkedHashMap keyed by string id, with one row per key in
 * map order. setData must supply the map before any count or bind, because every row lookup goes
 * position → recorderIds → recordersById. Each created holder is added to holders. A Timer posts
 * refreshRunnable to the main looper every second to rewrite the time-since-contact text of every
 * holder, until stopTimer cancels it. Each row's status, edit and disconnect areas get click
 * listeners that act on the recorder at that row's current adapter position.
 */
package app.configurator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.delegate.RecorderTouchListener;
import app.recorder.model.ScheduleState;
import app.schedule.util.ScheduleUtility;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;
import dots.animation.textview.TextAndAnimationView;
import gps.listener.PopupCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class RecordersAdapter extends RecyclerView.Adapter {

    public Context context;
    public String logTag = "RecordersRecyclerAdapter";
    /**
     * Holds the recorder state per id; rows read it through recorderIds.get(position), so this map
     * and that list must come from the same setData call.
     */
    public LinkedHashMap<String, ScheduleState> recordersById;
    /**
     * Built from the same map as recorderIds, so both share the map's insertion order; only its
     * size is read here, by getItemCount.
     */
    public List<ScheduleState> recorderList;
    public List<String> recorderIds;
    public PopupCallback session;
    public ScheduleState selectedRecorder;

    public Timer timer;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last holder passed to onBindViewHolder; during a bind it is the same object as the holder
     * being bound.
     */
    public RecorderViewHolder currentHolder;

    /**
     * Every holder created by onCreateViewHolder, never removed; both the add and the timed
     * iteration lock on this list object.
     */
    public List<RecorderViewHolder> holders;

    /*
     * 1 second refresh timer for updates of timestamps
     */
   public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread, because it is only posted through mainHandler, which is
            // bound to the main looper.
            synchronized (holders) {
                for (RecorderViewHolder holder : holders) {
                    if (holder == null)
                        return;
                    // A detached holder reports -1 here, and updateTime returns immediately for
                    // any negative position.
                    holder.updateTime(holder, holder.getAdapterPosition());
                }
            }
        }
    };

    //-----------------------------------------------------------------------
    // Constructor
    //-----------------------------------------------------------------------
    public RecordersAdapter(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        holders = new ArrayList<>();

        timer = new Timer();
        // The first run comes after 1000 ms and then every 1000 ms on the Timer's own thread;
        // RefreshTimerTask only posts refreshRunnable, so view changes happen on the main thread.
        timer.schedule(new RefreshTimerTask(this), 1000, 1000);

        // Paired with getItemId returning a value derived from the recorder's key, so an item's id
        // follows the recorder rather than its index.
        setHasStableIds(true);
    }

    //-----------------------------------------------------------------------
    // set the model name text of the ViewHolder for the given recorder;
    // the useAlternateName flag sets it even when the name is empty
    //-----------------------------------------------------------------------
    public void setModelText(RecorderViewHolder holder, ScheduleState schedState, boolean useAlternateName) {

        // Stays empty if reading program or config throws, for example when program is null while
        // connected; the exception is only printed.
        String name = "";
        try {

            // while connected, the program's raw name is used
            if (schedState.config.isConnected)
                name = schedState.program.getRawName();
            else
                name = schedState.config.fullCode;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Mapping null to "" lets the length check below run without a null check.
        if (name == null)
            name = "";

        // set the model name text if we have a name, or if we
        // want to use the alternate name regardless of it
        // having a valid value
        if (name.length() > 0 || useAlternateName) {
            // The model id picks a format string: 0, 1 and 2 each wrap the name in their model
            // label, and any other id shows the bare name. With useAlternateName false and an
            // empty name, nothing is written and the holder keeps its earlier text.
            switch (schedState.config.deviceTypeId) {
                case 1:
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), name));
                    break;

                case 0:
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), name));
                    break;

                case 2:
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.micro_model), name));
                    break;

                default:
                    holder.nameText.setText(name);
                    break;
            }
        }
    }

    /* called on each recorder list item to update the values of its fields
     * from the underlying data; the time since contact is also refreshed
     * separately by a timed task
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecorderViewHolder
        // instances.
        RecorderViewHolder holder = (RecorderViewHolder) holder2;
        currentHolder = holder;

        // Same lookup as the next line, but stored in a field, so after a bind pass it refers to
        // whichever row was bound last.
        selectedRecorder = recordersById.get(recorderIds.get(position));
        ScheduleState recorder = recordersById.get(recorderIds.get(position));

        // set the default values for each section of the holder object
        holder.statusIcon.setImageResource(R.drawable.status_unpaired_icon);
        // Holders are recycled between rows, so the icon and dot colour are reset before each
        // bind.
        holder.animationDots.setTextColor(Color.WHITE);

        // a name is known: show it when active, or once more than
        // 10 seconds have passed since the last update
        if (recorder.config.fullCode.length() > 0) {
            // A connected recorder with a known code always shows its name, because
            // useAlternateName true writes the label even when the name is empty.
            if (recorder.isConnected()) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.animationDots.setVisibility(View.GONE);
                setModelText(holder, recorder, true);
            }
            else if (recorder.config.lastUpdateTime/1000 > 10) {
                // The check is integer division: 10999 / 1000 = 10 fails and 11000 / 1000 = 11
                // passes. When it fails, neither visibility is set and the recycled views keep
                // their previous state.
                holder.nameText.setVisibility(View.VISIBLE);
                holder.animationDots.setVisibility(View.GONE);
                setModelText(holder, recorder, false);
            }
        }

        // no name yet: show the program name when connected, otherwise the animation dots
        else {
            if (recorder.isConnected()) {
                // The alternate name only gates showing the name; the text shown is the raw name.
                if (recorder.program != null && recorder.program.getAlternateName() != null) {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.animationDots.setVisibility(View.GONE);
                    holder.nameText.setText(recorder.program.getRawName());
                } else {
                    holder.nameText.setVisibility(View.GONE);
                    holder.animationDots.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.nameText.setVisibility(View.GONE);
                holder.animationDots.setVisibility(View.VISIBLE);
            }
        }

        // if this recorder is connected
        if (recorder.isConnected()) {
            // Connected rows show the unpair action, the edit area and the status link, with names
            // and links in the connected colour.
            holder.disconnectIcon.setImageResource(R.drawable.unpair_icon);
            holder.disconnectIcon.setPadding(0,0,0,0);
            holder.disconnectLayout.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.recorders_active);
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.disconnectText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.disconnectText.setText(context.getString(R.string.unpaire));
            holder.disconnectText.setTextColor(Color.parseColor("#A1D600"));
            holder.statusText.setText(context.getString(R.string.status));
            holder.statusText.setTextColor(Color.parseColor("#A1D600"));
            // This is a static shared with the recorders screen; if several connected rows are
            // bound, the last one bound sets it.
            RecordersActivity.connectedCellIndex = position;
            // This second call uses false, so for an empty name the text written earlier in this
            // bind is kept instead of being replaced.
            setModelText(holder, recorder, false);
            holder.nameText.setTextColor(Color.parseColor("#A1D600"));
            holder.statusIcon.setImageResource(R.drawable.status_in_paired);
        }
        else if ( recorder.config.isReconnecting ) {
            // Reconnecting rows offer the pair action but hide the edit area; the status text's
            // visibility is not touched here, so it keeps the recycled holder's state.
            holder.image.setImageResource(R.drawable.recorders_inactive);
            holder.disconnectIcon.setImageResource(R.drawable.pair_icon);
            holder.disconnectIcon.setPadding(15,15,15,15);
            holder.disconnectLayout.setVisibility(View.VISIBLE);
            holder.editLayout.setVisibility(View.GONE);
            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.disconnectText.setVisibility(View.VISIBLE);
            holder.disconnectText.setText(context.getString(R.string.pair));
            holder.disconnectText.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else {
            // Disconnected rows hide both the edit and the disconnect areas but keep the status
            // link visible, in the default white.
            holder.image.setImageResource(R.drawable.recorders_inactive);
            holder.editLayout.setVisibility(View.GONE);
            holder.disconnectLayout.setVisibility(View.GONE);
            setModelText(holder, recorder, false);
            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.disconnectText.setVisibility(View.VISIBLE);
            holder.disconnectText.setText(context.getString(R.string.pair));
            holder.disconnectText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(context.getString(R.string.status));
            holder.statusText.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Leading '0' characters are stripped from the text; for example "007m" gives
        // leadingZerosCount 2 and shows "7m", and a string of only zeros becomes empty.
        String timeAgo = DateAndTimeUtility.getTimeAgo(selectedRecorder.config.lastUpdateTime, context);
        int leadingZerosCount = 0;
        for (int i = 0; i < timeAgo.length(); i++) {
            if (timeAgo.charAt(i) == '0')
                leadingZerosCount++;
            else
                break;
        }
        StringBuilder sb = new StringBuilder(timeAgo).replace(0, leadingZerosCount, "");
        currentHolder.timeText.setText(sb.toString());

        // New touch listener instances are attached on every bind, replacing the ones set on the
        // recycled holder.
        holder.statusLayout.setOnTouchListener(new RecorderTouchListener());
        holder.disconnectLayout.setOnTouchListener(new RecorderTouchListener());
        holder.editLayout.setOnTouchListener(new RecorderTouchListener());
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the recorder's key, so after a reorder the ids follow recorders.
        return recorderIds.get(position).hashCode();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.d(logTag, "Refresh Icssue:onCreateViewHolder  called ");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only to supply layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recorders_list_item, parent, false);
        RecorderViewHolder viewHolder = new RecorderViewHolder(view);
        // Registering the holder here is what puts it in the once-a-second time refresh.
        synchronized (holders) {
            holders.add(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {

        // The base implementation ignores payloads and calls the two-argument onBindViewHolder, so
        // every partial update becomes a full rebind.
        super.onBindViewHolder((RecorderViewHolder)holder, position, payloads);
    }

    /**
     * Stores the caller's map by reference and rebuilds both lists from it without notifying the
     * RecyclerView, so the caller must call a notify method afterwards; full only appears in the
     * log.
     */
    public void setData(LinkedHashMap<String, ScheduleState> recorders, boolean full) {
        recordersById = recorders;
        recorderList = new ArrayList<ScheduleState>(recorders.values());
        recorderIds = new ArrayList<String>(recorders.keySet());

        ScheduleUtility.logVerbose(logTag, "setData - full refresh " + full + " recordersIds " + recorderIds);
    }

    /**
     * cancel stops future timer runs and purge drops cancelled tasks; nulling the timer makes a
     * second call skip this block. removeCallbacks then discards refreshes already posted but not
     * yet run. Only the constructor creates a timer, so refreshing cannot resume on this adapter.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public int getItemCount() {
        // recorderList is null until setData runs, so the adapter must not be counted before then.
        return recorderList.size();
    }

    // internal class to handle the data update for a given scheduleState and
    // perform updates on the display of the recorder item held by the view
    public class RecorderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives the holder's listeners a reference to the adapter that created it.
         */
        public final RecordersAdapter outer = RecordersAdapter.this;
        public ImageView image;
        public TextView nameText;
        public TextAndAnimationView animationDots;
        public TextView statusText;
        public TextView editText;
        public TextView disconnectText;
        public ImageView statusIcon;
        public ImageView disconnectIcon;
        public TextView timeText;
        public LinearLayout statusLayout;
        public LinearLayout editLayout;
        public LinearLayout disconnectLayout;

        /**
         * The holder to write to is passed in rather than taken from this, and the recorder is
         * looked up again by position on each tick.
         */
        public void updateTime(RecorderViewHolder holder, int position) {

            // Covers NO_POSITION (-1), which a holder reports while it is not bound to a row.
            if (position < 0)
                return;

            // A position past the end of recorderIds, for instance after setData shrank the list,
            // throws here; the exception is only printed, so the tick skips that row.
            try {
                ScheduleState recorder = recordersById.get(recorderIds.get(position));

                if ( recorder == null )
                    return;

                String timeAgo = DateAndTimeUtility.getTimeAgo(recorder.config.lastUpdateTime, context);
                int leadingZerosCount = 0;
                for (int i = 0; i < timeAgo.length(); i++) {
                    if (timeAgo.charAt(i) == '0')
                        leadingZerosCount++;
                    else
                        break;
                }
                StringBuilder sb = new StringBuilder(timeAgo).replace(0, leadingZerosCount, "");
                holder.timeText.setText(sb.toString());
            }

            catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        public RecorderViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.recorders_image);
            nameText = (TextView) view.findViewById(R.id.recorders_name);
            ImageView editIcon = (ImageView) view.findViewById(R.id.edit_recorder);
            disconnectIcon = (ImageView) view.findViewById(R.id.disconnect_recorder);
            statusIcon = (ImageView) view.findViewById(R.id.recorder_status);
            timeText = (TextView) view.findViewById(R.id.recorders_time);
            animationDots = (TextAndAnimationView) view.findViewById(R.id.animation_dots);
            statusLayout = (LinearLayout) view.findViewById(R.id.recorder_status_layout);
            editLayout = (LinearLayout) view.findViewById(R.id.edit_recorder_layout);
            disconnectLayout = (LinearLayout) view.findViewById(R.id.disconnect_recorder_layout);
            editText = (TextView) view.findViewById(R.id.edit_recorder_text);
            disconnectText = (TextView) view.findViewById(R.id.disconnect_recorder_text);
            statusText = (TextView) view.findViewById(R.id.recorder_status_text);
            // Opens StatusActivity for the tapped row, passing the recorder's device address as
            // the "recorder" extra.
            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is read at tap time and can be NO_POSITION while the row is
                    // being removed or laid out.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    ScheduleState recorder = recordersById.get(recorderIds.get(position));
                    // The cast requires that this adapter was built with a RecordersActivity as
                    // its context; any other context throws ClassCastException.
                    Activity activity = (RecordersActivity) context;
                    String address = recorder.config.deviceAddress;
                    Objects.requireNonNull(activity);
                    Intent intent = new Intent(activity, StatusActivity.class);
                    intent.putExtra("recorder", address);
                    activity.startActivity(intent);
                }
            });
            // The edit and disconnect listeners receive this holder, so they can read its current
            // adapter position when tapped.
            editLayout.setOnClickListener(new RecorderOpenClickListener(this));
            disconnectLayout.setOnClickListener(new RecorderItemClickListener(this));
        }
    }
}
