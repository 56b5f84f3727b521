/*
 * Builds alert dialogs from a DialogBuilder and tracks the ones on screen. The static show method
 * checks the activity, creates a centred Dialog2 with a 0.5 dim, builds a vertical LinearLayout
 * from the builder's fields, styles the window background and shows it. The overridden show adds
 * the dialog to the static SHOWN list and sizes its window, and the dismiss listener set in the
 * constructor removes it again. dismiss, dismissAll and relayoutAll act on that list, matching
 * dialogs to builders by identity.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;

/**
 * A plain alert dialog built from a {@link DialogBuilder}: title, message or custom view, and a
 * negative and a positive button. A button with a listener leaves closing to the listener; a button
 * without one closes the dialog. Every shown dialog is kept in a list, so it can be closed by the
 * builder it came from.
 */
public class Dialog2 extends Dialog {

    /**
     * Dialogs enter this list in show and leave it in the constructor's dismiss listener; the
     * static dismiss, dismissAll and relayoutAll methods all work from it.
     */
    private static final List<Dialog2> SHOWN = new ArrayList<>();

    /**
     * Typed as Object so dismiss(Object) can match any key by identity; dismissListener is
     * forwarded only when the key is a DialogBuilder.
     */
    private final Object builder;
    private final int gravity;
    private final float dimAmount;
    private final int softInputMode;

