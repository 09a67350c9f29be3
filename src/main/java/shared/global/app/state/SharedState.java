package shared.global.app.state;

/**
 * A value shared across the app's screens.
 */
public class SharedState {
    public static int value;
}
