/*
 * HandlerThread that starts itself as soon as it is constructed.
 */
package gps.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class LooperThread extends HandlerThread {

    public Handler mainHandler;

    public LooperThread(String name) {
        super(name);
        start();
        // This handler is bound to the main looper, not to this thread's looper, so work posted to
        // it runs on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

}
