/*
 * Shows a horizontal row of four text options, inflated from a layout, that acts as a
 * single-choice picker for title styles numbered 1 to 4. A click maps the view's id to a style
 * number, and updateSelection marks only that view selected, then reports the number to the
 * registered listener. Text colors are built once at construction from black and the theme color
 * current at that moment.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DrawableUtils;

import theme.ThemeManager;

import note.reminder.notepad.notebook.R;

public class InputStyleTitleStyleLayout extends LinearLayout implements View.OnClickListener {

  public interface OnTitleStyleChangedListener {
    void onStyleChanged(InputStyleTitleStyleLayout view, int style);
  }

  private TextView titleView;
  private TextView headlineView;
  private TextView subtitleView;
  private TextView subtitle1View;

  private OnTitleStyleChangedListener styleListener;

  public InputStyleTitleStyleLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InputStyleTitleStyleLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOrientation(HORIZONTAL);
    inflate(context, R.layout.layout_input_style_title_style, this);

    titleView = findViewById(R.id.title);
    titleView.setOnClickListener(this);
    headlineView = findViewById(R.id.headline);
    headlineView.setOnClickListener(this);
    subtitleView = findViewById(R.id.subtitle);
    subtitleView.setOnClickListener(this);
    subtitle1View = findViewById(R.id.subtitle_1);
    subtitle1View.setOnClickListener(this);
    // This is read only once here, so a theme change after construction does not recolor these
    // views.
    int highlightColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
    titleView.setTextColor(DrawableUtils.createColorStateList(Color.BLACK, highlightColor));
    headlineView.setTextColor(DrawableUtils.createColorStateList(Color.BLACK, highlightColor));
    subtitleView.setTextColor(DrawableUtils.createColorStateList(Color.BLACK, highlightColor));
    subtitle1View.setTextColor(DrawableUtils.createColorStateList(Color.BLACK, highlightColor));
  }

  @Override
  public void onClick(View v) {
    int style;
    // The ids map title to 1, headline to 2, subtitle to 3 and subtitle_1 to 4. Any other id
    // leaves the selection unchanged and notifies nobody.
    switch (v.getId()) {
      case R.id.headline:
        style = 2;
        break;
      case R.id.subtitle:
        style = 3;
        break;
      case R.id.subtitle_1:
        style = 4;
        break;
      case R.id.title:
        updateSelection(1, true);
        return;
      default:
        return;
    }
    updateSelection(style, true);
  }

  public void setOnTitleStyleChangedListener(
      OnTitleStyleChangedListener onTitleStyleChangedListener) {
    // Only one listener is held, so a later call replaces it and passing null stops notifications.
    this.styleListener = onTitleStyleChangedListener;
  }

  /**
   * Each view is selected only when its number matches, so a value outside 1 to 4 clears all four.
   * The listener, if set, is told after the views change.
   */
  private void updateSelection(int style, boolean notify) {
    titleView.setSelected(style == 1);
    headlineView.setSelected(style == 2);
    subtitleView.setSelected(style == 3);
    subtitle1View.setSelected(style == 4);
    if (notify) {
      if (styleListener != null) {
        styleListener.onStyleChanged(this, style);
      }
    }
  }
}
