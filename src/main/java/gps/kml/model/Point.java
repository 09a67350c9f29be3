package gps.kml.model;

import org.simpleframework.xml.Element;

/**
 * A single position. Its coordinates are read through the Coordinate converter registered in
 * KmlReader.
 */
public class Point extends Geometry {
    @Element(name = "coordinates")
    public Coordinate coordinate;
}
