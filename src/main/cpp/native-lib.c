/*
 * Sunrise and sunset for DateAndTimeUtility.solarGetTimes.
 *
 * The times come from the NOAA solar calculator equations (Meeus, "Astronomical Algorithms"):
 * the sun's declination and the equation of time are computed for the date, and the hour angle at
 * which the sun's centre reaches the official zenith of 90.833 degrees (refraction plus the solar
 * radius) gives the rise and set. Each event is computed twice, the second time with the sun's
 * position taken at the first estimate.
 *
 * Inputs, as DateAndTimeUtility.getRiseAndSetTimes passes them:
 *   year, month (1-12), day: the GMT date;
 *   tzHourOffset: the whole time-zone offset in minutes, east of GMT positive (UTC+05:30 is 330);
 *   tzMinOffset: further minutes added to that offset (0 from getRiseAndSetTimes);
 *   lat, lon: degrees / 360 * 32768, truncated; latitude north positive, longitude as the app
 *   stores it for the recorder, west positive and east negative.
 * Output: buffer[0] = rise and buffer[1] = set, in minutes after local midnight (0-1439), the units
 * RiseAndSetTime's readers use.
 * Where the sun does not rise that day both are solar noon; where it does not set, both are solar
 * midnight.
 */
#include <jni.h>
#include <math.h>

#define SOLAR_ZENITH 90.833
#define MINUTES_PER_DAY 1440.0

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

static double deg_to_rad(double deg) { return deg * M_PI / 180.0; }

static double rad_to_deg(double rad) { return rad * 180.0 / M_PI; }

/* Julian day at 0h UT of a Gregorian calendar date. */
static double julian_day(int year, int month, int day) {
    if (month <= 2) {
        year -= 1;
        month += 12;
    }
    int a = year / 100;
    int b = 2 - a + a / 4;
    return floor(365.25 * (year + 4716)) + floor(30.6001 * (month + 1)) + day + b - 1524.5;
}

/* Julian centuries since J2000.0. */
static double julian_century(double jd) { return (jd - 2451545.0) / 36525.0; }

static double geom_mean_long_sun(double t) {
    double l0 = fmod(280.46646 + t * (36000.76983 + t * 0.0003032), 360.0);
    return l0 < 0 ? l0 + 360.0 : l0;
}

static double geom_mean_anomaly_sun(double t) { return 357.52911 + t * (35999.05029 - 0.0001537 * t); }

static double eccentricity_earth_orbit(double t) { return 0.016708634 - t * (0.000042037 + 0.0000001267 * t); }

static double sun_eq_of_center(double t) {
    double m = deg_to_rad(geom_mean_anomaly_sun(t));
    return sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t)) + sin(2 * m) * (0.019993 - 0.000101 * t)
           + sin(3 * m) * 0.000289;
}

static double sun_apparent_long(double t) {
    double true_long = geom_mean_long_sun(t) + sun_eq_of_center(t);
    double omega = 125.04 - 1934.136 * t;
    return true_long - 0.00569 - 0.00478 * sin(deg_to_rad(omega));
}

static double obliquity_correction(double t) {
    double seconds = 21.448 - t * (46.8150 + t * (0.00059 - t * 0.001813));
    double mean_obliquity = 23.0 + (26.0 + seconds / 60.0) / 60.0;
    double omega = 125.04 - 1934.136 * t;
    return mean_obliquity + 0.00256 * cos(deg_to_rad(omega));
}

static double sun_declination(double t) {
    double e = deg_to_rad(obliquity_correction(t));
    double lambda = deg_to_rad(sun_apparent_long(t));
    return rad_to_deg(asin(sin(e) * sin(lambda)));
}

/* Equation of time in minutes. */
static double equation_of_time(double t) {
    double epsilon = deg_to_rad(obliquity_correction(t));
    double l0 = deg_to_rad(geom_mean_long_sun(t));
    double e = eccentricity_earth_orbit(t);
    double m = deg_to_rad(geom_mean_anomaly_sun(t));
    double y = tan(epsilon / 2.0);
    y *= y;
    double eq = y * sin(2.0 * l0) - 2.0 * e * sin(m) + 4.0 * e * y * sin(m) * cos(2.0 * l0)
                - 0.5 * y * y * sin(4.0 * l0) - 1.25 * e * e * sin(2.0 * m);
    return rad_to_deg(eq) * 4.0;
}

/*
 * Hour angle in degrees of the sun at the official zenith. The cosine is clamped, so a sun that
 * stays below the horizon gives 0 and one that stays above gives 180.
 */
static double hour_angle_at_zenith(double lat_deg, double decl_deg) {
    double lat = deg_to_rad(lat_deg);
    double decl = deg_to_rad(decl_deg);
    double cos_h = (cos(deg_to_rad(SOLAR_ZENITH)) - sin(lat) * sin(decl)) / (cos(lat) * cos(decl));
    if (cos_h > 1.0) {
        cos_h = 1.0;
    } else if (cos_h < -1.0) {
        cos_h = -1.0;
    }
    return rad_to_deg(acos(cos_h));
}

/* Minutes after 0h UT of the date for the rise (rise != 0) or the set; east_lon is east positive. */
static double event_utc_minutes(int rise, double jd, double lat_deg, double east_lon) {
    double minutes = 720.0;
    int pass;
    for (pass = 0; pass < 2; pass++) {
        double t = julian_century(jd + minutes / MINUTES_PER_DAY);
        double hour_angle = hour_angle_at_zenith(lat_deg, sun_declination(t));
        if (!rise) {
            hour_angle = -hour_angle;
        }
        minutes = 720.0 - 4.0 * (east_lon + hour_angle) - equation_of_time(t);
    }
    return minutes;
}

static jshort to_local_minute_of_day(double utc_minutes, double offset_minutes) {
    double local = fmod(floor(utc_minutes + offset_minutes + 0.5), MINUTES_PER_DAY);
    if (local < 0) {
        local += MINUTES_PER_DAY;
    }
    return (jshort) local;
}

JNIEXPORT void JNICALL
Java_com_jallenix_SongMeterMiniConfigurator_Utilities_DateAndTimeUtility_solarGetTimes(
        JNIEnv *env, jclass clazz, jshort year, jshort month, jshort day, jshort tzHourOffset,
        jshort lat, jshort lon, jshort tzMinOffset, jobject buffer) {
    (void) clazz;
    jshort *times = (jshort *) (*env)->GetDirectBufferAddress(env, buffer);
    if (times == NULL || (*env)->GetDirectBufferCapacity(env, buffer) < 2) {
        return;
    }

    double lat_deg = lat * 360.0 / 32768.0;
    double east_lon = -(lon * 360.0 / 32768.0);
    double offset_minutes = (double) tzHourOffset + (double) tzMinOffset;
    double jd = julian_day(year, month, day);

    times[0] = to_local_minute_of_day(event_utc_minutes(1, jd, lat_deg, east_lon), offset_minutes);
    times[1] = to_local_minute_of_day(event_utc_minutes(0, jd, lat_deg, east_lon), offset_minutes);
}
