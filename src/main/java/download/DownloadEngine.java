/*
 * Coordinates downloads by keeping one task per URL and one listener state per request tag, both
 * guarded by a single lock. enqueue turns a single or multi request into per-URL task requests,
 * reuses a live task for a URL, and submits tasks that are not yet running to the request's
 * executor. Task callbacks (onStart, onProgress, onEnd) fan out to every tag state. onEnd also
 * drops the URL's task and any tag state whose state is 3. enqueue, cancel and addListener run
 * only on the main thread while not holding the lock, and repost themselves otherwise.
 */
package download;

import android.util.Log;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.DelayedExecutor;
import app.common.ListUtils;
import util.Logger2;
import app.thread.ExecutorPools;
import w4.DownloadListener;
import w4.DownloadRequest;
import w4.Downloader;
import w4.MultiDownloadRequest;
import w4.PathResolver;
import w4.SingleDownloadRequest;

public class DownloadEngine implements Downloader {

    /**
     * Tasks keyed by URL; an entry is removed when its task ends or is cancelled, so a later
     * request for that URL starts a fresh task.
     */
    private final Map<String, EngineTask> tasks = new HashMap<>();
    /**
     * Tag states keyed by request tag; several tags may reference the same URL, and cancel relies
     * on that to decide whether a task is still needed.
     */
    private final Map<String, DownloadTagState> tagStates = new HashMap<>();

    /**
     * A request with a null dir takes both fallback fields, so its own priority is ignored as well
     * as its dir.
     */
    private int defaultPriority;
    private String defaultDir;
    /**
     * Guards tasks and tagStates; the callback fan-outs also run while holding it.
     */
    private final Object lock = new Object();

    private final Set<DownloadListener> listeners = new HashSet<>();

    /**
     * Returns the existing task for the request's URL unless that task is missing or ended, in
     * which case a new one replaces the map entry. A tag seen for the first time gets a single or
     * multi tag state matching the request type, and any other request type throws
     * IllegalArgumentException. The request's listener is then added to the tag state, whether it
     * is new or already existed.
     */
    private EngineTask obtainTask(final DownloadTaskRequest taskRequest, DownloadRequest request) {
        EngineTask task;
        DownloadTagState tagState;
        synchronized (lock) {
            task = tasks.get(taskRequest.getUrl());
            tagState = tagStates.get(request.getTag());
            if (task == null || task.isEnded()) {
                task = EngineTask.create(DownloadEngine.this, taskRequest);
                tasks.put(taskRequest.getUrl(), task);
            }
            if (tagState == null) {
                if (request instanceof SingleDownloadRequest) {
                    SingleDownloadRequest singleRequest = (SingleDownloadRequest)request;
                    tagState = new SingleDownloadTagState(DownloadEngine.this, singleRequest.getTag(), singleRequest.getUrl());
                } else if (request instanceof MultiDownloadRequest) {
                    MultiDownloadRequest multiRequest = (MultiDownloadRequest) request;
                    tagState = new MultiDownloadTagState(DownloadEngine.this, multiRequest.getTag(), multiRequest.getUrls(), multiRequest.getGroupKey());
                } else {
                    throw new IllegalArgumentException("Unknown download request!");
                }
                tagStates.put(tagState.getTag(), tagState);
            }
            tagState.addTag(request.getListener());
        }
        return task;
    }

