/*
 * Concrete Geometry subclass that adds no members of its own.
 */
package gps.kml.model;

public class BlankGeometry extends Geometry {
}
