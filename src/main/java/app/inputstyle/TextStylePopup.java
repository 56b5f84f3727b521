/*
 * Shows the text options popup: four style toggles, a background colour button, and divider, list,
 * indent and alignment buttons. Style toggles flip their own selected state and report it to the
 * activity by index, the other editing buttons are forwarded by id, and the colour button asks the
 * activity for its colour popup. applyState mirrors the editor's FontStyle back onto the buttons
 * by enabling, selecting and tinting them. normalTint and activeTint hold theme-dependent colours
 * set in applyTheme and read by resetButtons and applyFontBgColor.
 */
package app.inputstyle;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import util.DrawableUtils;
import app.util.ViewUtils;
import theme.ThemeConfig;
import app.util.ColorUtils;

import com.prisario.richeditorlibrary.editor.TextAlignment;
import com.prisario.richeditorlibrary.editor.FontStyle;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

public class TextStylePopup extends StylePopupBase implements View.OnClickListener, PopupWindow.OnDismissListener {

    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView underlineButton;
    private ImageView strikeButton;
    private ImageView fontBgButton;
    private ImageView indentAddButton;
    private ImageView indentRemoveButton;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;
    /**
     * These defaults equal the light-theme values that applyTheme assigns, so they hold until a
     * theme is applied.
     */
    private int normalTint = 0x8A000000;
    private int activeTint = 0x40000000;

    /**
     * The popup is focusable and closes on an outside touch, the keyboard is neither used nor
     * allowed to resize the window, and dismissal goes to onDismiss.
     */
    public TextStylePopup(NoteEditActivity noteEditActivity) {
        super(noteEditActivity);
        initContent();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setOnDismissListener(this);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(R.string.text_options);
        view.findViewById(R.id.close).setOnClickListener(this);
        boldButton = view.findViewById(R.id.bold);
        italicButton = view.findViewById(R.id.italics);
        underlineButton = view.findViewById(R.id.underline);
        strikeButton = view.findViewById(R.id.delete_line);
        fontBgButton = view.findViewById(R.id.font_bg_color);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
        fontBgButton.setOnClickListener(this);

        // These three are not kept as fields because applyState never changes them.
        View addDividerButton = view.findViewById(R.id.add_divider);
        View listPointButton = view.findViewById(R.id.list_for_point);
        View listNumberButton = view.findViewById(R.id.list_for_number);
        addDividerButton.setOnClickListener(this);
        listPointButton.setOnClickListener(this);
        listNumberButton.setOnClickListener(this);

        indentAddButton = view.findViewById(R.id.add_indent);
        indentRemoveButton = view.findViewById(R.id.remove_indent);
        alignLeftButton = view.findViewById(R.id.align_left);
        alignCenterButton = view.findViewById(R.id.align_center);
        alignRightButton = view.findViewById(R.id.align_right);
        indentAddButton.setOnClickListener(this);
        indentRemoveButton.setOnClickListener(this);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_input_style_main;
    }

    @Override
    public void applyTheme(ThemeConfig themeConfig) {
        super.applyTheme(themeConfig);
        // The same colour pair that applyTheme gives the TextStyleBtn tint lists.
        normalTint = themeConfig.isLightTheme() ? 0x8A000000 : 0xFFD2D2D3;
        activeTint = themeConfig.isLightTheme() ? 0x40000000 : 0x40FFFFFF;
        // Resets the background colour button to the normal tint until applyFontBgColor replaces
        // it.
        ImageViewCompat.setImageTintList(fontBgButton, ColorStateList.valueOf(normalTint));
    }

