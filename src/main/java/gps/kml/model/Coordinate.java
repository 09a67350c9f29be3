package gps.kml.model;

import app.text.TextHelper;

public class Coordinate {

    public Double longitude; //longitude
    public Double latitude; //latitude
    public Double altitude; // altitude

    public Coordinate(Double longitude, Double latitude, Double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /**
     * Expects "lon,lat" or "lon,lat,alt", the KML order. A comma preceded by a backslash does not
     * split. Fewer than two tokens throws ArrayIndexOutOfBoundsException, and non-numeric text
     * throws NumberFormatException.
     */
    public Coordinate(String string) {
        String[] tokens = string.split("(?<!\\\\),");
        longitude = Double.parseDouble(tokens[0]);
        latitude = Double.parseDouble(tokens[1]);
        altitude = tokens.length > 2 ? Double.valueOf(Double.parseDouble(tokens[2])) : null;
    }

    @Override
    public String toString() {
        // Writes longitude,latitude, adds ",altitude" only when altitude is non-null, then adds a
        // space. For example, (1.5, 2.0, null) gives "1.5,2.0 ".
        String s = TextHelper.concatTwoStrings(TextHelper.newBuilderWith(TextHelper.newBuilderWith("").append(longitude).append(",").append(latitude).toString()).append(altitude != null ? TextHelper.newBuilderWith(",").append(altitude).toString() : "").toString(), " ");
        return s;
    }
}
