/*
 * Factory that hands out a new BasicDownloadTask on every call.
 */
package download;

public class BasicDownloadTaskFactory implements DownloadTaskFactory {
    @Override
    public DownloadTask createTask() {
        return new BasicDownloadTask();
    }
}
