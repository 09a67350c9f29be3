/*
 * Supplies rows for a popup list of programs through the BaseAdapter contract, each row showing
 * the program name formatted by a string resource chosen by mode. A row view is inflated once and
 * then reused. The holder saved as the view's tag is read back on reuse, so only the text is set
 * again.
 */
package app.programs;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.program.model.ProgramModel;

import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.List;

public class ProgramPopupAdapter extends BaseAdapter {
    public Context context;
    public PopupViewHolder holder;
    public LayoutInflater inflater;
    public List<ProgramModel> programs;
    public Resources resources;

    public ProgramPopupAdapter(Context context, List<ProgramModel> programs) {
        this.context = context;
        this.programs = programs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = this.context.getResources();
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder is a field overwritten on every call, so it refers only to the row being built by
        // the current call.
        if (convertView != null) {
            holder = (PopupViewHolder) convertView.getTag();
        } else {
            holder = new PopupViewHolder();
            // With a null parent, the root layout parameters declared in the row layout are not
            // applied to the inflated view.
            convertView = inflater.inflate(R.layout.programlist_popup_single_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.program_name);
            ImageView programimage = (ImageView) convertView.findViewById(R.id.programs_image);

            convertView.setTag(holder);
        }
        // Mode 2 uses the mini format and mode 4 the micro format. Every other mode, not only 1,
        // falls through to the mini bat format.
        if(programs.get(position).mode == 2){
            holder.nameView.setText(String.format(resources.getString(R.string.mini_model), programs.get(position).programName));
        } else if(programs.get(position).mode == 4){
            holder.nameView.setText(String.format(resources.getString(R.string.micro_model), programs.get(position).programName));
        } else {
            holder.nameView.setText(String.format(resources.getString(R.string.mini_bat_model), programs.get(position).programName));
        }
        return convertView;
    }

    public class PopupViewHolder {
        public TextView nameView;
    }
}
