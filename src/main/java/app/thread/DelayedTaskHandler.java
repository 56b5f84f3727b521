/*
 * Runs delayed tasks on the main thread, keyed by string, with at most one pending task per key.
 * KeyRegistry maps each key to an int message id, and postTask removes any pending message with
 * that id before sending the new one. removeTask cancels a key's pending task. handleMessage runs
 * the task and then drops the key's mapping unless a new message for it is pending. Ids come from
 * the static nextId counter, which is advanced only inside KeyRegistry's lock.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import app.common.ListUtils;

public class DelayedTaskHandler extends Handler {

    private static final DelayedTaskHandler instance;
    private static final KeyRegistry registry;
    /**
     * Starts at 0, so keys get ids 0, 1, 2 and so on in the order they are first seen.
     */
    private static int nextId;

    static {
        registry = new KeyRegistry();
        instance = new DelayedTaskHandler();
    }

    private DelayedTaskHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * getOrCreateId adds the key if it is unknown, and the next line removes it again, so a
     * missing key leaves the registry unchanged.
     */
    public static void removeTask(String key) {
        int id = registry.getOrCreateId(key);
        registry.removeKey(id);
        instance.removeMessages(id);
    }

    public static void postTask(String key, Runnable runnable, long delayMS) {
        int id = registry.getOrCreateId(key);
        // Replacing rather than adding: postTask("save", a, 500), then postTask("save", b, 500)
        // 200 ms later, leaves only b, which runs 700 ms after the first call.
        instance.removeMessages(id);
        instance.sendMessageDelayed(instance.obtainMessage(id, runnable), delayMS);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
        // Dropping the key after the run lets the next post of that key get a new id, unless the
        // run posted it again: that message keeps the id, so a later post still replaces it.
        if (!hasMessages(msg.what)) {
            registry.removeKey(msg.what);
        }
    }

    private static class TaskKey {
        private final String key;
        private final int id;

        public TaskKey(String key) {
            this.key = key;
            // Only getOrCreateId creates TaskKey, and it does so while holding the keys lock,
            // which orders these increments.
            this.id = DelayedTaskHandler.nextId++;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }

    private static class KeyRegistry {
        private final List<TaskKey> keys = new LinkedList<>();

        public KeyRegistry() {
            super();
        }

        // A null key maps to the message id -2
        public int getOrCreateId(final String key) {
            // The null key is never stored, so every null-key task shares id -2 and each such post
            // replaces the last.
            if (key == null) {
                return -2;
            }
            synchronized (keys) {
                // Linear search of the list; the lock covers both the lookup and the add, so two
                // threads cannot create two ids for one key.
                TaskKey existsKey = ListUtils.findFirst(keys, new ListUtils.ItemMatcher<TaskKey>() {
                    @Override
                    public boolean matches(TaskKey item) {
                        return key.equals(item.getKey());
                    }
                });
                if (existsKey == null) {
                    existsKey = new TaskKey(key);
                    keys.add(existsKey);
                }
                return existsKey.getId();
            }
        }

        /**
         * Removes every entry with this id. Unknown ids and -2 remove nothing.
         */
        public void removeKey(final int id) {
            synchronized (keys) {
                ListUtils.removeIf(keys, new ListUtils.ItemMatcher<TaskKey>() {
                    @Override
                    public boolean matches(TaskKey item) {
                        return item.getId() == id;
                    }
                });
            }
        }
    }
}
