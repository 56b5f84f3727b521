/*
 * Base controller that ties a RichTextEditorLayout to its focused RichEditText. Toolbar calls for
 * bold, colour, size and headline are sent to the focused field after a snapshot is saved for
 * undo. Undo and redo keep String snapshots from currentState in two stacks, and subclasses supply
 * currentState, restoreState and the style refresh hooks. Focus changes reported through
 * onEditorFocusChange set focusedText and schedule a delayed style check. Results reach the UI
 * through the EditorCallback and a weakly held ToolbarListener.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import clipboard.ClipboardCallbacks;

import common.DateFormatUtil;
import utils.DelayedExecutor;
import utils.DensityUtils;
import app.common.KeyboardUtils;
import util.Logger2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import net.calrorex.notes.activity.base.BaseActivity;

import app.thread.DelayedTaskHandler;

import app.util.AppUtils;
import app.util.UrlUtils;

public abstract class StyleEditorBase implements ClipboardCallbacks.PasteCallback, RichTextEditorLayout.OutsideClickListener {
    /**
     * Snapshots used as stacks: push and pop work on the head, so the newest state is first and
     * the oldest is last.
     */
    private final LinkedList<String> undoStack = new LinkedList<>();
    private final LinkedList<String> redoStack = new LinkedList<>();
    protected BaseActivity activity;
    private View anchorView;
    protected boolean enabled = true;
    /**
     * Held weakly so this object does not keep the listener alive; notifyStateChanged skips it
     * once it has been collected.
     */
    private WeakReference<ToolbarListener> focusListener;
    protected RichTextEditorLayout layout;
    protected RichEditText focusedText;
    protected EditorCallback styleListener;
    /**
     * Edit text saved by clearFocus, so that restoreFocus can give focus back to it.
     */
    protected RichEditText pendingFocusText;

    /**
     * Registers with the layout and the keyboard manager; release undoes both registrations.
     */
    public StyleEditorBase(BaseActivity activity, RichTextEditorLayout layout) {
        this.activity = activity;
        this.layout = layout;
        layout.setOnOutSideClickListener(this);
        KeyboardListenerManager.getInstance().addListener(this);
    }

    private void showDelayedPopup() {
        scrollToView(anchorView);
    }

    /**
     * The current state goes on the undo stack before the redo snapshot is restored, so undo can
     * return to it. Listeners and the undo/redo availability are refreshed afterwards.
     */
    public final void redo() {
        if (!redoStack.isEmpty()) {
            String state = redoStack.pop();
            undoStack.push(currentState());
            restoreState(state);
            notifyStateChanged();
            onStyleChanged();
            updateHistoryState();
        }
    }

    protected abstract void restoreState(String state);

    public void restoreFocus() {
        RichEditText richEditText = pendingFocusText;
        if (richEditText != null) {
            focusedText = richEditText;
            pendingFocusText = null;
            richEditText.setFocusable(true);
            focusedText.requestFocus();
        }
    }

    /**
     * The focused field is remembered even when clearFocus is false, so a later restoreFocus
     * refocuses it either way.
     */
    public void clearFocus(boolean clearFocus) {
        RichEditText richEditText = focusedText;
        pendingFocusText = richEditText;
        if (richEditText != null && clearFocus) {
            richEditText.clearFocus();
            showKeyboard();
        }
    }

    /**
     * Waits 230 ms before scrolling. The anchorView field is read again when the delay ends, so a
     * newly set anchor is used.
     */
    public void showAnchorDelayed() {
        View anchorView = this.anchorView;
        if (anchorView != null) {
            anchorView.postDelayed(() -> {
                showDelayedPopup();
            }, 230L);
        }
    }

    public void scrollToView(View view) {
        if (view == null) {
            return;
        }
        // The 16 dp gap is turned into pixels for the current screen density.
        int padding = DensityUtils.dp2px(activity, 16.0F);
        scrollIntoView(view, padding, true);
    }

    /**
     * Scrolls the outer layout down so the caret line ends at least padding pixels above the
     * anchor's top on screen. For example, anchor at y 1500, edit text at 400, caret line bottom
     * 1200 and padding 48 give dy = -148, so the layout scrolls by 148. A non-negative dy means no
     * scroll, so this never scrolls up.
     */
    public void scrollIntoView(View anchor, int padding, boolean smooth) {
        RichEditText richEditText = focusedText;
        if (richEditText == null || !richEditText.hasFocus()) return;

        Layout layout = richEditText.getLayout();
        if (layout == null) return;

        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);

        int[] editTextPos = new int[2];
        richEditText.getLocationOnScreen(editTextPos);

        int cursorPos = Selection.getSelectionStart(richEditText.getText());
        // With no selection (position -1), the first line is used.
        int line = cursorPos != -1 ? layout.getLineForOffset(cursorPos) : 0;
        int cursorY = layout.getLineBottom(line);

        int dy = (anchorPos[1] - editTextPos[1] - cursorY) - padding;
        if (dy < 0) {
            if (smooth) {
                // this.layout is the outer RichTextEditorLayout; the local layout above is the
                // text Layout.
                this.layout.smoothScrollBy(0, -dy);
            } else {
                this.layout.scrollBy(0, -dy);
            }
        }
    }

    public void setTextStyleEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Colour changes are skipped while the field's isChecked() is true; setFontSize below has no
     * such check.
     */
    public void setFontBackgroundColor(int color) {
        RichEditText richEditText = getCurrentEditText();
        if (richEditText != null && !richEditText.isChecked()) {
            // The snapshot is taken before the change, so undo returns to the text as it was.
            saveState();
            richEditText.setFontBackgroundColor(color);
        }
    }

    public void setFontColor(int color) {
        RichEditText richEditText = getCurrentEditText();
        if (richEditText != null && !richEditText.isChecked()) {
            saveState();
            richEditText.setFontColor(color);
        }
    }

    public void setFontSize(int fontSize) {
        RichEditText richEditText = getCurrentEditText();
        if (richEditText != null) {
            saveState();
            richEditText.setFontSize(fontSize);
        }
    }

    /**
     * Invalid headline values do nothing. One snapshot is taken before bold, size and headline are
     * set, so restoring it brings back all three together.
     */
    public void applyHeadline(int headline) {
        RichEditText richEditText = getCurrentEditText();
        if (richEditText != null && HeadlineSpan.isValid(headline)) {
            saveState();
            richEditText.setBold(HeadlineSpan.isBold(headline));
            richEditText.setFontSize(HeadlineSpan.getFontSize(headline));
            richEditText.setHeadline(headline);
        }
    }

    public void setStyleListener(EditorCallback listener) {
        this.styleListener = listener;
    }

    public void setFocusListener(ToolbarListener focusListener) {
        this.focusListener = new WeakReference<>(focusListener);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * styleType 0 to 3 selects bold, italic, underline and strikethrough. Any other value does
     * nothing and saves no snapshot.
     */
    public void applyStyle(int styleType, boolean apply) {
        RichEditText richEditText = getCurrentEditText();
        if (richEditText != null) {
            if (styleType == 0) {
                saveState();
                richEditText.setBold(apply);
            } else if (styleType == 1) {
                saveState();
                richEditText.setItalic(apply);
            } else if (styleType == 2) {
                saveState();
                richEditText.setUnderline(apply);
            } else if (styleType == 3) {
                saveState();
                richEditText.setStrikethrough(apply);
            }
        }
    }

    public void dismissKeyboardIfShown() {
        if (KeyboardListenerManager.getInstance().isShowing()) {
            KeyboardListenerManager.getInstance().dismiss();
        }
    }

    public void showKeyboard() {
        KeyboardUtils.hideSoftInput(focusedText, activity);
    }

    public void hideKeyboard() {
        KeyboardUtils.showSoftInput(focusedText, activity);
    }

    public void dismissEditorFocus() {
        KeyboardUtils.hideSoftInput(focusedText, activity);
    }

    public void hideKeyboardDelayed(int delay) {
        DelayedExecutor.getInstance().postDelayed(this::hideKeyboard, delay);
    }

    public void hideKeyboardOptionally(boolean delayed) {
        if (delayed) {
            hideKeyboardDelayed(230);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Mirror of redo: first it closes through KeyboardListenerManager if that reports showing.
     * Then the current state goes on the redo stack and the popped snapshot is restored.
     */
    public final void undo() {
        if (!undoStack.isEmpty()) {
            if (KeyboardListenerManager.getInstance().isShowing()) {
                KeyboardListenerManager.getInstance().close();
            }
            String state = undoStack.pop();
            redoStack.push(currentState());
            restoreState(state);
            notifyStateChanged();
            onStyleChanged();
            updateHistoryState();
        }
    }

    @Override
    public void onOutsideClick(RichTextEditorLayout view) {
        EditTextUtils.handleOutsideClick(focusedText);
    }

    /**
     * Both completion and error report playback as stopped.
     */
    @Override
    public void onPlayCompleted() {
        onPlayStateChanged(false);
    }

    @Override
    public void onPlayError(int what) {
        onPlayStateChanged(false);
    }

    @Override
    public void onPlayProgress(int position, int duration) {
    }

    @Override
    public void onPlayStarted(String path) {
    }

    protected abstract String currentState();

    /**
     * Each new snapshot clears redo, since those states lead on from an older point. The undo
     * stack is capped at 128 entries by dropping the oldest from the tail.
     */
    public final void saveState() {
        String state = currentState();
        redoStack.clear();
        undoStack.push(state);
        if (undoStack.size() > 128) {
            undoStack.removeLast();
        }
        updateHistoryState();
    }

    /**
     * Runs the style check 150 ms later under a fixed task name. It calls updateTextStyle only
     * when a styleListener is set, and any exception is logged rather than thrown out of the
     * posted task.
     */
    public void scheduleTextStyleCheck() {
        DelayedTaskHandler.postTask("checkAndUpdateTextStyle", new Runnable() {
            @Override
            public void run() {
                try {
                    DateFormatUtil.startTiming();
                    if (StyleEditorBase.this.styleListener != null) {
                        StyleEditorBase.this.updateTextStyle();
                    }
                    DateFormatUtil.stopTiming("myout-checkAndUpdateTextStyle");
                } catch (Exception e) {
                    Logger2.error("myout", e.toString());
                }
            }
        }, 150L);
    }

    /**
     * Empties both stacks and reports that undo and redo are no longer available.
     */
    public final void clearHistory() {
        undoStack.clear();
        redoStack.clear();
        updateHistoryState();
    }

    protected abstract void onStyleChanged();

    public void notifyStateChanged() {
        ToolbarListener focusListenerInstance;
        WeakReference<ToolbarListener> weakReference = focusListener;
        if (weakReference != null && (focusListenerInstance = weakReference.get()) != null) {
            focusListenerInstance.onStateRestored();
        }
    }

    @Override
    public abstract void onPlayStateChanged(boolean playing);

    protected abstract void updateTextStyle();

    public BaseActivity getActivity() {
        return activity;
    }

    public RichEditText getCurrentEditText() {
        return focusedText;
    }

    public boolean hasFocusedEditText() {
        View view = focusedText;
        return view != null && view.hasFocus();
    }

    public boolean isTextStyleEnabled() {
        return enabled;
    }

    /**
     * Reports whether undo and redo are possible; the third flag is true when either stack has
     * entries.
     */
    public void updateHistoryState() {
        boolean canUndo = !undoStack.isEmpty();
        boolean canRedo = !redoStack.isEmpty();
        boolean formatting = canUndo || canRedo;
        EditorCallback editorCallback = styleListener;
        if (editorCallback != null) {
            editorCallback.onFormatChanged(canUndo, canRedo, formatting);
        }
    }

    public void notifyActiveState(boolean activeState) {
        EditorCallback editorCallback = styleListener;
        if (editorCallback != null) {
            editorCallback.onActiveStateChanged(activeState);
        }
    }

    /**
     * Undoes the registrations made in the constructor and closes the keyboard manager.
     */
    public void release() {
        layout.setOnOutSideClickListener(null);
        KeyboardListenerManager.getInstance().removeListener(this);
        KeyboardListenerManager.getInstance().close();
    }

    /**
     * focusedText is cleared first, so it stays null when focus is lost or the view is not a
     * RichEditText. The style check is scheduled in every case.
     */
    public void onEditorFocusChange(View view, boolean hasFocus) {
        Logger2.d("myout", "v = [" + view.getTag() + "], hasFocus = [" + hasFocus + "]");
        this.focusedText = null;
        if (hasFocus && (view instanceof RichEditText)) {
            this.focusedText = (RichEditText) view;
        }
        EditorCallback editorCallback = styleListener;
        if (editorCallback != null) {
            editorCallback.onFocusChange(view, hasFocus);
        }
        scheduleTextStyleCheck();
    }

    /**
     * Returns true when the text was handed off as an email, link or phone number; empty or null
     * text returns false.
     */
    public boolean handleInsertedText(String linkText) {
        if (!TextUtils.isEmpty(linkText)) {
            // Whitespace is stripped before the checks, but isValidUrl gets the raw string. Email is
            // tried first, then URL, then phone, and the first match wins and returns true.
            String trimmed = linkText.replaceAll("\\s+", "");
            if (UrlChecker.isEmail(trimmed)) {
                AppUtils.sendEmail(activity, trimmed);
                return true;
            } else if (UrlUtils.isValidUrl(linkText) || UrlChecker.isUrl(trimmed)) {
                AppUtils.openUrl(activity, trimmed);
                return true;
            } else if (UrlChecker.isPhoneNumber(trimmed)) {
                AppUtils.dialPhone(trimmed, activity);
                return true;
            }
        }
        return false;
    }

    public void notifySelectionChanged(int start, int end) {
        EditorCallback editorCallback = styleListener;
        if (editorCallback != null) {
            editorCallback.onSelectionChanged(start, end);
        }
    }
}
