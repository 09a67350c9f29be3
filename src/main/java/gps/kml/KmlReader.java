package gps.kml;

import gps.kml.model.Coordinate;
import gps.kml.model.CoordinateList;
import gps.kml.model.KmlDocument;

import h.a.a.r.j2;
import h.a.a.r.k2;
import h.a.a.u.w;
import h.a.a.v.g0;
import h.a.a.v.z;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads a KML file into a KmlDocument. Coordinate types are parsed by the string converters
 * registered below.
 */
public class KmlReader {

    public k2 serializer;

    public KmlReader() {
        this.serializer = new k2(new SerializerFactory());
    }

    /**
     * The stream is closed in finally, whether parsing succeeds or throws. Parse failures
     * propagate as the declared exceptions.
     */
    public KmlDocument read(File file) throws j2, w, h.c.a.a_2, IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParseException, ParserConfigurationException, SAXException {
        k2 serializer = this.serializer;
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            return (KmlDocument) serializer.a(KmlDocument.class, (InputStream) fileInputStream, false);
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * Maps Coordinate and CoordinateList to their converters and returns null for every other
     * class.
     */
    public class SerializerFactory implements z {
        private SerializerFactory() {
        }

        @Override
        public g0<?> a(Class cls) {
            if (cls.equals(Coordinate.class)) {
                return new PointConverter();
            }
            if (cls.equals(CoordinateList.class)) {
                return new CoordinateListConverter();
            }
            return null;
        }

        /**
         * a writes with toString and b parses with the String constructor, so text written by a
         * can be read back by b.
         */
        public class PointConverter implements g0<Coordinate> {
            @Override
            public String a(Coordinate coordinate) {
                return coordinate.toString();
            }

            @Override
            public Coordinate b(String str) {
                return new Coordinate(str);
            }
        }

        /**
         * Uses the same round trip as PointConverter, but for a whole whitespace-separated list.
         */
        public class CoordinateListConverter implements g0<CoordinateList> {
            @Override
            public String a(CoordinateList coordinateList) {
                return coordinateList.toString();
            }

            @Override
            public CoordinateList b(String str) {
                return new CoordinateList(str);
            }
        }
    }
}
