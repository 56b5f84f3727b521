/*
 * Keeps bounded undo and redo histories of snapshots for an editor supplied through Callback. Each
 * undo or redo moves one snapshot between the two stacks, saving the current state from
 * callback.snapshot() and restoring the popped one with callback.apply(), then reports through
 * onStateChanged whether undo and redo are possible.
 */
package app.util;

import java.util.LinkedList;

public final class UndoStack<E> {
    /**
     * Both lists are used as stacks with the newest snapshot at the head, so the oldest undo entry
     * sits at the tail.
     */
    private final LinkedList<E> undoStack;
    private final LinkedList<E> redoStack;
    private Callback<E> callback;
    private int capacity;
    /**
     * Set once the oldest snapshot has been dropped for lack of room, and cleared only by clear().
     */
    private boolean truncated;

    public UndoStack(Callback<E> callback) {
        this(callback, 128);
    }

    public UndoStack(Callback<E> callback, int capacity) {
        this.undoStack = new LinkedList<>();
        this.redoStack = new LinkedList<>();
        this.callback = callback;
        this.capacity = capacity;
        // Capacities below 16 are raised to 16.
        if (capacity < 16) {
            this.capacity = 16;
        }
    }

    public void push(E snapshot) {
        // A new snapshot starts a new branch of history, so anything that could be redone is
        // dropped.
        if (!redoStack.isEmpty()) {
            redoStack.clear();
        }
        undoStack.push(snapshot);
        // With capacity 16, the 17th push drops the oldest snapshot from the tail, so undo reaches
        // back 16 steps at most.
        if (undoStack.size() > capacity) {
            truncated = true;
            undoStack.removeLast();
        }
        notifyCallback();
    }

    public void clear() {
        truncated = false;
        redoStack.clear();
        undoStack.clear();
        notifyCallback();
    }

    public boolean isTruncated() {
        return truncated;
    }

    public boolean isEmpty() {
        return undoStack.isEmpty() && redoStack.isEmpty();
    }

    public boolean onlyRedoAvailable() {
        return undoStack.isEmpty() && !redoStack.isEmpty();
    }

    public void notifyCallback() {
        boolean undo = !undoStack.isEmpty();
        boolean redo = !redoStack.isEmpty();
        if (callback != null) {
            callback.onStateChanged(undo, redo);
        }
    }

    /**
     * The current state goes onto the undo stack before the redo snapshot is applied, so undo can
     * return to it. Both undo and redo use the callback without a null check, so they need a
     * non-null callback.
     */
    public void redo() {
        if (!redoStack.isEmpty()) {
            E redo = redoStack.pop();
            undoStack.push(callback.snapshot());
            callback.apply(redo);
            notifyCallback();
        }
    }

    /**
     * Keeps the current state on the redo stack before applying the popped snapshot, so redo can
     * bring it back.
     */
    public void undo() {
        if (!undoStack.isEmpty()) {
            E undo = undoStack.pop();
            redoStack.push(callback.snapshot());
            callback.apply(undo);
            notifyCallback();
        }
    }

    public interface Callback<E> {
        void apply(E snapshot);

        void onStateChanged(boolean canUndo, boolean canRedo);

        E snapshot();
    }
}
