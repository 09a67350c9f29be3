/*
 * Concrete FeatureBase subclass that adds no members of its own.
 */
package gps.kml.model;

public class BlankFeature extends FeatureBase {
}
