/*
 * Shows a recording panel that drives the shared RecordManager. The mic button starts, pauses or
 * resumes recording once the record-audio permission is held, and the manager reports back through
 * the RecordListener callbacks. A finished recording in a NoteEditActivity gets a span id on the
 * IO executor and is then inserted into the editor through DelayedExecutor. The listener is
 * registered in createContentView and cleared in onDestroyView. Cancel and the back key go through
 * closeDialog, and the wave history survives recreation through CacheStore.
 */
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

public class RecordDialog extends ThemedFragment implements View.OnClickListener, RecordManager.RecordListener, DialogInterface.OnKeyListener, PermissionUtils.PermissionCallback {
    /**
     * The same array is used both to check and to request the permission, so the two always agree.
     */
    private static final String[] RECORDING_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    private TextView durationView;
    /**
     * Holds the last whole second written to durationView. Starting at -1 makes the first progress
     * callback, even at 0 seconds, write the text.
     */
    private int lastDuration = -1;
    private AppCompatImageView recordButton;
    private RecordWaveView recordWaveView;
    private TextView recordingText;
    /**
     * An optional listener, called from onDismiss after the superclass has handled the dismissal.
     */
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
        // Chooses between two background drawables by theme darkness.
        boolean isDark = ThemeManager.getInstance().getCurrentTheme().isDark();
        Resources resources = this.activity.getResources();
        int backgroundRes;
        if (isDark) {
            backgroundRes = R.drawable.shape_dialog_record_bg;
        } else {
            backgroundRes = R.drawable.shape_dialog_record_bg_b;
        }
        return ResourcesCompat.getDrawable(resources, backgroundRes, null);
    }

    @Override
    public void onRecordFinished(String path, int duration) {
        final BaseActivity baseActivity = this.activity;
        if (baseActivity instanceof NoteEditActivity) {
            ExecutorPools.getIoExecutor().execute(() -> {
                insertRecording(path, duration, baseActivity);
            });
        }
    }

    private void insertRecording(final String path, int duration, final BaseActivity baseActivity) {
        // createSpanId runs on the IO thread. The editor update is posted through DelayedExecutor,
        // which calls applyEditorText with the path and that span id.
        final int createSpanId = RecordManager.createSpanId(path, duration);
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ((NoteEditActivity) baseActivity).applyEditorText(path, createSpanId);
            }
        });
    }

    @Override
    public void updateRecordingState(boolean recording) {
        // The pause icon and "recording" text show while recording is active. Otherwise the mic
        // icon and "pause" text show, and the selected state follows the same flag.
        this.recordButton.setImageResource(recording ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
        this.recordingText.setText(recording ? R.string.recording : R.string.pause);
        this.recordingText.setSelected(recording);
    }


    @Override
    public void onRecordProgress(int duration, float level) {
        // Example: a duration of 7195000 ms gives 7195 seconds, which is at least 7190, so the
        // activity gets a countdown of 5. At 7200 seconds the remaining time clamps to 0 and
        // recording stops.
        int seconds = duration / 1000;
        // Recording is capped at 7200 seconds; the countdown is shown during the last ten.
        int maxSeconds = 7200;
        if (seconds >= maxSeconds - 10) {
            int remaining = (maxSeconds - seconds) < 0 ? 0 : maxSeconds - seconds;
            BActivity bActivity = this.activity;
            if (bActivity instanceof NoteEditActivity) {
                ((NoteEditActivity) bActivity).updateCountdown(remaining);
            }
        }
        if (seconds >= maxSeconds) {
            stopRecordingAndDismiss();
        }
        // The text changes only when the whole-second value changes, so repeated callbacks within
        // one second leave it alone.
        if (this.lastDuration != seconds) {
            this.lastDuration = seconds;
            TextView textView = this.durationView;
            if (textView != null) {
                textView.setText(formatDuration(seconds));
            }
        }
        RecordWaveView waveView = this.recordWaveView;
        if (waveView != null) {
            waveView.setWaveData(level);
        }
    }

    /**
     * Zero or a negative value gives 00:00. Hours appear only when nonzero, and every field is
     * padded to two digits. Example: 75 gives "01:15" and 3725 gives "01:02:05".
     */
    private static String formatDuration(long totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours);
            sb.append(":");
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);
        return sb.toString();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Recording starts only when the whole permission set is held at this point.
        if (PermissionUtils.hasPermissions(this.activity, RECORDING_PERMISSIONS)) {
            toggleRecording();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 12001 is the request code the mic button uses, so only that denial opens the
        // app-settings dialog with the record-permission message.
        if (requestCode == 12001) {
            Dialog2.DialogBuilder createDialogBuilder = DialogHelper.createDialogBuilder(this.activity);
            createDialogBuilder.message = getString(R.string.permissions_record_msg);
            new AppSettingsDialog.Builder(this).setParams(createDialogBuilder).setRequestCode(requestCode).build().show();
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        Drawable drawable;
        // Background tags set a drawable and fall through to the shared setBackground below. The
        // wave view gets a 12dp rounded shape, "btn" gets a ripple over the button color, and
        // "micBtn" gets a ripple in the theme color. Text tags set colors and return early, and
        // unknown tags go to the superclass.
        if ("RecordWaveView".equals(tag)) {
            drawable = DrawableFactory.createRoundRectDrawable(DensityUtils.dp2px(this.activity, 12.0f), themeConfig.isDark() ? 218103808 : 234881023);
        } else if ("btn".equals(tag)) {
            int rippleColor = 234881023;
            if (themeConfig.isDark()) {
                rippleColor = 218103808;
            }
            drawable = DrawableFactory.createRippleDrawable(rippleColor, themeConfig.getButtonColor());
        } else {
            // This is the btnText color for non-dark themes; dark themes replace it just below.
            int textColor = 1728053247;
            if ("micBtn".equals(tag)) {
                drawable = DrawableFactory.createRippleDrawable(themeConfig.getThemeColor(), 637534208);
            } else if ("btnText".equals(tag)) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (themeConfig.isDark()) {
                        textColor = 1711276032;
                    }
                    textView.setTextColor(textColor);
                }
                return true;
            } else if (!"recordBtnText".equals(tag)) {
                return super.applyTheme(themeConfig, tag, view);
            } else {
                // recordBtnText gets a color state list that pairs a theme-dependent color with
                // red.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(DrawableUtils.createColorStateList(themeConfig.isDark() ? 1711276032 : 1728053247, Color.RED));
                }
                return true;
            }
        }
        // Only the wave view, btn and micBtn branches reach this line.
        view.setBackground(drawable);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Cancel goes to closeDialog(false), which may ask for confirmation. Finish stops and
        // dismisses, and the mic button either requests the permission or toggles recording.
        int id = view.getId();
        if (id != R.id.cancel) {
            if (id != R.id.finish) {
                if (id == R.id.mic) {
                    if (!PermissionUtils.hasPermissions(this.activity, RECORDING_PERMISSIONS)) {
                        // The result comes back through onRequestPermissionsResult and
                        // PermissionUtils.handleResult into onPermissionsGranted or
                        // onPermissionsDenied.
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

    private void toggleRecording() {
        // Handles three states: not recording starts a new recording, with a toast if that fails;
        // recording but inactive resumes; active pauses.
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
        // Stops only a recording that exists, but the dialog is dismissed either way.
        if (RecordManager.getInstance().isRecording()) {
            RecordManager.getInstance().stopRecording();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Clears the listener that createContentView registered, so RecordManager no longer calls
        // back into views that are being destroyed.
        RecordManager.getInstance().setListener(null);
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only back or escape key-up events are consumed, so closeDialog runs once per press
        // instead of on both down and up.
        if ((keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        closeDialog(false);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        RecordWaveView waveView = this.recordWaveView;
        if (waveView != null) {
            // Stores the wave history under WaveDataList; createContentView reads it back when a
            // saved-state bundle exists.
            CacheStore.put("WaveDataList", waveView.getDataList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The key listener is attached here because the Dialog only exists once the fragment
            // has started; the null check covers the case where it is absent.
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not cancelable, so the back key and outside touches do not dismiss the dialog directly;
        // back is handled by onKey instead.
        setCancelable(false);
        View inflate = layoutInflater.inflate(R.layout.dialog_record, viewGroup, false);
        TextView textView = inflate.findViewById(R.id.duration);
        this.durationView = textView;
        textView.setText("00:00");
        this.recordWaveView = inflate.findViewById(R.id.record_wave);
        this.recordButton = inflate.findViewById(R.id.mic);
        this.recordingText = inflate.findViewById(R.id.mic_text);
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
        // Registered after every view is looked up, because updateRecordingState uses recordButton
        // and recordingText without null checks.
        RecordManager.getInstance().setListener(this);
        return inflate;
    }

    /**
     * With discard true, any recording is paused if active, discarded, and the dialog closes
     * without a prompt. With discard false and a recording in progress, it pauses and asks for
     * confirmation. With no recording, it simply dismisses.
     */
    public void closeDialog(boolean discard) {
        if (discard) {
            if (RecordManager.getInstance().isRecording()) {
                if (RecordManager.getInstance().isActive()) {
                    RecordManager.getInstance().pauseRecording();
                }
                RecordManager.getInstance().discardRecording();
            }
            dismissAllowingStateLoss();
        } else if (RecordManager.getInstance().isRecording()) {
            // Captured before pausing, so the confirmation's dismiss listener knows whether to
            // resume recording.
            final boolean isActive = RecordManager.getInstance().isActive();
            if (isActive) {
                RecordManager.getInstance().pauseRecording();
            }
            // Set only by the confirm button. The dismiss listener reads it to choose between
            // resuming the recording and closing this dialog.
            final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            final Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(this.activity);
            builder.message = this.activity.getString(R.string.tip_cancel_recording);
            builder.positiveText = this.activity.getString(R.string.confirm);
            builder.negativeText = this.activity.getString(R.string.cancel);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    atomicBoolean.set(true);
                    RecordManager.getInstance().discardRecording();
                    DialogUtils.dismiss(RecordDialog.this.activity, builder);
                }
            };
            builder.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!atomicBoolean.get()) {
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
