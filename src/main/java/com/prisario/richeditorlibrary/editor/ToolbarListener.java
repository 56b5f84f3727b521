package com.prisario.richeditorlibrary.editor;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cloudsync.CloudSyncManager;
import app.helper.NoteSecurity;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.thread.ExecutorPools;
import app.util.EventBus;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

/**
 * Saves the note being edited. Every edit the presenter reports starts a short countdown after
 * which the note is written; the screen also saves on pause, on exit and before actions that need
 * the note in the database. A new note is inserted once it has some content; an empty one is
 * never written.
 */
public class ToolbarListener {
    private static final long AUTO_SAVE_DELAY = 3000L;
    private static final long HIDE_STATE_DELAY = 1500L;
    /** A new note without content: nothing was written. */
    private static final int RESULT_EMPTY = 0;
    private static final int RESULT_INSERTED = 1;
    /** The note exists in the database and holds what the editor shows. */
    private static final int RESULT_UPDATED = 2;
    /** The note exists in the database but its content is empty now. */
    private static final int RESULT_EMPTIED = 3;

    public interface SaveStateListener {
        /**
         * 0 saving, 1 saved, 2 nothing to show.
         */
        void onSaveStateChanged(int state);
    }

    public interface ResultListener {
        void onResult(int result);
    }