    /**
     * The gravity, dim and soft input mode are kept in fields because applyWindow sets them again
     * on every show and relayout.
     */
    protected Dialog2(Context context, Object builder, int gravity, float dimAmount, int softInputMode) {
        super(context);
        this.builder = builder;
        this.gravity = gravity;
        this.dimAmount = dimAmount;
        this.softInputMode = softInputMode;
        // Must run before setContentView, which the static show calls right after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This listener keeps SHOWN up to date; a caller that later calls setOnDismissListener
        // replaces it, so per-dialog callbacks belong in builder.dismissListener.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SHOWN.remove(Dialog2.this);
                if (Dialog2.this.builder instanceof DialogBuilder && ((DialogBuilder) Dialog2.this.builder).dismissListener != null) {
                    ((DialogBuilder) Dialog2.this.builder).dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public static Dialog2 show(Context context, DialogBuilder builder) {
        // Returns null for a finishing activity, so callers of show must handle a null dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        // builder.flags is passed as the window's soft input mode.
        Dialog2 dialog = new Dialog2(context, builder, Gravity.CENTER, 0.5f, builder.flags);
        dialog.setContentView(dialog.buildAlertView(builder));
        dialog.setup(builder.backgroundColor, builder.cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Closes the shown dialogs that were made from this builder; returns whether any was shown.
     */
    public static boolean dismiss(Object builder) {
        boolean found = false;
        // Loops over a copy, so removals from SHOWN by the dismiss listener cannot disturb the
        // iteration.
        for (Dialog2 dialog : new ArrayList<>(SHOWN)) {
            // Matches by reference, so only dialogs made from this very builder object are closed.
            if (dialog.builder == builder) {
                dialog.dismiss();
                found = true;
            }
        }
        return found;
    }

    public static void dismissAll() {
        for (Dialog2 dialog : new ArrayList<>(SHOWN)) {
            dialog.dismiss();
        }
    }

    /**
     * Sizes every shown dialog again, for a new screen width after a configuration change.
     */
    public static void relayoutAll() {
        for (Dialog2 dialog : SHOWN) {
            dialog.applyWindow();
        }
    }

    @Override
    public void show() {
        super.show();
        // The contains check stops a dialog shown again after hide from being listed twice.
        if (!SHOWN.contains(this)) {
            SHOWN.add(this);
        }
        // Sizing runs after super.show, so the attributes are set on the window that is now
        // showing.
        applyWindow();
    }

    protected void setup(int backgroundColor, boolean cancelable) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        float radius = DensityUtils.dp2px(getContext(), 8f);
        if (gravity == Gravity.BOTTOM) {
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so a
            // bottom-anchored dialog rounds only its top corners.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        } else {
            background.setCornerRadius(radius);
        }
        getWindow().setBackgroundDrawable(background);
        // The one cancelable flag governs both the back key and touches outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    void applyWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (gravity == Gravity.BOTTOM) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Width is 85% of the screen, capped at 400 dp: 1080 px at density 3 gives min(918,
            // 1200) = 918, and 2000 px at density 2 gives min(1700, 800) = 800.
            lp.width = Math.min((int) (screenWidth * 0.85f), DensityUtils.dp2px(getContext(), 400f));
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = dimAmount;
        // dimAmount only takes effect while FLAG_DIM_BEHIND is set.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (softInputMode != 0) {
            lp.softInputMode = softInputMode;
        }
        // Changes to the attributes apply only once they are set back on the window.
        window.setAttributes(lp);
    }

    private View buildAlertView(DialogBuilder builder) {
        Context context = getContext();
        int padding = DensityUtils.dp2px(context, 24f);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 24 dp on the sides and top, but only 12 dp at the bottom beneath the button row.
        root.setPadding(padding, padding, padding, DensityUtils.dp2px(context, 12f));
        // TextUtils.isEmpty treats null as empty, so an unset title adds no view.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = createText(context, builder.title, 18f, builder.titleColor, builder.titleTypeface);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView message = createText(context, builder.message, 15f, builder.messageColor, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 12 dp gap is added only when something sits above; a message with no title
            // starts flush at the top.
            lp.topMargin = root.getChildCount() > 0 ? DensityUtils.dp2px(context, 12f) : 0;
            root.addView(message, lp);
        }
        if (builder.customView != null) {
            // A view can have only one parent, so a custom view reused from an earlier dialog is
            // detached first, or addView would throw.
            if (builder.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = root.getChildCount() > 0 ? DensityUtils.dp2px(context, 12f) : 0;
            root.addView(builder.customView, lp);
        }
        // The button row is built only if at least one button has text.
        if (!TextUtils.isEmpty(builder.negativeText) || !TextUtils.isEmpty(builder.positiveText)) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Negative is added before positive, so the positive button ends up rightmost in the
            // end-aligned row.
            if (!TextUtils.isEmpty(builder.negativeText)) {
                buttons.addView(createButton(context, builder.negativeText, builder.negativeTextColor, builder.negativeBackground,
                        builder.buttonTypeface, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (!TextUtils.isEmpty(builder.positiveText)) {
                buttons.addView(createButton(context, builder.positiveText, builder.positiveTextColor, builder.positiveBackground,
                        builder.buttonTypeface, builder.positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtils.dp2px(context, 16f);
            root.addView(buttons, lp);
        }
        return root;
    }

    static TextView createText(Context context, CharSequence text, float sizeSp, int color, Typeface typeface) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    TextView createButton(Context context, CharSequence text, int color, Drawable background, Typeface typeface,
                          final OnClickListener listener, final int which) {
        TextView button = createText(context, text, 15f, color, typeface);
        int horizontal = DensityUtils.dp2px(context, 16f);
        int vertical = DensityUtils.dp2px(context, 10f);
        button.setPadding(horizontal, vertical, horizontal, vertical);
        button.setGravity(Gravity.CENTER);
        // Buttons are at least 64 dp wide, so short labels still leave a wide enough touch target.
        button.setMinWidth(DensityUtils.dp2px(context, 64f));
        if (background != null) {
            button.setBackground(background);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE as which;
                // without a listener the click closes the dialog.
                if (listener != null) {
                    listener.onClick(Dialog2.this, which);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    /**
     * What an alert shows and how it looks. DialogHelper fills the colours from the current theme;
     * callers set the texts and listeners.
     */
    public static class DialogBuilder {
        public String title;
        public String message;
        public View customView;
        public String positiveText;
        public String negativeText;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        /**
         * Told when the dialog closes, however it is closed.
         */
        public OnDismissListener dismissListener;
        /**
         * Soft input mode for the window; 0 keeps the default.
         */
        public int flags;
        /**
         * Defaults to true, so back presses and outside touches close the dialog unless a caller
         * turns this off.
         */
        public boolean cancelable = true;
        public int backgroundColor = 0xFFFFFFFF;
        public int titleColor = 0xDE000000;
        public int messageColor = 0x8A000000;
        public int positiveTextColor = 0xDE000000;
        public int neutralTextColor = 0xDE000000;
        public int negativeTextColor = 0xDE000000;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Typeface titleTypeface;
        public Typeface buttonTypeface;

        /**
         * Returns a new builder with the default colours above and no texts or listeners.
         */
        public static DialogBuilder from(Context context) {
            return new DialogBuilder();
        }
    }
}
