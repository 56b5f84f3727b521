package app.cloudsync;

/**
 * A local media file of the synced notes: its type (1 audio, 2 video, 3 picture, 4 file), file
 * name and full path.
 */
public class CloudFileEntry {
    public final int type;
    public final String name;
    public final String path;

    public CloudFileEntry(int type, String name, String path) {
        this.type = type;
        this.name = name;
        this.path = path;
    }
}
