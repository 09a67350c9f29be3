/*
 * Abstract base for KML features; styles holds optional inline Style elements found directly
 * inside the feature.
 */
package gps.kml.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

import java.util.List;

public abstract class Feature {
    @ElementListUnion({@ElementList(entry = "Style", type = Style.class, inline = true, required = false)})
    public List<FeatureBase> styles;
}
