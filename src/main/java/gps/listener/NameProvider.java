package gps.listener;

import android.content.Context;

/**
 * Supplies a display label for the given context; this interface declares nothing else.
 */
public interface NameProvider {

    String getLabel(Context context);
}