    private void startMultiDownload(MultiDownloadRequest multiRequest) {
        final String loader;
        final int mode;
        // The dir is stored as the task request's tag and the priority as its mode; both come from
        // the defaults when the request has no dir.
        if (multiRequest.getDir() != null) {
            loader = multiRequest.getDir();
            mode = multiRequest.getPriority();
        } else {
            loader = defaultDir;
            mode = defaultPriority;
        }

        // Each URL becomes its own task request, with the path from the request's resolver and the
        // other settings copied unchanged.
        for (String url : multiRequest.getUrls()) {
            String path = multiRequest.getPathResolver().resolve(url);
            DownloadTaskRequest taskRequest
            = new DownloadTaskRequest()
                    .setUrl(url).setPath(path)
                    .setRetry(multiRequest.getRetry())
                    .setSpeed(multiRequest.getSpeed())
                    .setTag(loader)
                    .setMode(mode)
                    .setTimeout(multiRequest.getTimeout())
                    .setCdn(multiRequest.getCdn())
                    .setRange(multiRequest.getRange())
                    .setTaskPriority(multiRequest.getTaskPriority())
                    .setExtra(multiRequest.getExtra())
                    .setRequestMode(multiRequest.getMode());

            EngineTask task = obtainTask(taskRequest, multiRequest);
            // setRunning(true) is set before submitting, so a repeated enqueue of the same URL
            // while its task is still alive only adds the listener and does not submit the task
            // again.
            if (!task.isRunning()) {
                task.setRunning(true);
                multiRequest.getExecutor().execute(task);
            }
        }
    }

    private void startSingleDownload(SingleDownloadRequest singleRequest) {
        final String loader;
        final int mode;
        if (singleRequest.getDir() != null) {
            loader = singleRequest.getDir();
            mode = singleRequest.getPriority();
        } else {
            loader = defaultDir;
            mode = defaultPriority;
        }

        final String url = singleRequest.getUrl();
        final String path = singleRequest.getPathResolver().resolve(url);
        DownloadTaskRequest  tempRequest
                = new DownloadTaskRequest()
                .setUrl(url)
                .setPath(path)
                .setRetry(singleRequest.getRetry())
                .setSpeed(singleRequest.getSpeed())
                .setTag(loader)
                .setMode(mode)
                .setTimeout(singleRequest.getTimeout())
                .setCdn(singleRequest.getCdn())
                .setRange(singleRequest.getRange())
                .setTaskPriority(singleRequest.getTaskPriority())
                .setExtra(singleRequest.getExtra())
                .setRequestMode(singleRequest.getMode());

        // Same reuse rule as the multi case: only a task that is not yet running is handed to the
        // executor.
        EngineTask task = obtainTask(tempRequest, singleRequest);
        if (!task.isRunning()) {
            task.setRunning(true);
            singleRequest.getExecutor().execute(task);
        }
    }

