/*
 * Root element named kml, which must contain exactly one feature element, either a Folder or a
 * Placemark.
 */
package gps.kml.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

@Root(
        name = "kml"
)
public class KmlDocument {
    @ElementUnion({@Element(name = "Folder", type = Folder.class), @Element(name = "Placemark", type = Placemark.class)})
    public Feature feature;
}
