/*
 * Stand-in for the support library's LruCache, which android-maps-utils 0.5 was built against and which no
 * registry here serves beside AndroidX: the AndroidX class of the same name does the work.
 */
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