    @Override
    public void onClick(View v) {
        // Style indexes 0 to 3 map to bold, italics, underline and strikethrough in that order.
        switch (v.getId()) {
            case R.id.bold:
                toggleStyle(0, v);
                break;
            case R.id.italics:
                toggleStyle(1, v);
                break;
            case R.id.underline:
                toggleStyle(2, v);
                break;
            case R.id.delete_line:
                toggleStyle(3, v);
                break;
            case R.id.add_divider:
            case R.id.list_for_point:
            case R.id.list_for_number:
            case R.id.add_indent:
            case R.id.remove_indent:
            case R.id.align_left:
            case R.id.align_center:
            case R.id.align_right:
                // Passes the button id and view to the activity's toolbar handler, so these act
                // like the matching toolbar items.
                activity.onToolbarMenuClick(v.getId(), v);
                break;
            case R.id.font_bg_color:
                activity.showBgColorPopupFromStyle();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    private void toggleStyle(int type, View v) {
        // Flips first so the activity receives the new state: a button that was unselected reports
        // true.
        v.setSelected(!v.isSelected());
        activity.onTextStyleToggled(contentView, type, v.isSelected());
    }

    /**
     * Clears all four toggles and gives the colour button the active tint; with onlyPopEdit the
     * toggles and colour button are also disabled, and nothing in this method enables them again.
     */
    private void resetButtons(boolean onlyPopEdit) {
        boldButton.setSelected(false);
        italicButton.setSelected(false);
        underlineButton.setSelected(false);
        strikeButton.setSelected(false);
        ImageViewCompat.setImageTintList(fontBgButton, ColorStateList.valueOf(activeTint));
        if (onlyPopEdit) {
            boldButton.setEnabled(false);
            italicButton.setEnabled(false);
            underlineButton.setEnabled(false);
            strikeButton.setEnabled(false);
            fontBgButton.setEnabled(false);
        }
    }

    public void applyFontBgColor(int color) {
        // Checked first, so a near-white colour clears the tint entirely. Transparent falls back
        // to normalTint; any other colour, such as red, tints the button with itself.
        if (ColorUtils.isNearWhite(color)) {
            ImageViewCompat.setImageTintList(fontBgButton, null);
        } else {
            if (color == Color.TRANSPARENT) {
                color = normalTint;
            }
            ImageViewCompat.setImageTintList(fontBgButton, ColorStateList.valueOf(color));
        }
    }

    @Override
    public void onDismiss() {
        activity.clearTextStyleSelection();
    }

    public void applyState(FontStyle state) {
        // NONE disables the content through ViewUtils.setEnabled with isTitleLayout as the view
        // filter, then resets the buttons without disabling them one by one.
        if (state == FontStyle.NONE) {
            ViewUtils.setEnabled(contentView, false, TextStylePopup::isTitleLayout);
            resetButtons(false);
            return;
        }
        ViewUtils.setEnabled(contentView, true, TextStylePopup::isTitleLayout);

        // Titles allow no inline styles or alignment, so those buttons are reset and disabled.
        if (state == FontStyle.TITLE) {
            resetButtons(true);
            disableAlignButtons();
            return;
        }

        // Only plain paragraphs show their alignment; any other kind loses the alignment and
        // indent buttons.
        if (state.plainParagraph) {
            updateAlignment(state.alignment);
            // Indent buttons are only usable for left-aligned paragraphs
            if (state.alignment == TextAlignment.ALIGN_LEFT) {
                indentAddButton.setEnabled(state.canIndent);
                indentRemoveButton.setEnabled(state.canOutdent);
            } else {
                indentAddButton.setEnabled(false);
                indentRemoveButton.setEnabled(false);
            }
        } else {
            disableAlignButtons();
        }
        // Selection states and the colour tint follow the style for both plain and other
        // paragraphs.
        boldButton.setSelected(state.bold);
        italicButton.setSelected(state.italic);
        underlineButton.setSelected(state.underline);
        strikeButton.setSelected(state.strikethrough);
        applyFontBgColor(state.fontBgColor);
    }

    /**
     * Also clears the selection so no alignment looks active while disabled, and covers the indent
     * buttons too.
     */
    private void disableAlignButtons() {
        alignLeftButton.setSelected(false);
        alignCenterButton.setSelected(false);
        alignRightButton.setSelected(false);
        alignLeftButton.setEnabled(false);
        alignCenterButton.setEnabled(false);
        alignRightButton.setEnabled(false);
        indentAddButton.setEnabled(false);
        indentRemoveButton.setEnabled(false);
    }

    /**
     * Enables all three and selects the one that matches; ALIGN_CENTER leaves only the centre
     * button selected.
     */
    public void updateAlignment(TextAlignment textAlignment) {
        alignLeftButton.setEnabled(true);
        alignCenterButton.setEnabled(true);
        alignRightButton.setEnabled(true);
        alignLeftButton.setSelected(textAlignment == TextAlignment.ALIGN_LEFT);
        alignCenterButton.setSelected(textAlignment == TextAlignment.ALIGN_CENTER);
        alignRightButton.setSelected(textAlignment == TextAlignment.ALIGN_RIGHT);
    }

    @Override
    public boolean applyTheme(ThemeConfig config, Object viewTag, View view) {
        if ("TextStyleBtnLayout".equals(viewTag)) {
            view.setBackgroundResource(config.isLightTheme() ? R.drawable.popup_input_style_main_item_bg : R.drawable.popup_input_style_main_item_bg_w);
            return true;
        }
        if ("TextStyleBtn".equals(viewTag)) {
            if (view instanceof ImageView) {
                // The tint list uses the normal colour, the theme colour and the translucent
                // colour; c1 and c3 are the same pair that applyTheme stores in the fields.
                int c1 = config.isLightTheme() ? 0x8A000000 : 0xFFD2D2D3;
                int c3 = config.isLightTheme() ? 0x40000000 : 0x40FFFFFF;
                ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(c1, config.getThemeColor(), c3));
            }
            return true;
        }
        // Tags not handled here go to the base popup.
        return super.applyTheme(config, viewTag, view);
    }

    /**
     * Picks out the title bar by id as the filter passed to ViewUtils.setEnabled.
     */
    private static boolean isTitleLayout(View v) {
        return v.getId() == R.id.title_layout;
    }
}