    /**
     * Holding the lock for the whole fan-out keeps tagStates from changing during iteration;
     * enqueue, cancel and addListener called from inside a callback are reposted because they
     * check holdsLock.
     */
    @Override
    public void onProgress(final String url, final long current, final long total) {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTagState> entry : tagStates.entrySet()) {
                entry.getValue().onProgress(url, current, total);
            }
        }
    }

    @Override
    public void onStart(final String url) {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTagState> entry : tagStates.entrySet()) {
                entry.getValue().onStart(url);
            }
        }
    }

    @Override
    public void onEnd(final String url, final int code) {
        synchronized (lock) {
            for (Map.Entry<String, DownloadTagState> entry : tagStates.entrySet()) {
                entry.getValue().onEnd(url, code);
            }

            // Dropping the finished URL's task means the next request for it creates a new task;
            // tag states reporting state 3 are discarded in the same step.
            tasks.remove(url);
            ListUtils.removeIf(tagStates, new ListUtils.ItemMatcher<Map.Entry<String, DownloadTagState>>() {
                @Override
                public boolean matches(Map.Entry<String, DownloadTagState> entry) {
                    return entry.getValue().getState() == 3;
                }
            });

            if (Logger2.DEBUG) {
                Log.i("DownloadEngine", "onDownloadEnd mDownloadTaskCache剩余:" + tasks.size());
                Log.i("DownloadEngine", "onDownloadEnd mDownloadTagStateCache剩余:" + tagStates.size());
            }
        }
    }

    @Override
    public void notifyStart(String url) {
        // Broadcasts to the listeners set without taking the lock.
        for (DownloadListener listener : listeners) {
            listener.onStart(url);
        }
    }

    @Override
    public void notifyProgress(String url, long current, long total) {
        for (DownloadListener listener : listeners) {
            listener.onProgress(url, current, total);
        }
    }

    @Override
    public void notifyEnd(String url, int code) {
        for (DownloadListener listener : listeners) {
            listener.onEnd(url, code);
        }
    }

    @Override
    public void enqueue(final DownloadRequest request) {
        // Runs on the main thread outside the lock; otherwise it is posted again
        if (!ExecutorPools.isMainThread() || Thread.holdsLock(lock)) {
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    enqueue(request);
                }
            });
            return;
        }

        if (request instanceof SingleDownloadRequest) {
            startSingleDownload((SingleDownloadRequest)request);
        } else if (request instanceof MultiDownloadRequest) {
            startMultiDownload((MultiDownloadRequest)request);
        }
    }

    @Override
    public void cancel(final String tag) {
        if (!ExecutorPools.isMainThread() || Thread.holdsLock(lock)) {
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    cancel(tag);
                }
            });
            return;
        }

        synchronized (lock) {
            // Removing the tag first means the check below looks only at the other tags' states.
            DownloadTagState tagState = tagStates.remove(tag);
            if (tagState != null) {
                tagState.addTag(null);
                List<String> urls = tagState.getUrls();
                Collection<DownloadTagState> states = tagStates.values();
                for(String url : urls) {
                    // Cancel the task only when no other tag still needs the url
                    boolean cancel = true;
                    for (DownloadTagState state2 : states) {
                        if (state2.contains(url)) {
                            cancel = false;
                            break;
                        }
                    }
                    if (cancel) {
                        EngineTask task = tasks.remove(url);
                        if (task != null) {
                            task.cancel();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int queryFilesState(String tag, List<String> urls, PathResolver resolver) {
        // A tracked tag whose state is not 3 reports that state directly; an unknown tag, or one
        // at state 3, falls through to the disk check.
        synchronized (lock) {
            DownloadTagState tagState = tagStates.get(tag);
            if (tagState != null) {
                int state = tagState.getState();
                if (state != 3) {
                    return state;
                }
            }
        }

        // Returns 3 only when every URL resolves to an existing non-empty file, and 0 at the first
        // one that does not; an empty URL list returns 3.
        boolean recorded = true;
        for (String url : urls) {
            String path = resolver.resolve(url);
            File file = new File(path);
            recorded = file.exists() && file.length() > 0;
            if (!recorded) {
                break;
            }
        }
        return recorded ? 3 : 0;
    }

    @Override
    public int queryFileState(String tag, String url, PathResolver resolver) {
        synchronized (lock) {
            DownloadTagState tagState = tagStates.get(tag);
            if (tagState != null) {
                int state = tagState.getState();
                if (state != 3) {
                    return state;
                }
            }
        }

        // Same disk rule as queryFilesState for one URL: an existing non-empty file gives 3,
        // anything else 0.
        String path = resolver.resolve(url);
        File file = new File(path);
        return (file.exists() && file.length() > 0) ? 3 : 0;
    }

    @Override
    public void addListener(final String tag, final String dir, final DownloadListener listener) {
        if (!ExecutorPools.isMainThread() || Thread.holdsLock(lock)) {
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    addListener(tag, dir, listener);
                }
            });
            return;
        }

        // An existing tag just gains the listener. Otherwise a new single tag state is created
        // only when dir is a key in tasks, and dir is then used as that state's URL. With no such
        // task the listener is not registered.
        synchronized (lock) {
            DownloadTagState tagState = tagStates.get(tag);
            if (tagState != null) {
                tagState.addTag(listener);
            } else {
                if (dir != null && tasks.containsKey(dir)) {
                    tagState = new SingleDownloadTagState(DownloadEngine.this, tag, dir);
                    tagState.addTag(listener);
                    tagStates.put(tag, tagState);
                }
            }
        }
    }
}
