package app.event;

/**
 * The default text size setting changed.
 */
public class FontSizeChangedEvent {
}
