/*
 * Abstract base for KML geometries; declares no members of its own.
 */
package gps.kml.model;

public abstract class Geometry {
}
