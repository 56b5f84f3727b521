/*
 * Shared base for the editor's style popups. It inflates content through ThemedPopupWindow and
 * themes views tagged "popupTitle" through the skin callback. It also records the x position given
 * at show time, so later calls can move the popup vertically only.
 */
package app.inputstyle;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import androidx.appcompat.content.res.AppCompatResources;
import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;
import util.DrawableFactory;
import app.util.ViewUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedPopupWindow;

public abstract class StylePopupBase extends ThemedPopupWindow<NoteEditActivity> implements SkinCallback {
	/**
	 * Last x passed to showAtLocation, reused by updateOffset.
	 */
	protected int popupX;

	public StylePopupBase(NoteEditActivity noteEditActivity) {
		super(noteEditActivity);
	}

	public void applyTheme(ThemeConfig themeConfig) {
		ThemeManager.getInstance().applyTheme(this.contentView, themeConfig, this);
		setBackgroundDrawable(AppCompatResources.getDrawable(this.activity, themeConfig.isLight() ? R.drawable.input_style_popup_bg : R.drawable.input_style_popup_bg_b));
	}

	/**
	 * Keeps the x used when shown and moves only vertically; -1 for width and height leaves the
	 * popup's size unchanged.
	 */
	public void updateOffset(int y) {
		update(this.popupX, y, -1, -1);
	}

	/**
	 * Returns false for views not tagged "popupTitle", leaving them to other handling. Clickable
	 * image views also get a ripple background.
	 */
	@Override
	public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
		if (!"popupTitle".equals(tag)) {
			return false;
		}
		if (view instanceof TextView) {
			((TextView) view).setTextColor(themeConfig.getTextColor());
		} else if (view instanceof ImageView) {
			ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeConfig.getTextColor()));
			if (view.hasOnClickListeners()) {
				ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, themeConfig.getRippleColor()));
			}
		}
		return true;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		this.popupX = x;
		super.showAtLocation(parent, gravity, x, y);
	}
}
