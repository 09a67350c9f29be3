/*
 * Immutable pair of float dimensions with value equality and a "WxH" text form.
 */
package app.geometry;

public class Size {
    public final float width;
    public final float height;


    public Size(float finalWidth, float finalHeight) {
        width = finalWidth;
        height = finalHeight;

    }


    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null)
            return false;
        if (this == obj)
            return true;

        if (obj instanceof Size) {
            Size s = (Size) obj;
            // Float == is used, so 0.0 equals -0.0 and a size containing NaN never equals another
            // size.
            result = (width == s.width && height == s.height);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // XOR of the two bit patterns. A size and its swapped copy get the same hash, and a size
        // with equal width and height hashes to 0.
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        // For example, width 640 and height 480 give "640.0x480.0".
        return width + "x" + height;
    }


}
