/*
 * Builds and shows a bottom-anchored Dialog2 from a SheetBuilder. show stacks an optional title, a
 * ListView fed by ItemAdapter and an optional cancel row in a vertical column, wires the tap
 * handlers, and only then sets the content, applies background and cancelable, and shows the
 * dialog. ItemAdapter keeps the builder itself, not a copy of its fields, and reads items,
 * checkedPosition and the colours again on every row bind. Callers must handle a null return,
 * which means nothing was shown.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import utils.DensityUtils;

/**
 * Shows a bottom sheet with a title, a list of choices and an optional cancel button. A tap on a
 * choice goes to itemClickListener (which closes the sheet); without a listener the tap just
 * closes it. The cancel button cancels the sheet, so cancelListener hears of it.
 */
public class DialogBuilder {

    public static Dialog2 show(Context context, final SheetBuilder builder) {
        // A finishing activity can no longer host a window, so no dialog is built and null is
        // returned.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog2 dialog = new Dialog2(context, builder, Gravity.BOTTOM, builder.dimAmount, 0);
        // The base spacing of 16 dp, converted to pixels. For example, 48 px gives a title padding
        // of 72/24/48/24, and an odd 42 px gives 21 for padding / 2 because integer division drops
        // the fraction.
        int padding = DensityUtils.dp2px(context, 16f);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding / 2, 0, padding / 2);
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = Dialog2.createText(context, builder.title, 17f, builder.titleColor, builder.titleTypeface);
            title.setPadding(padding + padding / 2, padding / 2, padding, padding / 2);
            root.addView(title);
        }
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(new ItemAdapter(builder));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a listener, the tap is only forwarded and closing is up to the listener.
                // Without one, the sheet closes and no choice is reported.
                if (builder.itemClickListener != null) {
                    builder.itemClickListener.onItemClick(parent, view, position, id);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The default of -1 skips this step. Otherwise the list scrolls so the checked row is in
        // view when the sheet opens.
        if (builder.checkedPosition >= 0) {
            listView.setSelection(builder.checkedPosition);
        }
        // Height 0 with weight 1 gives the list whatever space the title and cancel rows leave, so
        // a long list scrolls while the cancel row stays visible.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!TextUtils.isEmpty(builder.negativeText)) {
            TextView cancel = Dialog2.createText(context, builder.negativeText, 15f, builder.cancelTextColor, builder.buttonTypeface);
            cancel.setGravity(Gravity.CENTER);
            // The vertical padding is three quarters of the base, truncated. For 42 px this is 126
            // / 4 = 31.
            cancel.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
            if (builder.negativeBackground != null) {
                cancel.setBackground(builder.negativeBackground);
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() is used rather than dismiss() so that cancelListener fires. An item
                    // tap that dismisses does not reach it.
                    dialog.cancel();
                }
            });
            root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(root);
        dialog.setup(builder.backgroundColor, builder.cancelable);
        dialog.setOnCancelListener(builder.cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Each row is a horizontal LinearLayout whose child 0 is the label and child 1 is the check
     * icon. getView finds both by these indexes, so the build order below must stay as it is.
     */
    private static class ItemAdapter extends BaseAdapter {
        private final SheetBuilder builder;

        ItemAdapter(SheetBuilder builder) {
            this.builder = builder;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem and getView, which index items directly, are
            // never called for it.
            return builder.items == null ? 0 : builder.items.size();
        }

        @Override
        public Object getItem(int position) {
            return builder.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled row is reused as it is. Every per-row property below is set on each bind,
            // so nothing left over from the row's previous position shows.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int padding = DensityUtils.dp2px(context, 24f);
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(DensityUtils.dp2px(context, 48f));
                row.setPadding(padding, 0, padding, 0);
                row.addView(Dialog2.createText(context, null, 15f, builder.itemTextColor, null),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                ImageView check = new ImageView(context);
                int size = DensityUtils.dp2px(context, 24f);
                row.addView(check, new LinearLayout.LayoutParams(size, size));
            }
            boolean checked = position == builder.checkedPosition;
            TextView text = (TextView) row.getChildAt(0);
            text.setText(builder.items.get(position));
            // A themeColor of 0 means unset, and a checked row then keeps itemTextColor. For
            // example, with checkedPosition 2 and a theme colour set, only row 2 takes that
            // colour.
            text.setTextColor(checked && builder.themeColor != 0 ? builder.themeColor : builder.itemTextColor);
            ImageView check = (ImageView) row.getChildAt(1);
            // With no icon resource, the icon is GONE and the label spans the full row width.
            if (builder.checkIconRes != 0) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(builder.checkIconRes);
                // The icon appears on every row. The selected and activated states let a
                // state-list drawable show checked rows differently from unchecked ones.
                check.setSelected(checked);
                check.setActivated(checked);
                if (builder.themeColor != 0) {
                    check.setImageTintList(ColorStateList.valueOf(builder.themeColor));
                }
            } else {
                check.setVisibility(View.GONE);
            }
            return row;
        }
    }

    /**
     * What a sheet shows and how it looks. checkedPosition marks one choice (-1 for none); its text
     * takes themeColor when that is set.
     */
    public static class SheetBuilder {
        public String title;
        public List<String> items;
        public String negativeText;
        public int checkIconRes;
        public int checkedPosition = -1;
        public int themeColor;
        /**
         * Passed to Dialog2 as the amount the screen behind the sheet is dimmed.
         */
        public float dimAmount = 0.5f;
        public AdapterView.OnItemClickListener itemClickListener;
        public DialogInterface.OnCancelListener cancelListener;
        public boolean cancelable = true;
        /**
         * Colours are ARGB ints. The 0xDE alpha makes the text colours below a slightly
         * translucent black.
         */
        public int backgroundColor = 0xFFFFFFFF;
        public int titleColor = 0xDE000000;
        public int itemTextColor = 0xDE000000;
        public int cancelTextColor = 0xDE000000;
        public int positiveTextColor = 0xDE000000;
        public int negativeTextColor = 0xDE000000;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Typeface titleTypeface;
        public Typeface buttonTypeface;

        /**
         * The context is not used; the result is a new builder with the defaults above.
         */
        public static SheetBuilder from(Context context) {
            return new SheetBuilder();
        }
    }
}
