package app.event;

/**
 * Asks the editor to remove the video stored at path.
 */
public class DeleteVideoAction {

    public final String path;

    public DeleteVideoAction(String path) {
        this.path = path;
    }
}
