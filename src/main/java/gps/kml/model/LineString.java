package gps.kml.model;

import h.a.a.d_2;

/**
 * Its coordinates are read through the CoordinateList converter registered in KmlReader.
 */
public class LineString extends Geometry {
    @d_2
    public CoordinateList coordinateList;
}
