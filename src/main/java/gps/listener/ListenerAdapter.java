package gps.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the program list. A drag is started by ProgramLongClickListener through
 * ItemTouchHelper.startDrag; each step moves the row, and the drop saves the new order.
 */
public class ListenerAdapter extends ItemTouchHelper.Callback {
    public ProgramCheckListener target;

    public ListenerAdapter(ProgramCheckListener target) {
        this.target = target;
    }

    /**
     * The list shown now. ProgramsActivity builds a new adapter after sorting while this callback
     * stays attached, so the RecyclerView's adapter is preferred to the one given at creation.
     */
    public ProgramCheckListener listFor(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof ProgramCheckListener ? (ProgramCheckListener) adapter : target;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows move up and down; there is no swipe.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The long-click listener starts the drag itself.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        listFor(recyclerView).onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listFor(recyclerView).onItemDropped();
    }
}