    private final NoteEditActivity activity;
    private final RichTextEditorPresenter presenter;
    private final SaveStateListener stateListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            saveThen(false, null);
        }
    };
    private final Runnable hideStateTask = new Runnable() {
        @Override
        public void run() {
            stateListener.onSaveStateChanged(2);
        }
    };
    private Note currentNote;
    private Note originalNote;
    /** Row id a new note asks for when it is inserted, or Long.MIN_VALUE. */
    private long noteId = Long.MIN_VALUE;
    private Intent intent;
    private boolean saveEnabled = true;
    /** Set by every edit, cleared when the content is taken for writing. */
    private boolean dirty;
    /** While a new note is being inserted, the saves asked for meanwhile; null otherwise. */
    private List<Runnable> waitingSaves;

    public ToolbarListener(NoteEditActivity activity, RichTextEditorPresenter presenter, SaveStateListener stateListener) {
        this.activity = activity;
        this.presenter = presenter;
        this.stateListener = stateListener;
    }

    /**
     * A new note is inserted under this id (if it is still free), so a widget or shortcut that
     * asked for a missing note finds it afterwards.
     */
    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    /**
     * Once a new note is inserted, the intent is turned into one that edits it, so the screen
     * reopens the saved note instead of creating another one.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setNotes(Note currentNote, Note originalNote) {
        handler.removeCallbacks(autoSaveTask);
        this.currentNote = currentNote;
        this.originalNote = originalNote;
        this.dirty = false;
    }

    /**
     * While disabled, edits, pauses and scheduled saves write nothing; explicit saves still do.
     */
    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
        if (!saveEnabled) {
            handler.removeCallbacks(autoSaveTask);
        }
    }

    /**
     * Called after every change of the content.
     */
    public void onStateRestored() {
        dirty = true;
        scheduleSave(AUTO_SAVE_DELAY);
    }

    public void scheduleSave(long delay) {
        if (!saveEnabled || currentNote == null) {
            return;
        }
        handler.removeCallbacks(autoSaveTask);
        handler.postDelayed(autoSaveTask, delay);
    }

    public void saveNow() {
        saveThen(false, null);
    }

    /**
     * True when nothing is left to write: the content is unchanged since the last save and so are
     * the note's other fields, or the note is new and still empty.
     */
    public boolean isSaved() {
        if (currentNote == null) {
            return true;
        }
        if (!currentNote.isValid()) {
            return isEmpty();
        }
        return !dirty && sameFields(currentNote, originalNote);
    }

    /**
     * Writes the note if it has anything to write (with force, an existing note is written even
     * when nothing seems changed), then tells the listener on the main thread: 0 new and empty,
     * nothing written; 1 inserted; 2 saved; 3 saved but empty.
     */
    public void saveThen(final boolean force, final ResultListener listener) {
        handler.removeCallbacks(autoSaveTask);
        if (waitingSaves != null) {
            waitingSaves.add(new Runnable() {
                @Override
                public void run() {
                    saveThen(force, listener);
                }
            });
            return;
        }
        if (currentNote == null) {
            deliver(listener, RESULT_EMPTY);
            return;
        }
        final boolean empty = isEmpty();
        final boolean insert = !currentNote.isValid();
        if (insert && empty) {
            deliver(listener, RESULT_EMPTY);
            return;
        }
        final int result = insert ? RESULT_INSERTED : (empty ? RESULT_EMPTIED : RESULT_UPDATED);
        boolean contentChanged = dirty;
        if (!insert && !force && !contentChanged && sameFields(currentNote, originalNote)) {
            deliver(listener, result);
            return;
        }
        dirty = false;
        currentNote.setTitle(presenter.getTitle());
        currentNote.setData(presenter.getContentText());
        currentNote.setDataVersion(1);
        if (contentChanged && !insert) {
            currentNote.setModifiedDate(System.currentTimeMillis());
        }
        final Note note = currentNote.copy();
        final long requestedId = noteId;
        if (insert) {
            waitingSaves = new ArrayList<>();
        }
        handler.removeCallbacks(hideStateTask);
        stateListener.onSaveStateChanged(0);
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (insert) {
                    List<Long> labelIds = new ArrayList<>();
                    if (note.getLabelId() > 0) {
                        labelIds.add(note.getLabelId());
                    }
                    NoteDao.getInstance().insertNote(note, labelIds, requestedId > 0 ? requestedId : 0);
                } else {
                    NoteDao.getInstance().updateNote(note);
                }
                NoteSecurity.updateNoteLocks(activity, Collections.singletonList(note));
                WidgetIntents.notifyListWidgetUpdate(activity);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncWithDelay();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onWritten(note, insert);
                        deliver(listener, result);
                        if (insert) {
                            List<Runnable> saves = waitingSaves;
                            waitingSaves = null;
                            for (Runnable save : saves) {
                                save.run();
                            }
                        }
                    }
                });
            }
        });
    }

    private void onWritten(Note note, boolean insert) {
        if (insert) {
            noteId = Long.MIN_VALUE;
            currentNote.setId(note.getId());
            currentNote.setCreatedDate(note.getCreatedDate());
            currentNote.setModifiedDate(note.getModifiedDate());
            currentNote.setSyncId(note.getSyncId());
            currentNote.setSort(note.getSort());
            if (intent != null) {
                intent.setAction("ACTION_EDIT");
                intent.putExtra("noteId", note.getId());
            }
        }
        if (originalNote != null) {
            originalNote.copy(note);
        }
        stateListener.onSaveStateChanged(1);
        handler.postDelayed(hideStateTask, HIDE_STATE_DELAY);
    }

    private void deliver(ResultListener listener, int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * True when the title is blank and the body has no text, picture, recording, video, file or
     * divider.
     */
    private boolean isEmpty() {
        if (!TextUtils.isEmpty(presenter.getTitle().trim())) {
            return false;
        }
        for (DataEntity entity : presenter.getEntitiesForSave()) {
            if (!entity.isText()) {
                return false;
            }
            if (entity.getText() != null && !entity.getText().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameFields(Note a, Note b) {
        if (b == null) {
            return false;
        }
        return a.getLabelId() == b.getLabelId()
                && a.getLockDate() == b.getLockDate()
                && a.getTrashDate() == b.getTrashDate()
                && a.getArchiveDate() == b.getArchiveDate()
                && a.getPinDate() == b.getPinDate()
                && a.getFavoriteDate() == b.getFavoriteDate()
                && a.getAlertDate() == b.getAlertDate()
                && a.getRepeatType() == b.getRepeatType()
                && a.getShowDate() == b.getShowDate()
                && a.getCoverId() == b.getCoverId()
                && TextUtils.equals(a.getCoverPath(), b.getCoverPath())
                && TextUtils.equals(a.getFontName(), b.getFontName());
    }
}
