/*
 * Turns the text of a KML coordinates element into points: whitespace separates the points, and
 * unescaped commas separate longitude, latitude and an optional altitude. For example " 1,2,3 4,5"
 * yields (1,2,3) and (4,5,null). toString concatenates each Coordinate's own text in order and
 * adds no separator of its own.
 */
package gps.kml.model;

import app.text.TextHelper;

import java.util.ArrayList;

public class CoordinateList {

    public ArrayList<Coordinate> coordinates;//List of coordinates

    public CoordinateList(String str) {
        coordinates = new  ArrayList<Coordinate>();
        // Leading whitespace is removed first, since split would otherwise give an empty first
        // token that fails to parse. Empty input still throws NumberFormatException.
        String[] split = str.replaceFirst("^\\s+", "").split("\\s+");
        for (String toks : split) {
           String[] tokens = toks.split("(?<!\\\\),");
            Double altitude = tokens.length > 2 ? Double.valueOf(Double.parseDouble(tokens[2])) : null;
            coordinates.add(new Coordinate(Double.valueOf(Double.parseDouble(tokens[0])), Double.valueOf(Double.parseDouble(tokens[1])), altitude));
      }
    }

    @Override
    public String toString() {
        String c = "";
        for (Coordinate coordinate : coordinates) {
           c = TextHelper.newBuilderWith(c).append(coordinate.toString()).toString();
        }
        return c;
    }
}
