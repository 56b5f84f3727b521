package ui.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.base.activity.BActivity;
import com.prisario.richeditorlibrary.view.RecordWaveView;
import com.lb.library.permission.AppSettingsDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.DialogHelper;
import app.thread.ExecutorPools;

import record.RecordManager;

import util.CacheStore;
import utils.DelayedExecutor;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import app.common.ToastUtils;

import theme.ThemeConfig;
import theme.ThemeManager;

import dialog.Dialog2;
import dialog.DialogUtils;

import ui.dialog.ThemedFragment;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import app.permission.PermissionRequest;
import app.permission.PermissionUtils;

/**
 * Recording sheet. It drives RecordManager, asks for the microphone permission, and inserts the
 * finished recording into the note editor.
 */
public class RecordDialog extends ThemedFragment implements View.OnClickListener, RecordManager.RecordListener, DialogInterface.OnKeyListener, PermissionUtils.PermissionCallback {
    private static final String[] RECORDING_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    private TextView durationView;
    /**
     * -1 never equals a whole-second value from non-negative progress, so the first callback
     * always writes the duration.
     */
    private int lastDuration = -1;
    private AppCompatImageView recordButton;
    private RecordWaveView recordWaveView;
    private TextView recordingText;
    private DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public int getTextColor() {
        return ThemeManager.getInstance().getCurrentTheme().isLight() ? -13553098 : Color.WHITE;
    }

    @Override
    protected boolean isFullScreen2() {
        return false;
    }

    @Override
    protected Drawable createBackground() {
        boolean isDark = ThemeManager.getInstance().getCurrentTheme().isDark();
        Resources resources = this.activity.getResources();
        int i;
        if (isDark) {
            i = R.drawable.shape_dialog_record_bg;
        } else {
            i = R.drawable.shape_dialog_record_bg_b;
        }
        return ResourcesCompat.getDrawable(resources, i, null);
    }

    /**
     * Only NoteEditActivity receives the recording; in any other host the result is not inserted.
     * The span id is built on the IO thread and the editor update is posted through
     * DelayedExecutor.
     */
    @Override
    public void onRecordFinished(String str, int i) {
        final BaseActivity baseActivity = this.activity;
        if (baseActivity instanceof NoteEditActivity) {
            ExecutorPools.getIoExecutor().execute(() -> {
                insertRecording(str, i, baseActivity);
            });
        }
    }

