/*
 * Binds a map of recorder ids to ScheduleState objects onto list rows and keeps each row's
 * elapsed-time text ticking. setData must run before the list asks for counts or views, because it
 * copies the map's values and keys into the lists that getCount and getView index by position.
 * getView keeps one RecorderViewHolder per inflated row. It picks name text, icons, colours and
 * visible actions from the recorder's connection state, then attaches fresh click listeners. A
 * Timer posts refreshRunnable to the main thread every second; that runnable walks every holder
 * created so far and rewrites its time text, and release stops both.
 */
package app.programs;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.delegate.RecorderTouchListener;
import app.recorder.model.ScheduleState;
import app.schedule.util.ScheduleUtility;
import gps.listener.PopupCallback;

import dots.animation.textview.TextAndAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

public class RecordersListAdapter extends BaseAdapter
{
    public String tag = "RecordersListAdapter";
    public Context context;
    /**
     * Source map set by setData; getView looks recorders up here by the id at the row's position,
     * so its keys must match recorderIds.
     */
    public LinkedHashMap<String, ScheduleState> recorders;
    /**
     * Used only for its size in getCount; unlike recorderIds it is never reversed, which is
     * harmless because the size is the same.
     */
    public List<ScheduleState> recorderList;
    /**
     * Row order: position n shows the recorder whose key is recorderIds.get(n).
     */
    public List<String> recorderIds;
    /**
     * Scratch reference overwritten on every getView call, so outside getView it only points at
     * whichever row was bound last.
     */
    public RecorderViewHolder holder;
    public LayoutInflater inflater;
    public PopupCallback selectedItem;
    /**
     * Every holder getView has created; entries are added once per inflated row and not removed
     * here, so the timer refresh also reaches rows that are being recycled. Guarded by its own
     * monitor.
     */
    public List<RecorderViewHolder> holders;

