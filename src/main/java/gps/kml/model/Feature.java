package gps.kml.model;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * Abstract base for KML features. styles holds the attached FeatureBase entries.
 */
public abstract class Feature {
    @ElementList(inline = true, required = false)
    public List<FeatureBase> styles;
}
