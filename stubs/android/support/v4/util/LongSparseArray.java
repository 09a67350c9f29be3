/*
 * Stand-in for the support library's LongSparseArray, which android-maps-utils 0.5 was built against and which
 * no registry here serves beside AndroidX: the AndroidX class of the same name does the work.
 */
package android.support.v4.util;

public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {
    public LongSparseArray() {
        super();
    }
}
