/*
 * Static helpers that create new notes, duplicate an existing note, test a selection of notes,
 * bind a note's cover to list item views, and apply bulk favorite, lock and pin changes. Each
 * write path runs on the IO executor from ExecutorPools and writes through NoteDao. It then fires
 * an EventBus refresh (optional in syncNoteAsync, delayed in setNoteLocked), schedules a delayed
 * cloud sync and shows a toast. The lock and pin paths also update NoteSecurity and the list
 * widgets. createNote supplies the defaults that copyFields overwrites when duplicating, and
 * bindCoverViews uses applyCornerRadius to round frame drawables.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;

import com.bumptech.glide.Glide;
import com.prisario.richeditorlibrary.view.NoteItemBackgroundView;

import java.util.List;

import androidx.appcompat.content.res.AppCompatResources;
import media.MediaScanIndex;
import loader.AdHelper;
import imageoptions.ImageOptions;
import utils.DelayedExecutor;
import utils.DensityUtils;
import util.DrawableFactory;
import app.common.FileUtils;
import app.common.ToastUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import app.thread.ExecutorPools;
import app.util.BackgroundItem;
import app.util.EventBus;
import app.util.FontSettings;
import app.cloudsync.CloudSyncManager;

/**
 * Shared note actions.
 */
public class NoteActions {

    /**
     * Copy scalar fields from source to target (label, text, dates, font, cover).
     */
    public static void copyFields(Note target, Note source) {
        // Copies everything except the id, the alert date and the created, modified and show
        // dates, so a duplicate keeps the fresh timestamps that createNote gave it instead of the
        // source's.
        target.setLabelId(source.getLabelId());
        target.setLabelLocked(source.isLabelLocked());
        target.setTitle(source.getTitle());
        target.setData(source.getData());
        target.setDataVersion(source.getDataVersion());
        target.setLockDate(source.getLockDate());
        target.setArchiveDate(source.getArchiveDate());
        target.setPinDate(source.getPinDate());
        target.setFavoriteDate(source.getFavoriteDate());
        target.setFontName(source.getFontName());
        target.setCoverId(source.getCoverId());
        target.setCoverPath(source.getCoverPath());
    }

    /**
     * Starts a note under Label.ALL_NOTE; which label id results depends on that label's type, as
     * createNote decides.
     */
    public static Note newAllNote() {
        return createNote(Label.ALL_NOTE);
    }

    public static Note createNote(Label label) {
        Note note = new Note();
        // Only a label of type 1 passes its id to the note, and any other label leaves label id 0.
        // A note created under a type-1 label whose lock date is set starts locked at the current
        // time.
        if (label.getType() == 1) {
            note.setLabelId(label.getId());
            if (label.getLockDate() > 0L) {
                note.setLockDate(System.currentTimeMillis());
            }
        } else {
            note.setLabelId(0L);
        }
        note.setId(0L);
        note.setTitle("");
        note.setData("");
        note.setDataVersion(1);
        note.setCreatedDate(System.currentTimeMillis());
        // Modified and show dates reuse the created value instead of reading the clock again, so
        // all three are identical on a fresh note.
        note.setModifiedDate(note.getCreatedDate());
        note.setShowDate(note.getCreatedDate());
        note.setFontName(FontSettings.getInstance().getFontName());
        // Cover id and cover path are taken from the current font spec's type index and type name,
        // not from the cover defaults kept in NotePreferences.
        FontSettings.FontSpec fontSpec = FontSettings.getInstance().getSpec();
        note.setCoverId(fontSpec.getTypeIndex());
        note.setCoverPath(fontSpec.getTypeName());
        return note;
    }

    /** Returns a placeholder note whose id is Long.MIN_VALUE. */
    public static Note createInvalidNote() {
        Note note = new Note();
        note.setId(Long.MIN_VALUE);
        return note;
    }

    /**
     * Duplicates the note with a list refresh and no callback.
     */
    public static void syncNote(Context context, Note source) {
        syncNoteAsync(context, source, true, null);
    }

