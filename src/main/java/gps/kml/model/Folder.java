package gps.kml.model;

import h.a.a.g_2;

import java.util.List;

/**
 * A Feature that nests other features in children.
 */
public class Folder extends Feature {

    @g_2
    public List<Feature> children;
}
