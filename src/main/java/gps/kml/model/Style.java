package gps.kml.model;

import org.simpleframework.xml.Root;

/**
 * A KML Style entry in Feature.styles. It declares no fields, so the Root annotation is what makes
 * the serializer write it as an element.
 */
@Root(name = "Style")
public class Style extends FeatureBase {
}