    public static void syncNoteAsync(final Context context, final Note source, boolean refresh,
            final Consumer<Note> callback) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The copy starts from a fresh note, so it gets id 0 and new timestamps before
                // taking the source's content fields. The source's label ids are looked up and
                // passed to NoteDao so the copy is attached to the same labels.
                Note target = newAllNote();
                copyFields(target, source);
                List<Long> labelIds = LabelDao.getInstance().getLabelIdsByNote(source.getId());
                NoteDao.getInstance().createNote(target, labelIds);
                // Duplicating clears the first-install flag, which NotePreferences otherwise
                // reports as true.
                NotePreferences.getInstance().setAdShowFirstInstall(false);
                if (refresh) {
                    EventBus.getInstance().refresh();
                }
                // The callback runs on the IO thread, after the DAO write and refresh and before
                // the sync and toast.
                if (callback != null) {
                    callback.accept(target);
                }
                CloudSyncManager.startSyncWithDelay();
                ToastUtils.show(context, R.string.copy_successfully);
            }
        });
    }

    /**
     * Returns true at the first note with a positive lock date; an empty list gives false.
     */
    public static boolean hasLockedNote(List<Note> notes) {
        for (Note note : notes) {
            if (note.getLockDate() > 0L) {
                return true;
            }
        }
        return false;
    }

    public static boolean allArchived(List<Note> notes) {
        // An empty list gives false instead of the vacuous true, so an empty selection never
        // counts as all archived. A single note with archive date 0 also gives false.
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getArchiveDate() == 0L) {
                return false;
            }
        }
        return true;
    }

    public static boolean allFavorite(List<Note> notes) {
        // Same rule as allArchived, applied to the favorite date.
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getFavoriteDate() == 0L) {
                return false;
            }
        }
        return true;
    }

    public static boolean allAlerted(List<Note> notes) {
        // Same rule applied to the alert date: [alerted, not alerted] gives false, and [] gives
        // false.
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getAlertDate() == 0L) {
                return false;
            }
        }
        return true;
    }

    /** Bind cover-related views; returns the note's foreground color. */
    public static int bindCoverViews(Context context, Note note, NoteItemBackgroundView backgroundView,
            NoteItemBackgroundView imageView, NoteItemBackgroundView alertIconView) {
        // Cancel pending image loads on the views unless the context is gone
        if (!AdHelper.isDestroyed(context)) {
            // Clearing each view's Glide target cancels a load left from an earlier binding, so a
            // late image cannot land on a view that now shows another note. This is skipped when
            // AdHelper reports the context destroyed, since Glide.with rejects a destroyed
            // activity.
            Glide.with(context).clear(backgroundView.getTarget());
            Glide.with(context).clear(imageView.getTarget());
            Glide.with(context).clear(alertIconView.getTarget());
        }
        int foreground;
        // A cover file that exists on disk takes precedence over the cover id. It fills the
        // background view, the other two image slots are emptied, and the text color is black.
        if (FileUtils.exists(note.getCoverPath())) {
            foreground = Color.BLACK;
            backgroundView.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_note_item_bg));
            AdHelper.loadImage(context, note.getCoverPath(), backgroundView.getTarget(),
                    ImageOptions.cover);
            imageView.setImageDrawable(null);
            imageView.setFrameDrawable(null);
            alertIconView.setImageDrawable(null);
        } else {
            // Corner radius of 10dp, shared by the background drawable and any frame.
            int radius = DensityUtils.dp2px(context, 10.0F);
            BackgroundItem backgroundItem = BackgroundItem.fromId(note.getCoverId());
            // Type 8 items name a drawable instead of a color, and their image fields are not read
            // here, so all three image slots are cleared.
            if (backgroundItem.getType() == 8) {
                Drawable drawable = AppCompatResources.getDrawable(context, backgroundItem.getResId());
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setCornerRadius(radius);
                }
                backgroundView.setBackground(drawable);
                backgroundView.setImageDrawable(null);
                imageView.setImageDrawable(null);
                imageView.setFrameDrawable(null);
                alertIconView.setImageDrawable(null);
            } else {
                // Other types treat the resource id as a color and draw it as a rounded rectangle
                // beneath the optional image layers.
                int color = context.getResources().getColor(backgroundItem.getResId());
                backgroundView.setBackground(DrawableFactory.createRoundRectDrawable(radius, color));
                // Each image layer is either loaded from its resolved path or explicitly set to
                // null, so a reused view never keeps the previous note's image.
                if (!TextUtils.isEmpty(backgroundItem.getBackgroundImage())) {
                    AdHelper.loadImage(context,
                            MediaScanIndex.resolvePath(backgroundItem.getBackgroundImage()),
                            backgroundView.getTarget(),
                            ImageOptions.background);
                } else {
                    backgroundView.setImageDrawable(null);
                }
                // frame
                imageView.setFrameDrawable(null);
                // Because the frame was cleared just above, a frame resource of 0 or one that
                // fails to load leaves no frame from an earlier binding.
                if (backgroundItem.getFrameResId() != 0) {
                    Drawable frameDrawable = AppCompatResources.getDrawable(context, backgroundItem.getFrameResId());
                    if (frameDrawable != null) {
                        applyCornerRadius(frameDrawable, radius);
                        imageView.setFrameDrawable(frameDrawable);
                    }
                }
                if (!TextUtils.isEmpty(backgroundItem.getMiddleImage())) {
                    AdHelper.loadImage(context,
                            MediaScanIndex.resolvePath(backgroundItem.getMiddleImage()),
                            imageView.getTarget(),
                            ImageOptions.background);
                } else {
                    imageView.setImageDrawable(null);
                }
                // The top image goes into alertIconView with the overlay options, while the middle
                // image uses the background options.
                if (!TextUtils.isEmpty(backgroundItem.getTopImage())) {
                    AdHelper.loadImage(context,
                            MediaScanIndex.resolvePath(backgroundItem.getTopImage()),
                            alertIconView.getTarget(),
                            ImageOptions.overlay);
                } else {
                    alertIconView.setImageDrawable(null);
                }
            }
            // In both the drawable case and the color case, the text color comes from the
            // background item.
            foreground = backgroundItem.getTextColor();
        }
        return foreground;
    }

    /** Apply corner radius to GradientDrawable or LayerDrawable containing GradientDrawables */
    public static void applyCornerRadius(Drawable drawable, float radius) {
        if (drawable == null) return;
        // Only direct GradientDrawable layers are rounded; nested LayerDrawables are not descended
        // into, and other drawable types are left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(radius);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0, n = layers.getNumberOfLayers(); i < n; i++) {
                Drawable layer = layers.getDrawable(i);
                if (layer instanceof GradientDrawable) {
                    ((GradientDrawable) layer).setCornerRadius(radius);
                }
            }
        }
    }

    // ///// Delegating actions to NoteDao ////////
    /** Bulk: set whether notes are favorited. */
    public static void setFavorite(final Activity activity, final List<Note> notes, final boolean favorite) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The DAO write completes before the refresh, so listeners that reload see the new
                // favorite dates.
                NoteDao.getInstance().batchSetFavorite(notes, favorite);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncWithDelay();
                ToastUtils.show(activity,
                        favorite ? R.string.favorite_successfully
                                : R.string.cancel_favorite);
            }
        });
    }

    /** Bulk: set whether notes are locked. */
    public static void setLocked(final Activity activity, final List<Note> notes, final boolean locked) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // After the lock dates are written, NoteSecurity and the list widget are updated
                // from the same notes, and only then is the UI refreshed.
                NoteDao.getInstance().batchSetLock(notes, locked);
                NoteSecurity.updateNoteLocks(activity, notes);
                WidgetIntents.notifyListWidgetUpdate(activity);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncWithDelay();
                ToastUtils.show(activity, locked ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

    public static void setLocked(Activity activity, Note note, boolean locked) {
        // Arrays.asList gives a fixed-size one-element list, so the bulk path must not add to it
        // or remove from it.
        setLocked(activity, java.util.Arrays.asList(note), locked);
    }

    public static void setNoteLocked(final Activity activity, final Note note, final boolean lock) {
        // The lock date is set on the caller's note at once, on the calling thread, and the same
        // lockTime is passed to the DAO, so the in-memory and stored values agree; unlocking
        // stores 0.
        final long now = System.currentTimeMillis();
        final long lockTime = lock ? now : 0;
        note.setLockDate(lockTime);
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setNoteLockDate(note, lockTime);
                NoteSecurity.updateNoteLocks(activity, java.util.Arrays.asList(note));
                WidgetIntents.notifyListWidgetUpdate(activity);
                // Unlike the bulk setLocked, the refresh is posted 250 ms later instead of being
                // fired right after the write.
                DelayedExecutor.getInstance().postDelayed(() -> EventBus.getInstance().refresh(), 250L);
                CloudSyncManager.startSyncWithDelay();
                ToastUtils.show(activity, lock ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

    public static void setPinned(final Activity activity, final List<Note> notes, final boolean pin) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().batchPinNotes(notes, pin);
                // Pinning also runs the lock and widget updates, just as the lock paths do.
                NoteSecurity.updateNoteLocks(activity, notes);
                WidgetIntents.notifyListWidgetUpdate(activity);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncWithDelay();
                ToastUtils.show(activity, pin ? R.string.editor_pin_success : R.string.editor_unpin_success);
            }
        });
    }

    public static void setPinned(Activity activity, Note note, boolean pin) {
        // Wraps the note in a fixed-size one-element list for the bulk path.
        setPinned(activity, java.util.Arrays.asList(note), pin);
    }
}
