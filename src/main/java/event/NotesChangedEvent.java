package event;

/**
 * The notes of the current label changed; the folder list reloads.
 */
public class NotesChangedEvent {
}
