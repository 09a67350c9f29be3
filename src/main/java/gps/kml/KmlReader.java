/*
 * Reads a KML file into the KmlDocument model with the Simple XML Persister. The Persister gets a
 * Matcher that supplies string transforms for Coordinate and CoordinateList, so the text of
 * coordinates elements turns into model objects while parsing. Every other type gets no transform
 * from it. One Persister is built per reader and reused by each read call.
 */
package gps.kml;

import gps.kml.model.Coordinate;
import gps.kml.model.CoordinateList;
import gps.kml.model.KmlDocument;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class KmlReader {

    public Persister serializer;

    public KmlReader() {
        this.serializer = new Persister(new SerializerFactory());
    }

    public KmlDocument read(File file) throws Exception, IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParseException, ParserConfigurationException, SAXException {
        Persister serializer = this.serializer;
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            // Passing strict as false makes the Persister skip elements and attributes that the
            // model classes do not map, so other KML tags in the file do not stop the read.
            return (KmlDocument) serializer.read(KmlDocument.class, (InputStream) fileInputStream, false);
        } finally {
            // The stream is closed in finally, whether parsing returns or throws.
            fileInputStream.close();
        }
    }

    public class SerializerFactory implements Matcher {
        private SerializerFactory() {
        }

        @Override
        public Transform<?> match(Class cls) {
            if (cls.equals(Coordinate.class)) {
                return new PointConverter();
            }
            if (cls.equals(CoordinateList.class)) {
                return new CoordinateListConverter();
            }
            // Returning null tells the Persister that this Matcher offers no transform for the
            // class, so it falls back to its own handling.
            return null;
        }

        /**
         * write uses toString and read parses with the String constructor, so text written by
         * write can be read back by read.
         */
        public class PointConverter implements Transform<Coordinate> {
            @Override
            public String write(Coordinate coordinate) {
                return coordinate.toString();
            }

            @Override
            public Coordinate read(String str) {
                return new Coordinate(str);
            }
        }

        public class CoordinateListConverter implements Transform<CoordinateList> {
            @Override
            public String write(CoordinateList coordinateList) {
                return coordinateList.toString();
            }

            @Override
            public CoordinateList read(String str) {
                // The element text, for example "1,2,3 4,5", becomes a list of two coordinates,
                // the second without altitude.
                return new CoordinateList(str);
            }
        }
    }
}
