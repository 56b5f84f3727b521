/*
 * Shows one audio attachment row in the rich text editor list. bind sets the duration label and
 * starts or stops the waveform animation depending on whether the shared KeyboardListenerManager
 * singleton is playing this entity's path. A tap on the row sends the clip to that same singleton.
 * A tap on the delete icon opens a confirmation dialog, which stops the clip if it is the one
 * playing and then asks the presenter to remove the entity. Any other click, such as on the
 * add-item view, falls through to BaseHolder.
 */
package app.editor.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import note.reminder.notepad.notebook.R;
import com.prisario.richeditorlibrary.editor.EditTextUtils;
import com.prisario.richeditorlibrary.editor.KeyboardListenerManager;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RecordAudioView;

import dialog.Dialog2;
import dialog.DialogUtils;
import app.util.DialogHelper;

public class AudioHolder extends BaseHolder {
    private LinearLayout layout;
    private TextView timeText;
    private RecordAudioView recordView;
    private ImageView deleteView;


    /**
     * The three child views are looked up inside the row layout rather than in itemView. The
     * layout and the delete icon both use this holder as click listener, so onClick tells them
     * apart by comparing view identity.
     */
    public AudioHolder(View itemView, RichTextEditorPresenter listener) {
        super(itemView, listener);
        layout = itemView.findViewById(R.id.layout);
        timeText = layout.findViewById(note.reminder.notepad.notebook.R.id.audio_time);
        recordView = layout.findViewById(note.reminder.notepad.notebook.R.id.audio_animator_view);
        deleteView = layout.findViewById(note.reminder.notepad.notebook.R.id.audio_del);
        layout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void bind(final DataEntity entity, int position) {
        super.bind(entity, position);
        // A zero-length clip cannot be tapped, so playback is never started for it. Its animation
        // is stopped here.
        if (entity.getMediaDuration() == 0) {
            layout.setEnabled(false);
            recordView.stopAnimation();
            // The label for an empty clip is written literally, so it does not depend on the
            // duration formatter.
            timeText.setText("0\"");
        } else {
            layout.setEnabled(true);
            timeText.setText(EditTextUtils.formatDuration(entity.getMediaDuration()));
            KeyboardListenerManager keyboardManager = KeyboardListenerManager.getInstance();
            // Animation state is worked out again on every bind from the playback singleton,
            // because a recycled holder may still be animating for a different clip.
            if (keyboardManager.isPlaying() && keyboardManager.isCurrentPath(entity.getMediaPath())) {
                recordView.startAnimation();
            } else {
                recordView.stopAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == deleteView) {
            final Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
            builder.title = activity.getString(note.reminder.notepad.notebook.R.string.tip_delete_recording);
            builder.positiveText = activity.getString(note.reminder.notepad.notebook.R.string.confirm);
            builder.negativeText = activity.getString(note.reminder.notepad.notebook.R.string.cancel);
            // The dialog is dismissed first. The player is stopped only when it is playing this
            // very path, so deleting another clip leaves current playback running. The presenter
            // then removes the entity.
            builder.positiveListener = (dialog, which) -> {
                DialogUtils.dismiss(activity, builder);
                KeyboardListenerManager keyboardManager = KeyboardListenerManager.getInstance();
                if (keyboardManager.isPlaying() && keyboardManager.isCurrentPath(entity.getMediaPath())) {
                    keyboardManager.stop();
                }
                // entity is the one stored by the most recent bind, captured when the dialog is
                // confirmed rather than when it was opened.
                listener.removeEntity(entity);
            };
            Dialog2.show(activity, builder);
        } else if (v == layout) {
            KeyboardListenerManager keyboardManager = KeyboardListenerManager.getInstance();
            // The current clip, playing or paused, goes to pause(), which resumes a paused one.
            // Any other clip starts playing its own path.
            if (keyboardManager.isCurrentPath(entity.getMediaPath())) {
                keyboardManager.pause();
            } else {
                keyboardManager.play(entity.getMediaPath());
            }
        } else {
            // Clicks on the add-item view from BaseHolder arrive here and are handled by the base
            // class.
            super.onClick(v);
        }
    }
}
