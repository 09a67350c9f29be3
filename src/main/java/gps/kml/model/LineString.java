/*
 * Geometry holding a coordinates element, converted by KmlReader's transform.
 */
package gps.kml.model;

import org.simpleframework.xml.Element;

public class LineString extends Geometry {
    @Element(name = "coordinates")
    public CoordinateList coordinateList;
}
