package event;

/**
 * The notification bar setting changed.
 */
public class NotificationChangedEvent {
}
