package gps.kml.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root element named "kml", which holds a single top-level feature.
 */
@Root(
        name = "kml"
)
public class KmlDocument {
    @Element
    public Feature feature;
}
