/*
 * Base view holder for rows of the rich text editor list. It keeps the bound entity, the presenter
 * that owns the entity list, and styling values that bind applies: text size read from
 * FontSettings at construction, plus text colour and typeface set by the caller. Each row carries
 * an add-item view. bind shows it only under a non-checklist row that directly follows a
 * checklist-type entity, and tapping it asks the presenter to insert a check item at this row's
 * adapter position. Every subclass shown here calls super.bind first and passes unhandled clicks
 * to super.onClick.
 */
package app.editor.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.EditTextUtils;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import net.calrorex.notes.activity.base.BaseActivity;

import app.util.FontSettings;

import note.reminder.notepad.notebook.R;

public class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected boolean readMode;

    protected DataEntity entity;
    protected RichTextEditorPresenter listener;
    private View addItemView;
    private final ImageView addItemIcon;
    private final TextView addItemText;

    protected float textSize;
    /**
     * Defaults used until setTextColor or setTypeface is called. DividerHolder compares this value
     * against white.
     */
    protected int textColor = Color.BLACK;
    protected Typeface typeface = Typeface.DEFAULT;
    protected BaseActivity activity;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Unlike setTypeface, which only takes effect at the next bind, this restyles the add-item
     * label at once.
     */
    public void applyTypeface(Typeface typeface) {
        this.addItemText.setTypeface(typeface);
    }

    public BaseHolder(View itemView, RichTextEditorPresenter listener) {
        super(itemView);
        this.listener = listener;
        this.activity = listener.getActivity();
        textSize = FontSettings.getInstance().getTextSize();
        this.addItemView = itemView.findViewById(R.id.add_item);
        this.addItemView.setOnClickListener(this);
        addItemIcon = this.addItemView.findViewById(R.id.add_item_icon);
        addItemText = this.addItemView.findViewById(R.id.add_item_text);
    }

    public void bind(DataEntity entity, int position) {
        this.entity = entity;
        // The adapter position is used instead of the position argument, and the neighbour check
        // reads the presenter's list directly.
        int index = getAdapterPosition();
        // Positions 0 and 1 never show the add-item view. For example, at index 3 with a
        // TEXT_CHECK entity at index 2 and a non-checklist entity here, it becomes visible and
        // takes on the current colour, size and typeface.
        if (!entity.isCheckList() && index > 1
                && EditTextUtils.isTypeAt(this.listener.getEntities(), index - 1, DataType.TEXT_CHECK)) {
            this.addItemView.setVisibility(View.VISIBLE);
            addItemIcon.setColorFilter(textColor);
            addItemText.setTextSize(textSize);
            addItemText.setTextColor(textColor);
            addItemText.setTypeface(typeface);
        } else {
            // It is hidden explicitly, so a recycled holder that showed it before does not keep
            // it.
            this.addItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook called when the row is attached. TextHolder overrides it.
     */
    public void onAttach() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_item) {
            // Insertion uses the current adapter position, so it follows the row even after
            // earlier rows have been added or removed.
            listener.insertCheckItem(getAdapterPosition());
        }
    }

    public void onDetach() {

    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

}
