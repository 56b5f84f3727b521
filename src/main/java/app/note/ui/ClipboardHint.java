/*
 * Shows the current clipboard text in a small overlay above the note editor and inserts it into
 * the editor when the overlay is tapped. The activity calls setPendingPaste and then either
 * startDetection, which checks after a short delay, or onFocusChange, which checks once focus
 * leaves the title field. Both paths go through showClipboardContent. It shows the overlay only
 * when clipboard detection is turned on in the preferences and ClipboardHelper.copyIfChanged
 * accepts the text. The overlay hides itself after five seconds unless it is tapped first.
 */
package app.note.ui;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.SpanUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import app.helper.NotePreferences;
import app.thread.DelayedTaskHandler;
import app.util.ClipboardHelper;
import app.util.ClickThrottle;

/**
 * Manages clipboard detection and the clipboard hint overlay in the note editor,
 * showing clipboard content when appropriate and inserting it into the editor.
 */
public class ClipboardHint implements View.OnClickListener {

    private RichTextEditorPresenter editor;
    private View layout;
    private TextView clipboardText;
    private ClipboardHelper clipboardHelper;
    /**
     * Set from outside through setPendingPaste; onFocusChange reads it and clears it, so one
     * pending request leads to at most one focus-driven check.
     */
    private boolean pendingPaste;

    public ClipboardHint(NoteEditActivity activity, RichTextEditorPresenter editor, View rootView) {
        this.editor = editor;
        layout = rootView.findViewById(R.id.clipboard_layout);
        clipboardText = layout.findViewById(R.id.clipboard);
        layout.setOnClickListener(this);
        clipboardHelper = new ClipboardHelper(activity);
    }

    /**
     * Kept in one field so the same Runnable instance can be removed again with removeCallbacks
     * before it is reposted or after a tap.
     */
    private final Runnable hideRunnable = () -> hideLayout();

    private void showClipboardContent() {
        if (NotePreferences.getInstance().isClipboardDetection()) {
            CharSequence text = clipboardHelper.getClipText();
            // Nothing is shown unless ClipboardHelper.copyIfChanged returns true for the text just
            // read.
            if (clipboardHelper.copyIfChanged(text)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // AbsoluteSizeSpans are removed from the copy, so the preview and the pasted text
                // use the editor's own text size rather than any fixed size carried in from the
                // clipboard.
                SpanUtils.removeAllSpans(builder, AbsoluteSizeSpan.class);
                clipboardText.setText(builder);
                layout.setVisibility(View.VISIBLE);
                // The pending hide is removed before a new one is posted, so a second show
                // restarts the five-second window and an earlier timer cannot hide the new hint
                // early.
                layout.removeCallbacks(hideRunnable);
                layout.postDelayed(hideRunnable, 5000);
            }
        }
    }

    private void hideLayout() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void onFocusChange(View focusedView) {
        // Focus moving to the view tagged "richTitle" leaves the flag set, so the check waits
        // until some other field takes focus.
        if (pendingPaste && !"richTitle".equals(focusedView.getTag())) {
            pendingPaste = false;
            showClipboardContent();
        }
    }

    public void startDetection() {
        // Runs the check 230 ms later through DelayedTaskHandler under the key "detectClipboard"
        // and does not read the clipboard right away.
        DelayedTaskHandler.postTask("detectClipboard", () -> showClipboardContent(), 230);
    }

    public void setPendingPaste(boolean pending) {
        this.pendingPaste = pending;
    }

    @Override
    public void onClick(View v) {
        // ClickThrottle.isValidClick drops rapid repeat taps, so the text is not inserted twice.
        if (ClickThrottle.isValidClick()) {
            // The timed hide is cancelled before the overlay is hidden by hand, so it cannot fire
            // later against a new hint.
            layout.removeCallbacks(hideRunnable);
            layout.setVisibility(View.GONE);
            // What gets inserted is the text shown in the overlay, with its size spans already
            // removed. The clipboard is not read again here.
            CharSequence text = clipboardText.getText();
            editor.insertText(text);
        }
    }
}
