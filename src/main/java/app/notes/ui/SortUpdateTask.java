/*
 * The delayed step of a drag save: when run, it queues a SaveSortRunnable on the IO executor with
 * this task's adapter and note snapshot.
 */
package app.notes.ui;

import java.util.ArrayList;

import app.thread.ExecutorPools;

class SortUpdateTask implements Runnable {

    final FolderNotesFragment.NoteFolderAdapter adapter;
    final ArrayList list;

    SortUpdateTask(FolderNotesFragment.NoteFolderAdapter noteFolderAdapter, ArrayList list) {
        this.adapter = noteFolderAdapter;
        this.list = list;
    }

    @Override
    public void run() {
        ExecutorPools.getIoExecutor().execute(new SaveSortRunnable(this));
    }
}
