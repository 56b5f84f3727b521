package app.download;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import download.DownloadListener;

/**
 * Listeners of art downloads by key. Views register for a key and hear about any download of it,
 * also one started elsewhere. Held weakly, so a recycled view holder is not kept alive.
 */
public class DownloadManager {
    private static final Map<String, List<WeakReference<DownloadListener>>> listeners = new HashMap<>();

    public static synchronized void register(String key, DownloadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        // A holder registers again on every bind, possibly for another key: drop it elsewhere.
        for (List<WeakReference<DownloadListener>> list : listeners.values()) {
            remove(list, listener);
        }
        List<WeakReference<DownloadListener>> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(new WeakReference<>(listener));
    }

    public static synchronized List<DownloadListener> getListeners(String key) {
        List<DownloadListener> result = new ArrayList<>();
        List<WeakReference<DownloadListener>> list = listeners.get(key);
        if (list != null) {
            Iterator<WeakReference<DownloadListener>> iterator = list.iterator();
            while (iterator.hasNext()) {
                DownloadListener listener = iterator.next().get();
                if (listener == null) {
                    iterator.remove();
                } else {
                    result.add(listener);
                }
            }
        }
        return result;
    }

    private static void remove(List<WeakReference<DownloadListener>> list, DownloadListener listener) {
        Iterator<WeakReference<DownloadListener>> iterator = list.iterator();
        while (iterator.hasNext()) {
            DownloadListener l = iterator.next().get();
            if (l == null || l == listener) {
                iterator.remove();
            }
        }
    }
}
