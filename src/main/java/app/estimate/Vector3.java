/*
 * Mutable holder for three double components, each starting at zero.
 */
package app.estimate;

public class Vector3 {
    public double x, y, z;
}
