package gps.kml.model;

import h.a.a.g_2;

import java.util.List;

/**
 * Abstract base for KML features. styles holds the attached FeatureBase entries.
 */
public abstract class Feature {
    @g_2
    public List<FeatureBase> styles;
}
