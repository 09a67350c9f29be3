package gps.kml.model;

import app.text.TextHelper;

public class Coordinate {

    public Double latitude; //latitude
    public Double longitude; //longitude
    public Double altitude; // altitude

    public Coordinate(Double latitude, Double longitude, Double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Expects "lat,lon" or "lat,lon,alt". A comma preceded by a backslash does not split. Fewer
     * than two tokens throws ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException.
     */
    public Coordinate(String string) {
        String[] tokens = string.split("(?<!\\\\),");
        latitude = Double.parseDouble(tokens[0]);
        longitude = Double.parseDouble(tokens[1]);
        altitude = tokens.length > 2 ? Double.valueOf(Double.parseDouble(tokens[2])) : null;
    }

    @Override
    public String toString() {
        // Writes latitude,longitude, adds ",altitude" only when altitude is non-null, then adds a
        // space. For example, (1.5, 2.0, null) gives "1.5,2.0 ".
        String s = TextHelper.concatTwoStrings(TextHelper.newBuilderWith(TextHelper.newBuilderWith("").append(latitude).append(",").append(longitude).toString()).append(altitude != null ? TextHelper.newBuilderWith(",").append(altitude).toString() : "").toString(), " ");
        return s;
    }
}
