package gps.kml.model;

import h.a.a.j;
import h.a.a.n;

/**
 * Root element named "kml", which holds a single top-level feature.
 */
@n(
        name = "kml"
)
public class KmlDocument {
    @j
    public Feature feature;
}
