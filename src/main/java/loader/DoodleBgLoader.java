package loader;

import java.util.Collections;

import app.util.PathConfig;
import com.prisario.richeditorlibrary.entity.DoodleBg;
import download.DownloadListener;
import media.MediaScanIndex;

/**
 * Doodle backgrounds that are not bundled: their local files, and getting them through
 * MediaScanIndex (art name "doodle/<name>.jpg"). The download key is the local path.
 */
public class DoodleBgLoader {

    public static String getBgUrl(String name) {
        return PathConfig.getDoodleBgDir() + name + ".jpg";
    }

    public static String getBgPath(DoodleBg bg) {
        return getBgUrl(bg.getResName());
    }

    public static void download(DoodleBg bg, DownloadListener listener) {
        String path = getBgPath(bg);
        MediaScanIndex.serve(path, Collections.singletonList("doodle/" + bg.getResName() + ".jpg"),
                Collections.singletonList(path), listener);
    }
}
