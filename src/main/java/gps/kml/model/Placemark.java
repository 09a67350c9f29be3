package gps.kml.model;

import h.a.a.g_2;

import java.util.List;

/**
 * A Feature carrying geometries. addLineString fills this with exactly one LineString.
 */
public class Placemark extends Feature{
    @g_2
    public List<Geometry> geometries;
}
