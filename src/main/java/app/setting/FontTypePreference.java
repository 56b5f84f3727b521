/*
 * Settings row whose fixed subtitle text "ColorNotes" is drawn in the chosen font as a preview.
 * loadTypeface takes the name from FontSettings, loads it asynchronously through FontManager and
 * applies it in the callback. It runs at construction and on each FontTypeChangedEvent, while
 * clicking opens FontTypeDialog.
 */
package app.setting;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.FontManager;
import app.util.FontSettings;

import app.event.FontTypeChangedEvent;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog2.FontTypeDialog;

public class FontTypePreference extends PreferenceItem implements View.OnClickListener {

    private final TextView subtitle;

    public FontTypePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_default_font_type);
        item.setOnClickListener(this);
        subtitle = item.findViewById(R.id.subtitle);
        subtitle.setText("ColorNotes");
        loadTypeface();
    }

    /* 异步加载当前字体并应用到副标题 */
    private void loadTypeface() {
        String currentFontName = FontSettings.getInstance().getFontName();
        // A null or empty font name maps to "system", so "" loads "system".
        String typeName = TextUtils.isEmpty(currentFontName) ? "system" : currentFontName;
        FontManager.getInstance().loadTypefaceAsync(activity, typeName, new FontManager.FontCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                // The callback changes only the typeface; the text set in the constructor stays
                // the same.
                subtitle.setTypeface(typeface);
            }
        });
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof FontTypeChangedEvent) {
            loadTypeface();
        }
    }

    @Override
    public void onClick(View v) {
        FontTypeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }
}
