/*
 * Customises RecyclerView item animations. Added items play viewholder_add_anim and removed items
 * play slide_left_to_right; each animation is attached to the item view before control passes to
 * DefaultItemAnimator. Removal and move both last 700 ms, and each duration query is logged.
 */
package app.ui.animation;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenix.SongMeterMiniConfigurator.R;

public class ItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Animation FullAnimation = AnimationUtils.loadAnimation(holder.itemView.getContext(),
                R.anim.viewholder_add_anim);
        // The view animation is only set here, and super.animateAdd still runs the default add
        // handling as well.
        holder.itemView.setAnimation(FullAnimation);
        return super.animateAdd(holder);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        Animation slideLeftToRightAnim = AnimationUtils.loadAnimation(holder.itemView.getContext(),
                R.anim.slide_left_to_right);
        holder.itemView.setAnimation(slideLeftToRightAnim);

        return super.animateRemove(holder);
    }

    @Override
    public long getRemoveDuration() {
        Log.d("CustomItemAnimator", "[animi] getRemoveDuration called  ");
        // These overrides return fixed values, so durations passed to setRemoveDuration or
        // setMoveDuration have no effect.
        return 700;
    }

    @Override
    public long getMoveDuration() {
        Log.d("CustomItemAnimator", "[animi] getMoveDuration called  ");
        return 700;
    }

}
