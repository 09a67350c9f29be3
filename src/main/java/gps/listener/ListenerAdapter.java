package gps.listener;

import b.r.b.m;

/**
 * Holds the ProgramCheckListener it was built with and adds no behaviour of its own.
 */
public class ListenerAdapter extends m.d_2 {
    public ProgramCheckListener target;

    public ListenerAdapter(ProgramCheckListener target) {
        this.target = target;
    }

}
