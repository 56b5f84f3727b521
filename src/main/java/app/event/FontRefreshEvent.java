package app.event;

/**
 * The installed fonts changed; the editor's font list is searched again.
 */
public class FontRefreshEvent {
}
