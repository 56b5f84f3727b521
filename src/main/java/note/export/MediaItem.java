/*
 * One image or video path queued for the PDF media grid, with a timestamp (0 for videos) and a
 * video flag.
 */
package note.export;

public class MediaItem {
    public String path;
    public long timestamp;
    public boolean video;

    public MediaItem(String path, long timestamp, boolean video) {
        this.path = path;
        this.timestamp = timestamp;
        this.video = video;
    }
}
