package app.recorder.model;

/**
 * Plain field holder; every field starts null.
 */
public class RecorderInfo {
    public String name;
    public String model;
    public String address;
    public String serialNumber;
}
