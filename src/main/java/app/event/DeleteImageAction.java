package app.event;

/**
 * Asks the editor to remove the image stored at path.
 */
public class DeleteImageAction {

    public final String path;

    public DeleteImageAction(String path) {
        this.path = path;
    }
}
