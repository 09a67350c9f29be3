package gps.listener;

/**
 * The program list as ListenerAdapter sees it while a row is dragged: onItemMove moves one row,
 * onItemDropped stores the order the rows ended up in.
 */
public interface ProgramCheckListener {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDropped();
}
