/*
 * Popup list of labels for moving one note. It holds a themed background, a RecyclerView of labels
 * scrolled to the note's current label, and an add button that opens CreateLabelDialog. Picking a
 * label, existing or newly created, calls moveNoteAsync when the activity is a NoteEditActivity
 * and otherwise does nothing. Height follows the label count, capped at two thirds of the screen.
 * Views tagged "themeColor" or "itemBackground" are styled through applyTheme, both in the root
 * view and in each bound row.
 */
package notes.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.ClickThrottle;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import app.util.ViewUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

import ui.dialog2.CreateLabelDialog;

public class LabelSelectPopup extends PopupWindow implements OnClickListener, SkinCallback
{
    private BaseActivity activity;
    private List<Label> labels;
    private ThemeConfig themeHelper;
    private LabelAdapter adapter;
    private Note note;

    public LabelSelectPopup(BaseActivity activity, List<Label> labels, Note note)
    {
        super(activity);
        this.activity = activity;
        this.labels = labels;
        this.note = note;
        themeHelper = ThemeManager.getInstance().getCurrentTheme();
        setUpContent(activity);
    }

    private Drawable createBackground()
    {
        final boolean lightTheme = themeHelper.isLightTheme();
        return androidx.core.content.res.ResourcesCompat.getDrawable(activity.getResources(), lightTheme ? R.mipmap.popup_label_select_bg : R.mipmap.popup_label_select_bg_black, null);
    }

    private int measureHeight(Drawable background)
    {
        Rect paddingRect = new Rect();
        // A null background leaves the padding at zero.
        if (background != null)
        {
            background.getPadding(paddingRect);
        }
        final int headHeight = DensityUtils.dp2px(activity, 48F);
        final int maxHeight = ScreenUtils.getScreenHeight(activity) * 2 / 3;
        // One row per label plus one for the header, each 48dp tall. For example, 3 labels at
        // 144px per row (48dp at density 3) give 4 × 144 = 576px.
        int viewHeight = ListUtils.size(labels) + 1;
        viewHeight *= headHeight;
        if (viewHeight > maxHeight)
        {
            viewHeight = maxHeight;
        }
        // The sum of the background's top and bottom padding, whole rows and 1dp. Integer division
        // rounds a capped height down to whole rows: a 1000px cap with 144px rows gives 1000 / 144
        // = 6 rows, so 864px.
        return paddingRect.top + paddingRect.bottom + headHeight * (viewHeight / headHeight) + DensityUtils.dp2px(activity, 1F);
    }

    private void setUpContent(BaseActivity activity)
    {
        setAnimationStyle(R.style.PopupAnim2);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null popup background lets outside touches dismiss the popup on older Android
        // versions. The visible shape is set on the content view instead.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(activity, R.layout.popup_label_select, null);
        ViewUtils.setBackground(view, createBackground());
        view.findViewById(R.id.add_label).setOnClickListener(this);
        // recycler
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new LabelAdapter());
        // The note's current label is scrolled to the top row; -1 (no match) leaves the list at
        // its start.
        int selectIndex = ListUtils.indexOf(labels, label -> isCurrentLabel(label));
        if (selectIndex != -1)
        {
            layoutManager.scrollToPositionWithOffset(selectIndex, 0);
        }
        // size
        setWidth(DensityUtils.dp2px(activity, 200F));
        // Measured from the content view's background, read after ViewUtils.setBackground has run
        // on it.
        setHeight(measureHeight(view.getBackground()));
        setContentView(view);
        // Tagged views in the content are passed back to applyTheme below.
        ThemeManager.getInstance().applyTheme(view, this);
    }

    private boolean isCurrentLabel(Label label)
    {
        // Compares ids directly; bind uses the same test but first maps negative ids to 0.
        return label.getId() == note.getLabelId();
    }

    // move
    private void selectLabel(Label label)
    {
        // Labels from rows and from CreateLabelDialog both go through this method.
        applyLabelToActivity(activity, label);
    }

    /**
     * Does nothing for any activity other than NoteEditActivity.
     */
    public static void applyLabelToActivity(Activity activity, Label label)
    {
        if (activity instanceof NoteEditActivity)
        {
            ((NoteEditActivity) activity).moveNoteAsync(label);
        }
    }

    // callback
    @Override
    public boolean applyTheme(ThemeConfig themeHelper, Object tag, View view)
    {
        // Returns true for the two handled tags and false for every other tag.
        if ("themeColor".equals(tag) && view instanceof ImageView)
        {
            ((ImageView) view).setColorFilter(themeHelper.getThemeColor());
            return true;
        }
        if ("itemBackground".equals(tag))
        {
            // Two round-rect drawables with the theme corner radius, one transparent and one in
            // the theme colour at alpha (int)(0.225 × 255) = 57, are combined into a state list.
            ViewUtils.setBackground(view, DrawableUtils.createStateListDrawable(DrawableFactory.createRoundRectDrawable(themeHelper.getCornerRadius(), Color.TRANSPARENT), DrawableFactory.createRoundRectDrawable(themeHelper.getCornerRadius(), ColorUtils.setAlphaComponent(themeHelper.getThemeColor(), (int) (0.225 * 255))), null));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (ClickThrottle.isValidClick())
        {
            dismiss();
            // The popup closes first; a label created in the dialog is then applied exactly like a
            // picked one.
            new CreateLabelDialog(activity, label -> selectLabel(label)).show();
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements OnClickListener
    {
        private TextView titleView;
        /**
         * Set on each bind, so the click handler acts on whichever label the recycled row shows
         * now.
         */
        private Label label;

        public LabelViewHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        public void bind(Label label)
        {
            this.label = label;
            titleView.setText(label.getTitle());
            long id = label.getId();
            if (id < 0)
            {
                id = 0;
            }
            itemView.setSelected(id == note.getLabelId());
        }

        @Override
        public void onClick(View v)
        {
            // The label is applied before the popup is dismissed.
            selectLabel(label);
            dismiss();
        }
    }

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private LayoutInflater inflater;

        public LabelAdapter()
        {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount()
        {
            return ListUtils.size(labels);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Theme styling is applied to each row at bind time, before the row's selected state
            // is set.
            ThemeManager.getInstance().applyTheme(holder.itemView, LabelSelectPopup.this);
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            // position indexes labels directly; getItemCount reads the same list.
            labelViewHolder.bind(labels.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = inflater.inflate(R.layout.popup_label_select_item, parent, false);
            return new LabelViewHolder(view);
        }
    }
}
