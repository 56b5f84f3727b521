package event;

/**
 * The default note background changed.
 */
public class BackgroundChangedEvent {
}
