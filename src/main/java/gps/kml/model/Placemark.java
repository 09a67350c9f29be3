package gps.kml.model;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * A Feature carrying geometries. addLineString fills this with exactly one LineString.
 */
public class Placemark extends Feature{
    @ElementList(inline = true, required = false)
    public List<Geometry> geometries;
}
