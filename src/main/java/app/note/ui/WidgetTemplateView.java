/*
 * Renders a live preview of a note widget inside the activity. The constructor finds the
 * template's background layers, header views and content list, and gives the list a layout manager
 * that cannot scroll. bindNote fills the preview from a Note, applySkin sets the layered
 * backgrounds and the text and icon colors, and setAlpha, setTextSize and applyPadding adjust
 * opacity, text size and insets. ContentAdapter keeps the current color and size and pushes them
 * into each holder just before binding, so every change rebinds all rows.
 */
package app.note.ui;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.WallpaperStyle;

import image.ImageLoader;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TitleParser;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.util.ColorUtils;
import utils.DensityUtils;
import app.common.ListUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import tools.NoteTextHelper;

import app.util.TextHeightUtils;

public class WidgetTemplateView {

    private final BaseActivity activity;
    private final ImageView mainBg;
    private final ImageView titleBg;
    private final ImageView frameBg;
    private final ImageView materialBg;
    private final ImageView selectIcon;
    private final ImageView settingIcon;
    private final TextView titleView;
    private final View lockView;
    private final View listParent;
    private final ImageView widgetImage;
    private final RecyclerView recyclerView;
    private final ContentAdapter adapter;

    public WidgetTemplateView(BaseActivity activity, View view) {
        this.activity = activity;
        View template = view.findViewById(R.id.layout_widget_template);
        mainBg = template.findViewById(R.id.widget_main_bg);
        titleBg = template.findViewById(R.id.widget_title_bg);
        frameBg = template.findViewById(R.id.widget_frame_bg);
        materialBg = template.findViewById(R.id.widget_material_bg);
        selectIcon = template.findViewById(R.id.widget_select);
        settingIcon = template.findViewById(R.id.widget_setting);
        titleView = template.findViewById(R.id.widget_title);
        // Shows the current time until bindNote replaces it with the note's modified time.
        titleView.setText(NoteTextHelper.formatTime(System.currentTimeMillis()));
        lockView = template.findViewById(R.id.widget_lock);
        listParent = template.findViewById(R.id.recyclerView_parent);
        widgetImage = template.findViewById(R.id.widget_image);
        recyclerView = template.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager layoutManager = new CanScrollLinearLayoutManager(activity);
        // Scrolling is turned off so the preview shows only the top of the content, as a static
        // widget would.
        layoutManager.setCanScroll(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new ContentAdapter());
    }

    /**
     * Only the four background layers fade; the title, icons and list text keep full opacity.
     */
    public void setAlpha(float alpha) {
        mainBg.setAlpha(alpha);
        titleBg.setAlpha(alpha);
        frameBg.setAlpha(alpha);
        materialBg.setAlpha(alpha);
    }

    public void bindNote(Note note) {
        // Hidden first so a locked note, or one without an image, does not keep the image from a
        // previously bound note.
        widgetImage.setVisibility(View.GONE);
        // A positive lock date marks the note as locked: the lock view replaces the list and the
        // adapter is emptied.
        if (note.getLockDate() > 0) {
            lockView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.setItems(new ArrayList<>());
        } else {
            // When TitleParser returns an entry, its first element is loaded as the image path; a
            // null result leaves the image hidden.
            Pair<?, ?> widgetImageEntry = TitleParser.parseTitle(NoteRawJsonUtil.fromJson(note.getData()), true);
            if (widgetImageEntry != null) {
                widgetImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(widgetImage, (String) widgetImageEntry.first);
            }
            lockView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(NoteTextHelper.getDataEntities(activity, note, 5000));
        }
        titleView.setText(NoteTextHelper.formatTime(note.getModifiedDate()));
    }

    public void applyPadding(int skinType) {
        int paddingBottom = DensityUtils.dp2px(activity, 8f);
        // Skin type 2 is inset by the frame margin on the sides and bottom. If the margin is 12px
        // and 8dp is 24px, the padding is 12, 0, 12 and 36. Every other type gets only the 8dp
        // bottom padding.
        if (skinType == 2) {
            int frameMargin = (int) activity.getResources().getDimension(R.dimen.widget_skin_frame_margin);
            listParent.setPadding(frameMargin, 0, frameMargin, paddingBottom + frameMargin);
        } else {
            listParent.setPadding(0, 0, 0, paddingBottom);
        }
    }

    public void setTextSize(int size) {
        adapter.setTextSize(size);
    }

