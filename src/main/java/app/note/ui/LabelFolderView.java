/*
 * Builds the horizontal strip of label chips at the top of a folder notes screen. The strip always
 * ends with one extra "add label" entry. LabelAdapter gets its list from refreshLabels. It marks
 * the chip equal to the fragment's current label as selected, and a tap on a chip writes that
 * label back through FolderNotesFragment.setCurrentLabel. Theme colours are applied on each bind:
 * ThemeManager calls back into the adapter's applyTheme for the "headAdd", "labelNameBg" and
 * "labelName" attributes. A long press opens the label editor. A tap on the add entry opens
 * CreateLabelDialog.
 */
package app.note.ui;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;

import java.util.List;

import app.util.ClickThrottle;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import utils.LayoutDirectionUtils;
import app.common.ListUtils;
import app.util.ViewUtils;

import net.calrorex.notes.activity.LabelEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import app.notes.ui.FolderNotesFragment;
import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;
import ui.dialog2.CreateLabelDialog;

/**
 * Manages the horizontal label folder list, including label selection,
 * scroll behavior, and the "add label" entry.
 */
public class LabelFolderView {

    /**
     * Source and sink of the selected label: bind reads getCurrentLabel to mark the selected chip,
     * and a chip tap calls setCurrentLabel.
     */
    private final FolderNotesFragment viewModel;
    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final LabelAdapter adapter;

    public LabelFolderView(BaseActivity activity, FolderNotesFragment viewModel,
                           RecyclerView recyclerView) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.recyclerView = recyclerView;

        recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false));
        // The gap is computed once here; changes in density or layout direction after construction
        // are not seen by the decoration.
        final int spacingPx = DensityUtils.dp2px(activity, 12.0f);
        final boolean rtl = LayoutDirectionUtils.isRtl(activity);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item except the first gets a 12 dp gap on its leading side: the left side
                // in LTR, the right side in RTL. For example, with items at positions 0, 1 and 2
                // in LTR, the left offsets are 0, 12 dp and 12 dp, so the first chip sits flush
                // with the list edge.
                int childPosition = parent.getChildAdapterPosition(view);
                if (rtl) {
                    if (childPosition == 0) {
                        outRect.right = 0;
                    } else {
                        outRect.right = spacingPx;
                    }
                } else {
                    if (childPosition == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = spacingPx;
                    }
                }
            }
        });

        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void refreshLabels(List<Label> labels) {
        // Swaps in the list and rebinds everything; the adapter keeps the list reference as given.
        adapter.setLabels(labels);
    }

    /**
     * A full rebind reruns applyTheme on every item, so theme colours refresh.
     */
    public void onThemeChanged(ThemeConfig config) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /* ---- Adapter and ViewHolders ---- */

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements SkinCallback {
        /**
         * Holds exactly the reference passed to setLabels. getItemCount goes through
         * ListUtils.size rather than calling labels.size() directly.
         */
        private List<Label> labels;
        private LayoutInflater inflater;

        public LabelAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public boolean applyTheme(ThemeConfig config, Object attr, View view) {
            // Returns true when the attribute belongs to this strip, so ThemeManager treats it as
            // handled. Any other attribute returns false.
            if ("headAdd".equals(attr)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(
                            config.isDark() ? 0xFF404752 : 0xFFFFFFFF);
                    // The add button gets a background from the accent colour plus a fill that
                    // depends on the theme: an opaque light fill in dark mode and a mostly
                    // transparent one otherwise.
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(
                            config.isDark() ? 0xFFF0F1F6 : 0x1AF0F1F6,
                            config.getAccentColor()));
                }
                return true;
            } else if ("labelNameBg".equals(attr)) {
                // The background comes from a selector drawable, so the selected state set in bind
                // decides which look shows. Dark and light themes use separate selectors.
                view.setBackgroundResource(config.isDark()
                        ? R.drawable.shape_labels_select_bg_selector
                        : R.drawable.shape_labels_select_bg_selector_b);
                return true;
            } else if ("labelName".equals(attr)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(DrawableUtils.createColorStateList(
                            config.isDark() ? 0xFF43464D : 0xFFFFFFFF, 0xFFFFFFFF));
                }
                return true;
            }
            return false;
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One slot more than the number of labels, for the add entry. For example, three
            // labels give a count of 4, with positions 0 to 2 for labels and position 3 for the
            // add entry.
            return ListUtils.size(labels) + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Passing this adapter as the skin callback routes theme attributes through
            // applyTheme.
            ThemeManager.getInstance().applyTheme(holder.itemView, this);
            // Only label holders take data. The add holder has nothing to bind beyond the theme
            // pass above.
            if (holder instanceof LabelAdapter.LabelViewHolder) {
                ((LabelAdapter.LabelViewHolder) holder).bind(
                        labels.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // Type 2 comes from getItemViewType for the last position only; every other position
            // uses the chip layout.
            if (viewType == 2) {
                return new LabelAdapter.AddLabelViewHolder(inflater.inflate(
                        R.layout.fragment_note_folder_head_add_item, parent, false));
            }
            return new LabelAdapter.LabelViewHolder(inflater.inflate(
                    R.layout.fragment_note_folder_head_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // The last item is the "add label" entry
            if (position == getItemCount() - 1) {
                // The add entry is always the final position, so labels.get(position) in
                // onBindViewHolder never sees that index.
                return 2;
            }
            return 1;
        }

        private class AddLabelViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            public AddLabelViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The throttle stops quick repeated taps from opening several dialogs.
                if (ClickThrottle.isValidClick()) {
                    new CreateLabelDialog(activity).show();
                }
            }
        }

        private class LabelViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {
            private TextView nameView;
            private Label label;
            /**
             * The adapter position from the last bind, used for scrolling when the chip is tapped.
             */
            private int position;

            public LabelViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.label_name);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            public void bind(Label label, int position) {
                this.label = label;
                this.position = position;
                // Selection is decided by Label.equals against the fragment's current label, so at
                // most the matching chip or chips light up on each bind.
                boolean isSelected = label.equals(viewModel.getCurrentLabel());
                itemView.setSelected(isSelected);
                nameView.setSelected(isSelected);
                nameView.setText(label.getTitle());
            }

            @Override
            public void onClick(View v) {
                Rect rect = new Rect();
                itemView.getLocalVisibleRect(rect);
                // A visible rect narrower than the view means the chip is partly clipped at an
                // edge of the strip, so the list scrolls to show it in full before the selection
                // changes.
                if (rect.width() < itemView.getWidth()) {
                    recyclerView.smoothScrollToPosition(position);
                }
                viewModel.setCurrentLabel(label);
            }

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the normal click does not also fire.
                AndroidUtil.start(activity, LabelEditActivity.class);
                return true;
            }
        }
    }
}