    private void insertRecording(final String str, int i, final BaseActivity baseActivity) {
        final int createSpanId = RecordManager.createSpanId(str, i);
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ((NoteEditActivity) baseActivity).applyEditorText(str, createSpanId);
            }
        });
    }

    @Override
    public void updateRecordingState(boolean z) {
        this.recordButton.setImageResource(z ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
        this.recordingText.setText(z ? R.string.recording : R.string.pause);
        this.recordingText.setSelected(z);
    }


    @Override
    public void onRecordProgress(int i, float f) {
        // Progress arrives in milliseconds and is shown in whole seconds.
        int i2 = i / 1000;
        // Recording is capped at 7200 seconds; the countdown is shown during the last ten.
        int i3 = 7200;
        if (i2 >= i3 - 10) {
            // Clamped so the countdown never goes negative. At 7195 s it shows 5.
            int i4 = (i3 - i2) < 0 ? 0 : i3 - i2;
            BActivity bActivity = this.activity;
            if (bActivity instanceof NoteEditActivity) {
                ((NoteEditActivity) bActivity).updateCountdown(i4);
            }
        }
        // Reaching the cap stops and closes the dialog. The checks below still run, and they test
        // their views for null.
        if (i2 >= i3) {
            stopRecordingAndDismiss();
        }
        // The text is rewritten only when the whole-second value changes, not on every progress
        // tick.
        if (this.lastDuration != i2) {
            this.lastDuration = i2;
            TextView textView = this.durationView;
            if (textView != null) {
                textView.setText(formatDuration(i2));
            }
        }
        RecordWaveView recordWaveView2 = this.recordWaveView;
        if (recordWaveView2 != null) {
            recordWaveView2.setWaveData(f);
        }
    }

    /**
     * Under an hour gives mm:ss, otherwise hh:mm:ss. 75 gives "01:15", 3725 gives "01:02:05", and
     * zero or less gives "00:00".
     */
    private static String formatDuration(long j) {
        if (j <= 0) {
            return "00:00";
        }
        long j2 = j / 3600;
        long j3 = (j % 3600) / 60;
        long j4 = j % 60;
        StringBuilder sb = new StringBuilder();
        if (j2 > 0) {
            if (j2 < 10) {
                sb.append('0');
            }
            sb.append(j2);
            sb.append(":");
        }
        if (j3 < 10) {
            sb.append('0');
        }
        sb.append(j3);
        sb.append(":");
        if (j4 < 10) {
            sb.append('0');
        }
        sb.append(j4);
        return sb.toString();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // The whole permission set is checked again, so a partial grant does not start recording.
        if (PermissionUtils.hasPermissions(this.activity, RECORDING_PERMISSIONS)) {
            toggleRecording();
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // 12001 is the request code used in onClick. Only that denial leads to the app-settings
        // prompt.
        if (i == 12001) {
            Dialog2.DialogBuilder createDialogBuilder = DialogHelper.createDialogBuilder(this.activity);
            createDialogBuilder.message = getString(R.string.permissions_record_msg);
            new AppSettingsDialog.Builder(this).setParams(createDialogBuilder).setRequestCode(i).build().show();
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object obj, View view) {
        Drawable drawable;
        if ("RecordWaveView".equals(obj)) {
            drawable = DrawableFactory.createRoundRectDrawable(DensityUtils.dp2px(this.activity, 12.0f), themeConfig.isDark() ? 218103808 : 234881023);
        } else if ("btn".equals(obj)) {
            int i = 234881023;
            if (themeConfig.isDark()) {
                i = 218103808;
            }
            drawable = DrawableFactory.createRippleDrawable(i, themeConfig.getButtonColor());
        } else {
            int i2 = 1728053247;
            if ("micBtn".equals(obj)) {
                drawable = DrawableFactory.createRippleDrawable(themeConfig.getThemeColor(), 637534208);
            } else if ("btnText".equals(obj)) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (themeConfig.isDark()) {
                        i2 = 1711276032;
                    }
                    textView.setTextColor(i2);
                }
                return true;
            } else if (!"recordBtnText".equals(obj)) {
                return super.applyTheme(themeConfig, obj, view);
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(DrawableUtils.createColorStateList(themeConfig.isDark() ? 1711276032 : 1728053247, Color.RED));
                }
                return true;
            }
        }
        view.setBackground(drawable);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel asks before discarding an active recording. Finish stops and closes. Mic requests
        // the permission first if it is missing.
        if (id != R.id.cancel) {
            if (id != R.id.finish) {
                if (id == R.id.mic) {
                    if (!PermissionUtils.hasPermissions(this.activity, RECORDING_PERMISSIONS)) {
                        PermissionUtils.requestPermissions(new PermissionRequest.Builder(this, 12001, RECORDING_PERMISSIONS).setParams(DialogHelper.createDialogBuilder(this.activity)).build());
                    } else {
                        toggleRecording();
                    }
                }
                return;
            }
            stopRecordingAndDismiss();
            return;
        }
        closeDialog(false);
    }

    /**
     * Not recording: start, with a toast on failure. Recording but paused: resume. Recording and
     * active: pause.
     */
    private void toggleRecording() {
        if (!RecordManager.getInstance().isRecording()) {
            if (!RecordManager.getInstance().startRecording()) {
                ToastUtils.show(this.activity, R.string.open_recorder_failed);
            }
        } else if (!RecordManager.getInstance().isActive()) {
            RecordManager.getInstance().resumeRecording();
        } else {
            RecordManager.getInstance().pauseRecording();
        }
    }

    private void stopRecordingAndDismiss() {
        if (RecordManager.getInstance().isRecording()) {
            RecordManager.getInstance().stopRecording();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go away so RecordManager callbacks no longer reach views that
        // were released.
        RecordManager.getInstance().setListener(null);
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Back (4) and Escape (111) are handled on key up (action 1) only, so the down event does
        // not close the dialog a second time.
        if ((i != KeyEvent.KEYCODE_BACK && i != KeyEvent.KEYCODE_ESCAPE) || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        closeDialog(false);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        PermissionUtils.handleResult(i, strArr, iArr, this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        RecordWaveView recordWaveView2 = this.recordWaveView;
        if (recordWaveView2 != null) {
            // Wave samples survive recreation through CacheStore and are read back in
            // createContentView when a saved state exists.
            CacheStore.put("WaveDataList", recordWaveView2.getDataList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart because the dialog exists by then. With setCancelable(false), Back
            // reaches closeDialog only through this listener.
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setCancelable(false);
        View inflate = layoutInflater.inflate(R.layout.dialog_record, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.duration);
        this.durationView = textView;
        textView.setText("00:00");
        this.recordWaveView = (RecordWaveView) inflate.findViewById(R.id.record_wave);
        this.recordButton = (AppCompatImageView) inflate.findViewById(R.id.mic);
        this.recordingText = (TextView) inflate.findViewById(R.id.mic_text);
        this.recordButton.setImageResource(R.drawable.ic_record_mic);
        this.recordingText.setText(R.string.record);
        inflate.findViewById(R.id.cancel).setOnClickListener(this);
        this.recordButton.setOnClickListener(this);
        inflate.findViewById(R.id.finish).setOnClickListener(this);
        if (bundle != null) {
            LinkedList linkedList = (LinkedList) CacheStore.get("WaveDataList", true);
            if (linkedList != null) {
                this.recordWaveView.setWaveDataList(linkedList);
            }
        }
        // Registered after all views are bound, so progress and state callbacks find them set.
        RecordManager.getInstance().setListener(this);
        return inflate;
    }

    /**
     * true discards any recording without asking, pausing it first if active. false asks for
     * confirmation while recording and pauses meanwhile.
     */
    public void closeDialog(boolean z) {
        if (z) {
            if (RecordManager.getInstance().isRecording()) {
                if (RecordManager.getInstance().isActive()) {
                    RecordManager.getInstance().pauseRecording();
                }
                RecordManager.getInstance().discardRecording();
            }
            dismissAllowingStateLoss();
        } else if (RecordManager.getInstance().isRecording()) {
            final boolean isActive = RecordManager.getInstance().isActive();
            if (isActive) {
                RecordManager.getInstance().pauseRecording();
            }
            // The flag lets the dismiss listener tell a confirm from any other way of closing the
            // prompt.
            final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            final Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(this.activity);
            builder.message = this.activity.getString(R.string.tip_cancel_recording);
            builder.positiveText = this.activity.getString(R.string.confirm);
            builder.negativeText = this.activity.getString(R.string.cancel);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    atomicBoolean.set(true);
                    RecordManager.getInstance().discardRecording();
                    DialogUtils.dismiss(RecordDialog.this.activity, builder);
                }
            };
            builder.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!atomicBoolean.get()) {
                        // Recording resumes only if it was active before the prompt paused it.
                        if (isActive) {
                            RecordManager.getInstance().resumeRecording();
                        }
                    } else {
                        RecordDialog.this.dismiss();
                    }
                }
            };
            Dialog2.show(this.activity, builder);
        } else {
            dismiss();
        }
    }
}