    public void applySkin(WallpaperStyle style) {
        // True when the style's background color is light. In that case the white variants of the
        // select and setting icons are used, and the title is drawn in that same color.
        boolean isDarkStyle = ColorUtils.isLightColor(style.getBackgroundColor());
        mainBg.setBackgroundResource(style.getMainRes());
        // A zero resource clears the layer, so parts of a previous skin do not linger.
        if (style.getTitleBgRes() != 0) titleBg.setBackgroundResource(style.getTitleBgRes());
        else titleBg.setBackground(null);
        if (style.getFrameRes() != 0) frameBg.setBackgroundResource(style.getFrameRes());
        else frameBg.setBackground(null);
        if (style.getMaterialRes() != 0) materialBg.setImageResource(style.getMaterialRes());
        else materialBg.setImageDrawable(null);
        titleView.setTextColor(style.getBackgroundColor());
        selectIcon.setImageResource(isDarkStyle ? R.drawable.widget_select_w : R.drawable.widget_select);
        settingIcon.setImageResource(isDarkStyle ? R.drawable.widget_setting_w : R.drawable.widget_setting);
        // Title color and content color come from different getters of the style.
        adapter.setTextColor(style.getTextColor());
    }

    private class ContentAdapter extends RecyclerView.Adapter<ContentItemHolder> {

        private final LayoutInflater inflater;
        private List<DataEntity> items;
        /**
         * The adapter keeps these values and hands them to each holder in onBindViewHolder;
         * holders never read them from elsewhere.
         */
        private int textColor;
        private int textSize;
        /**
         * Set only by setTextSize; the holders read them only on Android 12 and later.
         */
        private int checkSize;
        private int checkTopMargin;

        public ContentAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(final ContentItemHolder holder, final int position) {
            DataEntity item = items.get(position);
            holder.setTextColor(textColor);
            holder.setTextSize(textSize);
            holder.bind(item);
        }

        @Override
        public ContentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentItemHolder(inflater.inflate(R.layout.widget_content_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        public void setItems(List<DataEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
            notifyDataSetChanged();
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
            // The check icon's size is the measured height of text 2sp smaller than the content
            // size, and its top margin comes from the helper for the full size. Both are
            // recomputed here so the next rebind uses them.
            this.checkSize = TextHeightUtils.measureHeightOfSize(DensityUtils.sp2px(activity, textSize - 2));
            this.checkTopMargin = NoteTextHelper.getCheckTopMargin(activity, textSize);
            notifyDataSetChanged();
        }

    }

    private class ContentItemHolder extends RecyclerView.ViewHolder {

        private final View textLayout;
        private final View checkLayout;
        private final TextView refText;
        private final ImageView checkIcon;
        private final TextView textView;
        private final View divider;

        protected int textColor;
        protected int textSize;

        public ContentItemHolder(View itemView) {
            super(itemView);
            textLayout = itemView.findViewById(R.id.text_layout);
            checkLayout = textLayout.findViewById(R.id.check_layout);
            refText = checkLayout.findViewById(R.id.ref_text);
            checkIcon = checkLayout.findViewById(R.id.check);
            textView = textLayout.findViewById(R.id.text);
            divider = itemView.findViewById(R.id.divider);
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void bind(DataEntity dataEntity) {
            if (dataEntity.isDivider()) {
                textLayout.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                // The divider contrasts with the text: light text gets a translucent white line,
                // dark text a translucent black one.
                divider.setBackgroundColor(ColorUtils.isLightColor(textColor) ? 0x8affffff : 0x8a000000);
            } else {
                textLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                SpannableStringBuilder spannableStringBuilder = SpanTextCodec.decode(activity, dataEntity.getText(), dataEntity.getSpan());
                // Fixed-size spans are stripped so every line follows the preview's text size
                // instead of sizes stored in the note.
                SpanUtils.removeAllSpans(spannableStringBuilder, AbsoluteSizeSpan.class);
                if (dataEntity.isCheckList()) {
                    checkLayout.setVisibility(View.VISIBLE);
                    boolean isDarkStyle = ColorUtils.isLightColor(textColor);
                    // The checked drawable is the same for both text colors; only the unchecked
                    // box has a white variant for light text.
                    checkIcon.setImageResource(isDarkStyle ? (dataEntity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked_w)
                            : (dataEntity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked));
                    // Size and align the check icon with the text line on Android 12 and later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ViewGroup.LayoutParams layoutParams = checkIcon.getLayoutParams();
                        // Only FrameLayout parameters carry the top margin here; any other type
                        // leaves the icon's layout unchanged.
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            layoutParams.width = adapter.checkSize;
                            layoutParams.height = adapter.checkSize;
                            ((FrameLayout.LayoutParams) layoutParams).topMargin = adapter.checkTopMargin;
                            checkIcon.setLayoutParams(layoutParams);
                        }
                    }
                    if (dataEntity.isChecked()) {
                        // Both spans cover the whole line, and their inclusive flags let them
                        // extend over text inserted at either end.
                        spannableStringBuilder.setSpan(new CheckedColorSpan(), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.setSpan(new CheckedStrikethroughSpan(), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // refText in the check layout gets the same size as the line's text.
                    refText.setTextSize(textSize);
                } else {
                    checkLayout.setVisibility(View.GONE);
                }
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
                // The text is set last, after the color and size, with the decoded and adjusted
                // spans.
                textView.setText(spannableStringBuilder);
            }
        }

    }

}
