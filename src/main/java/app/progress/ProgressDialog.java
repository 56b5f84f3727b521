/*
 * Shows a spinner dialog with an optional message, built in code from a ProgressConfig.
 * createDefault fills a config with dp-scaled sizes, a rounded background and a white sweep
 * stroke. It also sets a linear, restarting 800 ms animation and makes the dialog non-cancelable.
 * display either reuses a dialog already registered in DialogHelper.dialogMap under the config's
 * key or creates a new one, then shows it. buildView lays out a vertical LinearLayout holding a
 * CommenProgressView indicator and, when messageText is set, a centred TextView.
 */
package app.progress;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.progress.CommenProgressView;

import utils.DensityUtils;
import util.DrawableFactory;

import lib.dialog.DialogHelper;

public class ProgressDialog extends DialogHelper {
    private ProgressConfig config;

    /**
     * Extends the base dialog config with indicator, message and animation settings. Sizes are in
     * pixels, already converted from dp or sp by createDefault.
     */
    public static class ProgressConfig extends DialogHelper.DialogConfig {

        public int indicatorSize; //进度大小
        public String messageText;
        public float messageSize;
        public int messageTopMargin; //进度和 进度文本的间距
        public int animationDuration;//动画的时长
        public int animationRepeatMode;//动画重复模式
        public int strokeColor; //默认的圆弧颜色
        public boolean keepTouchable;//是否保持可以触摸
        public Interpolator animationInterpolator;//动画插值器
        public Drawable progressDrawable;
        public int messageColor;

        /**
         * Padding is 24 dp on top and 16 dp at the bottom and on both sides. messageText stays
         * null, so the default dialog shows the indicator alone.
         */
        public static ProgressConfig createDefault(Context context) {
            ProgressConfig config = new ProgressConfig();
            //布局的配置
            config.indicatorSize = DensityUtils.dp2px(context, 48);
            config.width = DensityUtils.dp2px(context, 168);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.background = DrawableFactory.createRoundRectDrawable(DensityUtils.dp2px(context, 8), 1 << 30);
            config.keepTouchable = true;
            config.messageSize = DensityUtils.sp2px(context, 16);
            config.dimAmount = 0.35F;
            int horizonalPadding = DensityUtils.dp2px(context, 16);
            int verticalPadding = DensityUtils.dp2px(context, 24);
            config.paddingLeft = horizonalPadding;
            config.paddingRight = horizonalPadding;
            config.paddingTop = verticalPadding;
            config.paddingBottom = DensityUtils.dp2px(context, 16);

            config.messageTopMargin = DensityUtils.dp2px(context, 16);
            config.messageColor = 0xccffffff;
            config.animationDuration = 800;
            //线性插值器
            config.animationInterpolator = new LinearInterpolator();
            config.animationRepeatMode = ValueAnimator.RESTART;
            config.strokeColor = Color.WHITE;
            config.cancelable = false;
            config.cancelOnTouchOutside = false;
            return config;
        }

        /**
         * Adds messageText, messageTopMargin, indicatorSize and messageSize to the base hash. The
         * colour, animation, drawable and touch fields are left out, so configs that differ only
         * in those fields hash alike.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((messageText == null) ? 0 : messageText.hashCode());
            result = prime * result + messageTopMargin;
            result = prime * result + indicatorSize;
            result = prime * result + Float.floatToIntBits(messageSize);
            return result;
        }
    }


    public ProgressDialog(Context context, ProgressConfig config) {
        super(context, config);
    }

    public static void display(Activity activity, ProgressConfig config) {
        if (activity.isFinishing()) {
            return;
        }
        // A dialog already stored under the key from getDialogKey(activity) is shown again instead
        // of building another one, and the config passed in now is not applied to it.
        DialogHelper dialog = DialogHelper.dialogMap.get(config.getDialogKey(activity));
        if (dialog == null) {
            dialog = new ProgressDialog(activity, config);
        }
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected View buildView(Context context, DialogHelper.DialogConfig config) {
        // The base config parameter is cast and kept in the field, so passing any other config
        // type fails here with a ClassCastException.
        config = this.config = (ProgressConfig) config;

        Window win = getWindow();
        if (!this.config.keepTouchable) { //窗口外的触摸事件传递给下层窗口
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        LinearLayout mMessageLayout = new LinearLayout(context);
        {
            mMessageLayout.setOrientation(LinearLayout.VERTICAL);
            mMessageLayout.setPadding(this.config.paddingLeft, this.config.paddingTop, this.config.paddingRight, this.config.paddingBottom);
            mMessageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        CommenProgressView indicator = new CommenProgressView(context);
        indicator.setAnimationDuration(this.config.animationDuration);
        indicator.setAnimationInterpolator(this.config.animationInterpolator);
        indicator.setAnimationRepeatMode(this.config.animationRepeatMode);
        // A missing drawable is created with a 4 dp stroke in strokeColor and stored back in the
        // config. Every later dialog built from the same config object therefore shares that
        // drawable instance.
        if (this.config.progressDrawable == null) {//设置样式
            SweepProgressDrawable drawable = new SweepProgressDrawable(DensityUtils.dp2px(context, 4));
            drawable.setColor(this.config.strokeColor);
            this.config.progressDrawable = drawable;
        }
        indicator.setProgressDrawable(this.config.progressDrawable);//设置进度图形
        // The indicator is a square of indicatorSize pixels, and the layout's CENTER_HORIZONTAL
        // gravity centres it.
        mMessageLayout.addView(indicator, new LinearLayout.LayoutParams(this.config.indicatorSize, this.config.indicatorSize));
        if (this.config.messageText != null) {
            TextView mMessageView = new TextView(context);
            // messageSize already holds pixels from sp2px, so the unit is set to PX to avoid
            // scaling it a second time.
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.config.messageSize);
            mMessageView.setText(this.config.messageText);
            mMessageView.setTextColor(this.config.messageColor);
            mMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
            mMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = this.config.messageTopMargin;
            mMessageLayout.addView(mMessageView, params);
        }

        return mMessageLayout;
    }
}