    public RecordersListAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holders = new ArrayList<RecorderViewHolder>();
        // refresh the elapsed time of every row once a second
        refreshTimer = new Timer();
        // First tick comes after one second, then one every second on the Timer's own thread;
        // RefreshTimerTask only posts to uiHandler, so no view is touched off the UI thread.
        refreshTimer.schedule(new RefreshTimerTask(this), 1000L, 1000L);
    }

    @Override
    public int getCount()
    {
        // recorderList starts null, so this throws until setData has been called.
        return recorderList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not follow a recorder when setData reorders
        // the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A null convertView means there is no row to recycle: inflate one, cache its child views
        // in a new holder, and register the holder for timer refreshes.
        if (convertView == null)
        {
            // get the layout from xml
            holder = new RecorderViewHolder();
            convertView = inflater.inflate(R.layout.recorders_list_item, null);
            // set the view holder attributes with xml entries
            holder.recorderImage = (ImageView) convertView.findViewById(R.id.recorders_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.recorders_name);
            convertView.findViewById(R.id.edit_recorder);
            holder.disconnectIcon = (ImageView) convertView.findViewById(R.id.disconnect_recorder);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.recorder_status);
            holder.timeText = convertView.findViewById((R.id.recorders_time));
            holder.dotsView = convertView.findViewById(R.id.animation_dots);
            holder.statusLayout = convertView.findViewById(R.id.recorder_status_layout);
            holder.editLayout = convertView.findViewById(R.id.edit_recorder_layout);
            holder.disconnectLayout = convertView.findViewById(R.id.disconnect_recorder_layout);
            holder.editText = convertView.findViewById(R.id.edit_recorder_text);
            holder.disconnectText = convertView.findViewById(R.id.disconnect_recorder_text);
            holder.statusText = convertView.findViewById(R.id.recorder_status_text);

            // The tag lets a later recycled call reach the same holder without repeating the
            // findViewById lookups.
            convertView.setTag(holder);
            // Synchronized because refreshRunnable iterates holders under the same lock.
            synchronized (holders)
            {
                holders.add(holder);
            }
        }
        else
        {
            holder = (RecorderViewHolder) convertView.getTag();
        }

        // set attributes with data

        String recorderName = recorderIds.get(position);

        final ScheduleState recorder = recorders.get(recorderName);
        // Rebinding here means a recycled row drops its previous recorder, and later timer
        // refreshes use this one.
        holder.recorder = recorder;
        // Reset to the unpaired icon so a recycled row never keeps a previous recorder's status;
        // the connected branch below replaces it.
        holder.statusIcon.setImageResource(R.drawable.status_unpaired_icon);
        holder.dotsView.setTextColor(Color.WHITE);
        // Name text is chosen in three cases: a known fullCode with a live connection, a known
        // fullCode seen earlier, and no fullCode yet. In the last case animated dots replace the
        // name unless a connected recorder has a program with a non-null alternate name.
        if (holder.recorder.config.fullCode.length() > 0)
        {
            if (holder.recorder.isConnected())
            {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.dotsView.setVisibility(View.GONE);
                if (holder.recorder.config.isConnected && holder.recorder.program != null)
                {
                    // Mode 2 uses the mini_model format and any other mode uses mini_bat_model;
                    // each is filled with the program's raw name.
                    if (holder.recorder.program.getMode() == 2)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), holder.recorder.program.getRawName()));
                    } else
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), holder.recorder.program.getRawName()));
                    }
                } else
                {
                    // Without a program, the format follows deviceTypeId: 0 uses mini_model, 1
                    // mini_bat_model, 2 micro_model, and any other value shows the bare fullCode.
                    if (holder.recorder.config.deviceTypeId == 1)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), holder.recorder.config.fullCode));
                    } else if (holder.recorder.config.deviceTypeId == 0)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), holder.recorder.config.fullCode));
                    } else if (holder.recorder.config.deviceTypeId == 2)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.micro_model), holder.recorder.config.fullCode));
                    } else
                    {
                        holder.nameText.setText(holder.recorder.config.fullCode);
                    }
                }
            } else if ((holder.recorder.config.lastUpdateTime) / 1000 > 10)
            {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.dotsView.setVisibility(View.GONE);
                if (holder.recorder.config.isConnected)
                {
                    // When config reports connected but the program has no raw name, the name text
                    // is left as it was.
                    if (holder.recorder.program != null && holder.recorder.program.getRawName() != null && holder.recorder.program.getRawName().length() > 0)
                    {

                        if (holder.recorder.program.getMode() == 2)
                        {
                            holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), holder.recorder.program.getRawName()));
                        } else
                        {
                            holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), holder.recorder.program.getRawName()));
                        }
                    }
                } else
                {
                    if (holder.recorder.config.deviceTypeId == 1)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), holder.recorder.config.fullCode));
                    } else if (holder.recorder.config.deviceTypeId == 0)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), holder.recorder.config.fullCode));
                    } else if (holder.recorder.config.deviceTypeId == 2)
                    {
                        holder.nameText.setText(String.format(context.getResources().getString(R.string.micro_model), holder.recorder.config.fullCode));
                    } else
                    {
                        holder.nameText.setText(holder.recorder.config.fullCode);
                    }
                }
            }
        } else
        {
            // The alternate name only gates this branch; the text actually shown is the raw name.
            if (holder.recorder.isConnected() && holder.recorder.program != null && holder.recorder.program.getAlternateName() != null)
            {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.dotsView.setVisibility(View.GONE);
                holder.nameText.setText(holder.recorder.program.getRawName());
            } else
            {
                holder.nameText.setVisibility(View.GONE);
                holder.dotsView.setVisibility(View.VISIBLE);
            }
        }

        // A second pass over connection state sets icons, action visibility and colours. For a
        // connected row it may overwrite the name chosen above with the program name. It also
        // casts context to RecordersActivity and stores this position as the connected row index,
        // so when several connected rows are bound, the last one wins.
        if (holder.recorder.isConnected())
        {
            holder.disconnectIcon.setImageResource(R.drawable.unpair_icon);
            holder.disconnectLayout.setVisibility(View.VISIBLE);
            holder.recorderImage.setImageResource(R.drawable.recorders_active);
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.disconnectText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.disconnectText.setText(context.getString(R.string.unpaire));
            holder.disconnectText.setTextColor(Color.parseColor("#A1D600"));
            holder.statusText.setText(context.getString(R.string.status));
            holder.statusText.setTextColor(Color.parseColor("#A1D600"));


            ((RecordersActivity) context).connectedCellIndex = position;

            if (holder.recorder.program != null && holder.recorder.program.getRawName() != null && holder.recorder.program.getRawName().length() != 0)
            {
                if (holder.recorder.program.getMode() == 2)
                {
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), holder.recorder.program.getRawName()));
                } else
                {
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), holder.recorder.program.getRawName()));
                }
            }
            holder.nameText.setTextColor(Color.parseColor("#A1D600"));
            holder.statusIcon.setImageResource(R.drawable.status_in_paired);
        } else
        {
            // A reconnecting recorder keeps its action area, showing the pair image, but hides
            // editing; the name chosen above is kept.
            if (holder.recorder.config.isReconnecting)
            {
                holder.recorderImage.setImageResource(R.drawable.recorders_inactive);
                holder.disconnectIcon.setImageResource(R.drawable.image_pair);
                holder.disconnectLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
            } else
            {
                // Fully disconnected rows hide both action areas and always fall back to the
                // device-type name, overriding any name chosen above.
                holder.recorderImage.setImageResource(R.drawable.recorders_inactive);
                holder.editLayout.setVisibility(View.GONE);
                holder.disconnectLayout.setVisibility(View.GONE);

                if (holder.recorder.config.deviceTypeId == 1)
                {
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_bat_model), holder.recorder.config.fullCode));
                } else if (holder.recorder.config.deviceTypeId == 0)
                {
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.mini_model), holder.recorder.config.fullCode));
                } else if (holder.recorder.config.deviceTypeId == 2)
                {
                    holder.nameText.setText(String.format(context.getResources().getString(R.string.micro_model), holder.recorder.config.fullCode));
                } else
                {
                    holder.nameText.setText(holder.recorder.config.fullCode);
                }
            }

            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
        }


        System.currentTimeMillis();
        // Fills the elapsed time at once instead of waiting up to a second for the timer.
        holder.updateTime();

        // New listeners are attached on every bind, replacing the ones a recycled row carried, so
        // clicks act on this position's recorder.
        holder.editLayout.setOnClickListener(new RecorderOpenListener(this, recorder));
        holder.statusLayout.setOnClickListener(new RecorderStatusListener(this, recorder));
        holder.disconnectLayout.setOnClickListener(new RecorderSelectListener(this, position, recorder));
        holder.statusLayout.setOnTouchListener(new RecorderTouchListener());
        holder.disconnectLayout.setOnTouchListener(new RecorderTouchListener());
        holder.editLayout.setOnTouchListener(new RecorderTouchListener());

        return convertView;
    }

    /**
     * Copies the values and keys of rec in the map's iteration order. With fullRefresh false only
     * the id list is reversed: keys A, B, C put C at position 0 and A at position 2.
     */
    public void setData(LinkedHashMap<String, ScheduleState> rec, boolean fullRefresh)
    {
        ScheduleUtility.logVerbose(tag, "setData - full refresh " + fullRefresh);
        recorders = rec;
        recorderList = new ArrayList<>(recorders.values());
        recorderIds = new ArrayList<>(recorders.keySet());

        if (!fullRefresh)
        {
            Collections.reverse(recorderIds);
        }
    }

    /**
     * Stops the refresh loop. The timer is cancelled first so it makes no further posts, then any
     * refreshRunnable already queued on uiHandler is dropped. Nulling refreshTimer makes a second
     * call skip the timer block.
     */
    public void release()
    {

        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }

        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Per-row cache of inflated child views plus the recorder currently bound to that row.
     */
    public class RecorderViewHolder
    {
        public ScheduleState recorder;
        public TextView nameText;
        public ImageView recorderImage;
        public ImageView disconnectIcon;
        public ImageView statusIcon;
        public LinearLayout statusLayout;
        public LinearLayout editLayout;
        public LinearLayout disconnectLayout;
        public TextView timeText;
        public TextAndAnimationView dotsView;
        public TextView editText;
        public TextView disconnectText;
        public TextView statusText;

        public void updateTime()
        {
            // getTimeAgo turns the last update time into display text; the loop below then strips
            // its leading zeros.
            String timeText = DateAndTimeUtility.getTimeAgo(recorder.config.lastUpdateTime, context);

            int separatorIndex = 0;
            int charIndex = 0;
            // count the leading '0' characters
            while ((charIndex < timeText.length()) && (timeText.charAt(charIndex) == '0'))
            {
                charIndex++;
                // separatorIndex always ends equal to charIndex, the count of leading zeros: "05
                // min" gives 1 and becomes "5 min", and an all-zero "00" becomes empty.
                separatorIndex = charIndex;
            }
            // remove them all up to the separator
            StringBuilder trimmedTime = new StringBuilder(timeText).replace(0, separatorIndex, "");
            this.timeText.setText(trimmedTime.toString());
        }
    }

    /**
     * Set in the constructor and cleared by release; it stays null afterwards.
     */
    public Timer refreshTimer;
    /**
     * Bound to the main looper so refreshRunnable runs on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs through uiHandler on the UI thread and takes the same holders lock that getView uses
     * when adding holders.
     */
    public Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            synchronized (holders)
            {
                long t = (System.currentTimeMillis());

                // Each holder reads its currently bound recorder, so a recycled row shows the time
                // for its newest binding.
                for (RecorderViewHolder holder : holders)
                {
                    holder.updateTime();
                }
            }
        }
    };
}
