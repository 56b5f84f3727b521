package app.event;

/**
 * A note's reminder time changed; an open editor showing that note takes the new time.
 */
public class AlertEvent {

    public final long noteId;
    public final long alertDate;

    public AlertEvent(long noteId, long alertDate) {
        this.noteId = noteId;
        this.alertDate = alertDate;
    }
}
