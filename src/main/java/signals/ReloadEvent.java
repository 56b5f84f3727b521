package signals;

/**
 * Asks the note list screens to reload.
 */
public class ReloadEvent {
}
