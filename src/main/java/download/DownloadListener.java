package download;

/**
 * Progress of one download, keyed by the path or URL being fetched. onComplete's result is 0 on
 * success, anything else on failure.
 */
public interface DownloadListener {

    void onStart(String path);

    void onProgress(String path, long current, long total);

    void onComplete(String path, int result);
}
