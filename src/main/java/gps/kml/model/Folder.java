package gps.kml.model;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * A Feature that nests other features in children.
 */
public class Folder extends Feature {

    @ElementList(inline = true, required = false)
    public List<Feature> children;
}
