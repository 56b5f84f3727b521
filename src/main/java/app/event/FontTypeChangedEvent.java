package app.event;

/**
 * The default font setting changed.
 */
public class FontTypeChangedEvent {
}
