package event;

/**
 * A password setting changed; the rows that depend on it refresh.
 */
public class SettingsChangedEvent {
}
