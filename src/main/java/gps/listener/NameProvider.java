package gps.listener;

import android.content.Context;

/**
 * Supplies a provider name for the given context; this interface declares nothing else.
 */
public interface NameProvider {

    String getProviderName(Context context);
}
