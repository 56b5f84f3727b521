/*
 * Lists labels horizontally for WidgetNoteSelectActivity, which owns the selection. Each bind asks
 * the activity for getSelectedLabel, and a tap hands the label to setSelectedLabel. setLabels
 * replaces the whole list and rebinds it. Items are themed on every bind through the adapter's
 * SkinCallback. A decoration adds a 12dp gap before every item except the first, on the side that
 * matches the layout direction.
 */
package app.note.ui;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import utils.DensityUtils;
import utils.LayoutDirectionUtils;
import util.DrawableUtils;
import app.common.ListUtils;

import net.calrorex.notes.activity.WidgetNoteSelectActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

public class LabelListView {
    private final WidgetNoteSelectActivity activity;
    private final LabelAdapter adapter;
    private final RecyclerView recyclerView;

    public LabelListView(WidgetNoteSelectActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int diverSpace = DensityUtils.dp2px(activity, 12);
        final boolean rtl = LayoutDirectionUtils.isRtl(activity);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns NO_POSITION (-1) for a view without a valid
                // position; since that is not 0, such a view still gets the gap.
                int position = parent.getChildAdapterPosition(view);
                // In RTL the gap goes on the right and otherwise on the left, so it always sits
                // between an item and the one before it in reading order. Position 0 gets none, so
                // the first item starts flush.
                if (rtl) {
                    if (position == 0) {
                        outRect.right = 0;
                    } else {
                        outRect.right = diverSpace;
                    }
                } else {
                    if (position == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = diverSpace;
                    }
                }
            }
        });
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setLabels(List<Label> labels) {
        adapter.setLabels(labels);
    }


    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> implements SkinCallback {

        private final LayoutInflater inflater;
        /**
         * Held by reference, not copied; changes the caller makes to the list show only after
         * another setLabels.
         */
        private List<Label> labels;

        public LabelAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(inflater.inflate(R.layout.fragment_note_folder_head_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // Theme runs before bind so reused views pick up the light or dark resources for their
            // tags.
            ThemeManager.getInstance().applyTheme(holder.itemView, this);
            holder.bind(labels.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(labels);
        }

        @Override
        public boolean applyTheme(ThemeConfig theme, Object tag, View view) {
            if ("labelNameBg".equals(tag)) {
                // Light themes get one selector drawable and other themes get the _b variant; the
                // selected state set in bind drives the selector.
                view.setBackgroundResource(theme.isLightTheme() ? R.drawable.shape_labels_select_bg_selector : R.drawable.shape_labels_select_bg_selector_b);
                return true;
            }
            if ("labelName".equals(tag)) {
                // The color list pairs a light- or dark-theme base color with white; which one
                // shows follows the selected state set in bind.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(DrawableUtils.createColorStateList(theme.isLightTheme() ? 0xff43464d : 0xffffffff, 0xffffffff));
                }
                return true;
            }
            return false;
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Label label;
        private final TextView nameView;
        private int position;


        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.label_name);
            itemView.setOnClickListener(this);
        }

        public void bind(Label label, int position) {
            this.label = label;
            this.position = position;
            // Selection is decided by Label.equals against the activity's current label, so a
            // change in the activity shows only after the items are rebound, for example by
            // setLabels.
            boolean selected = label.equals(activity.getSelectedLabel());
            itemView.setSelected(selected);
            nameView.setSelected(selected);
            nameView.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            // A partly clipped item is scrolled fully into view before the selection is reported.
            itemView.getLocalVisibleRect(rect);
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            // No selection is stored here; the activity receives the label and is the one place
            // that knows which label is chosen.
            activity.setSelectedLabel(label);
        }
    }
}
