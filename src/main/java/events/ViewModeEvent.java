package events;

/**
 * The note list's view mode (list or grid) was switched.
 */
public class ViewModeEvent {

    public final int viewMode;

    public ViewModeEvent(int viewMode) {
        this.viewMode = viewMode;
    }
}
