/*
 * Placemark whose optional inline geometries may be Point or LineString elements; addLineString in
 * KmlExporter fills it with one LineString.
 */
package gps.kml.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

import java.util.List;

public class Placemark extends Feature{
    @ElementListUnion({@ElementList(entry = "Point", type = Point.class, inline = true, required = false),
            @ElementList(entry = "LineString", type = LineString.class, inline = true, required = false)})
    public List<Geometry> geometries;
}
