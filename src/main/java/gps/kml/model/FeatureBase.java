/*
 * Abstract base with no members; Feature's styles list holds this type.
 */
package gps.kml.model;

public abstract class FeatureBase {

}
