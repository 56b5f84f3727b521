/*
 * Lets the user type an exact crop output size in a dialog and, after range checks, hands that
 * size to a registered listener. The constructor takes the largest allowed size, the starting
 * values and the crop view. The crop view's fixed-ratio flag, aspect ratio and minimum result size
 * drive both fields. Two text watchers keep width and height in proportion while the ratio is
 * fixed, and the two updating flags stop each watcher from echoing the other's change. Confirming
 * parses both fields, rejects any size outside minimum to maximum with a toast, and otherwise
 * calls the listener and closes.
 */
package dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.Pair;

import com.prisario.photoeditor.view.crop.CropImageView;

import app.common.KeyboardUtils;
import app.common.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import ui.base.BaseDialog;

public class CropSizeDialog extends BaseDialog implements View.OnClickListener {
    private CropImageView cropView;
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    private int maxWidth;
    private int maxHeight;
    private int initWidth;
    private int initHeight;
    /**
     * Set while the width watcher runs. Setting the height text from that watcher fires the height
     * watcher at once, and this flag makes it skip its own sync instead of writing the width back.
     */
    private boolean widthUpdating;
    private boolean heightUpdating;
    private SizeSelectedListener sizeListener;

    public CropSizeDialog(BaseActivity activity, int maxWidth, int maxHeight, int initWidth, int initHeight, CropImageView cropView) {
        super(activity);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.initWidth = initWidth;
        this.initHeight = initHeight;
        this.cropView = cropView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_crop_size;
    }

    @Override
    protected void onViewInflated(View view) {
        etWidth = view.findViewById(R.id.et_width);
        etHeight = view.findViewById(R.id.et_height);
        // The fields get their starting text before the watchers are attached, so this first fill
        // does not trigger ratio syncing.
        etWidth.setText(String.valueOf(initWidth));
        etHeight.setText(String.valueOf(initHeight));

        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        etWidth.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                widthUpdating = true;
                String w = s.toString().trim();
                // An empty field counts as zero, so clearing the width sets the height to 0 while
                // the ratio is fixed.
                if (w.length() == 0) {
                    w = "0";
                }
                // 固定比例时按宽度同步高度
                if (cropView.isFixAspectRatio() && !heightUpdating) {
                    Pair<Integer, Integer> aspectRatio = cropView.getAspectRatio();
                    float ratio = aspectRatio.first * 1.0f / aspectRatio.second;
                    try {
                        // Rounds half up. With a 4:3 ratio (1.333), width 400 gives 400 / 1.333 +
                        // 0.5 = 300.5, stored as 300. Text too long for an int throws, and the
                        // height is left unchanged.
                        int h = (int) (Integer.parseInt(w) / ratio + 0.5f);
                        etHeight.setText(String.valueOf(h));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                widthUpdating = false;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        etHeight.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                heightUpdating = true;
                String h = s.toString().trim();
                if (h.length() == 0) {
                    h = "0";
                }
                // 固定比例时按高度同步宽度
                if (cropView.isFixAspectRatio() && !widthUpdating) {
                    Pair<Integer, Integer> aspectRatio = cropView.getAspectRatio();
                    float ratio = aspectRatio.first * 1.0f / aspectRatio.second;
                    try {
                        // This is the inverse of the width case: with 4:3, height 300 gives 300 *
                        // 1.333 + 0.5 = 400.5, stored as 400.
                        int w = (int) (Integer.parseInt(h) * ratio + 0.5f);
                        etWidth.setText(String.valueOf(w));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                heightUpdating = false;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Asks the keyboard helper to hide the soft input, passing the width field, before the
        // dialog itself is dismissed.
        KeyboardUtils.hideSoftInput(etWidth, activity);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            int width = 0;
            int height = 0;
            // If a field fails to parse, the values from that point on stay 0; a failing width
            // also leaves the height at 0. A 0 is then rejected by the range checks below whenever
            // the crop view's minimum is above zero.
            try {
                width = Integer.parseInt(etWidth.getText().toString());
                height = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Bounds are inclusive, from the crop view's minimum to maxWidth. On a miss, the toast
            // shows the range as min*max and the dialog stays open for correction.
            if (width > maxWidth || width < cropView.getMinCropResultWidth()) {
                ToastUtils.show(activity, activity.getString(R.string.p_crop_set_width_failed,
                        cropView.getMinCropResultWidth() + "*" + maxWidth));
                return;
            }
            if (height > maxHeight || height < cropView.getMinCropResultHeight()) {
                ToastUtils.show(activity, activity.getString(R.string.p_crop_set_height_failed,
                        cropView.getMinCropResultHeight() + "*" + maxHeight));
                return;
            }
            // Without a listener the chosen size is dropped, but the dialog still closes.
            if (sizeListener != null) {
                sizeListener.onSizeSelected(width, height);
            }
            dismiss();
        } else if (id == R.id.et_width) {
            // Tapping a field moves the cursor to the end of its text and opens the keyboard for
            // that field.
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showSoftInput(etWidth, activity);
        } else if (id == R.id.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showSoftInput(etHeight, activity);
        }
    }

    public void setSizeListener(SizeSelectedListener listener) {
        this.sizeListener = listener;
    }

    public interface SizeSelectedListener {
        void onSizeSelected(int width, int height);
    }

}
