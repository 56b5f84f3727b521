/*
 * Contract through which style, font size, touch-interception and scale changes are reported.
 */
package app.callback;

import app.helper.WallpaperStyle;

public interface EditorCallback {
	void onStyleChanged(WallpaperStyle style);

	void setFontSize(int size);

	void requestDisallowInterceptTouchEvent(boolean disallow);

	void setScale(float scale);
}
