/*
 * Carries one log entry's time, level, process and thread ids, tag, location, message and
 * throwable.
 */
package logging.event;

public class LogEvent {

    public long timestamp;
    public int level;
    public int processId;
    public int threadId;
    public String tag;
    public String location;
    public String message;
    public Throwable throwable;
}
