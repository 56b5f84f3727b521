package app.event;

/**
 * A font finished loading, so font lists reload.
 */
public class FontLoadedEvent {
}
