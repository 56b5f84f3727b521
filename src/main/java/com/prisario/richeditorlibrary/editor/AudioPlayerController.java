/*
 * Runs the in-note search and keeps the screen in step with it. search() lowercases the keyword
 * and each text row, records every non-overlapping match start, resets to the first match,
 * refreshes the highlight on the attached rows and calls showCurrent(). showPrevious() and
 * showNext() only move the current index, wrapping around, before calling showCurrent(). keyword,
 * matches and current are the shared state; rows that attach later get their highlight in
 * onChildViewAttachedToWindow from the same keyword. showCurrent() reports the count and scrolls
 * the outer layout to the current match.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.editor.holder.TextHolder;

/**
 * In-note search. It finds a keyword in the title, text and checklist rows (ignoring case),
 * highlights it in the rows on screen, steps through the matches and reports the count and the
 * current match through the presenter's notifySelectionChanged.
 */
public class AudioPlayerController implements RecyclerView.OnChildAttachStateChangeListener {
    private final RichTextEditorPresenter presenter;
    private final RichTextEditorLayout layout;
    private final RecyclerView recyclerView;
    private final List<DataEntity> entities;
    /**
     * Each match as {row, offset}, in reading order.
     */
    private final List<int[]> matches = new ArrayList<>();
    private String keyword = "";
    /**
     * Index into matches, or -1 when there is none; showCurrent reports it as current + 1, so 0
     * means no match.
     */
    private int current = -1;

    public AudioPlayerController(RichTextEditorPresenter presenter, RichTextEditorLayout layout,
                                 RecyclerView recyclerView, List<DataEntity> entities) {
        this.presenter = presenter;
        this.layout = layout;
        this.recyclerView = recyclerView;
        this.entities = entities;
        // Registering here sends every row that scrolls into view through
        // onChildViewAttachedToWindow for the rest of this object's life.
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    /**
     * Searches for keyword; an empty keyword clears the search.
     */
    public void search(String keyword) {
        // A null keyword is treated as empty, so it clears the search as well.
        this.keyword = keyword == null ? "" : keyword;
        matches.clear();
        if (!this.keyword.isEmpty()) {
            // Both the query and each row are lowercased with the same locale so that case is
            // ignored; the stored offsets index the lowercased text.
            String query = this.keyword.toLowerCase(Locale.getDefault());
            for (int row = 0; row < entities.size(); row++) {
                DataEntity entity = entities.get(row);
                if (!entity.isText() || TextUtils.isEmpty(entity.getText())) {
                    continue;
                }
                String text = entity.getText().toLowerCase(Locale.getDefault());
                int index = 0;
                while ((index = text.indexOf(query, index)) != -1) {
                    matches.add(new int[]{row, index});
                    // Skipping past the whole match keeps matches from overlapping: "aa" in "aaaa"
                    // gives offsets 0 and 2, not 0, 1 and 2.
                    index += query.length();
                }
            }
        }
        // Each new search starts again at the first match.
        current = matches.isEmpty() ? -1 : 0;
        // Only the children attached now are refreshed; the others are handled when they attach.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            highlight(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
        }
        showCurrent();
    }

    /**
     * Goes to the previous match, from the first to the last.
     */
    public void showPrevious() {
        if (matches.isEmpty()) {
            return;
        }
        // Adding the size first keeps the result non-negative: with 3 matches and current 0, (0 -
        // 1 + 3) % 3 = 2.
        current = (current - 1 + matches.size()) % matches.size();
        showCurrent();
    }

    /**
     * Goes to the next match, from the last back to the first.
     */
    public void showNext() {
        if (matches.isEmpty()) {
            return;
        }
        // With 3 matches and current 2, (2 + 1) % 3 = 0, back to the first.
        current = (current + 1) % matches.size();
        showCurrent();
    }

    /**
     * True when some title, text or checklist row holds text.
     */
    public boolean hasText() {
        for (DataEntity entity : entities) {
            if (entity.isText() && !TextUtils.isEmpty(entity.getText())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // With no keyword, newly attached rows are left as they are.
        if (!keyword.isEmpty()) {
            highlight(recyclerView.getChildViewHolder(view));
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    private void highlight(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof TextHolder)) {
            return;
        }
        // An empty keyword removes the highlight that an earlier search put on rows still
        // attached.
        if (keyword.isEmpty()) {
            ((TextHolder) holder).clearHighlight();
        } else {
            ((TextHolder) holder).setKeyword2(keyword);
        }
    }

    private void showCurrent() {
        // Reported before the early return, so an empty result still reaches the screen as count
        // 0, current 0.
        presenter.notifySelectionChanged(matches.size(), current + 1);
        if (current < 0) {
            return;
        }
        int[] match = matches.get(current);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(match[0]);
        if (holder == null) {
            // The row has no view yet, so this call only brings the list to it and makes no finer
            // scroll.
            recyclerView.scrollToPosition(match[0]);
            return;
        }
        // Builds y in the outer layout's coordinates: the row's top inside the list plus the
        // list's top.
        int y = holder.itemView.getTop() + recyclerView.getTop();
        if (holder instanceof TextHolder) {
            RichEditText editText = ((TextHolder) holder).getRichEditText();
            Layout textLayout = editText.getLayout();
            // Skips the line offset when the text is not laid out or is now shorter than the
            // stored offset.
            if (textLayout != null && match[1] <= editText.length()) {
                y += editText.getTop() + textLayout.getLineTop(textLayout.getLineForOffset(match[1]));
            }
        }
        // Puts the target a third of the way down, never above 0: with y 900 and height 1200 it
        // scrolls to 500.
        layout.smoothScrollTo(0, Math.max(0, y - layout.getHeight() / 3));
    }
}
