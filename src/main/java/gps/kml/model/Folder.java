/*
 * Folder whose optional inline children can mix nested Folder and Placemark elements in any order,
 * read directly under it.
 */
package gps.kml.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

import java.util.List;

public class Folder extends Feature {

    @ElementListUnion({@ElementList(entry = "Folder", type = Folder.class, inline = true, required = false),
            @ElementList(entry = "Placemark", type = Placemark.class, inline = true, required = false)})
    public List<Feature> children;
}
