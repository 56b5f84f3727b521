/*
 * Hosts the screen that opens, edits and saves one rich-text note. initView builds the views,
 * popups, keyboard watcher and the ToolbarListener auto-saver, then either restores both notes
 * from CacheStore or routes the launch Intent through dispatchIntent. Edit, create and share
 * intents end in loadNote and bindNote, which fill the RichTextEditorPresenter, the header, the
 * cover layers and the reminder label. Database lookups and media copies run on the IO executor
 * and return to the UI thread before binding. originalNote keeps the note as loaded and
 * currentNote holds the working copy; both are handed to the auto-saver, which persists changes on
 * pause, back, menu actions and new intents. Clicks on the activity's own views dispatch by view
 * id through onOptionMenuClick and onToolbarMenuClick, and camera, picker, crop, doodle and lock
 * results return through onActivityResult keyed by request code.
 */
package net.calrorex.notes.activity;

import util.CacheStore;
import app.util.ClickThrottle;
import utils.DelayedExecutor;
import utils.DensityUtils;
import util.DrawableUtils;
import app.common.FileUtils;
import app.common.KeyboardUtils;
import app.common.ListUtils;
import util.Logger2;
import common.StatusBarUtil;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;
import app.dialog.NoteBgDialog;
import app.emoji.ThemeCatalog;
import app.emoji2.EmojiSpanProcessor;
import app.event.AlertEvent;
import app.event.DataChangedEvent;
import app.event.DeleteImageAction;
import app.event.DeleteVideoAction;
import app.event.EmojiInsertAction;
import app.event.FontRefreshEvent;
import app.event.ReplaceImageAction;
import app.helper.AdHelper;
import app.helper.LabelHelper;
import app.helper.NoteActions;
import app.helper.NotePreferences;
import app.helper.NoteSecurity;
import app.helper.SecurityUtils;
import app.helper.WidgetIntents;
import image.ImageLoader;
import app.inputstyle.ColorPickerPopup;
import app.inputstyle.FontSizePopup;
import app.inputstyle.FontTypePopup;
import app.inputstyle.TextStylePopup;
import lock.AppLockManager;
import app.media.FileImporter;
import app.media.ImageUriCopier;
import app.media.VideoUriImporter;
import app.note.ui.ClipboardHint;
import app.note.ui.NoteItemViewHolder;
import app.note.ui.ReminderLabelView;
import app.noteedit.CropResultAction;
import app.noteedit.DoodleResultAction;
import app.noteedit.FileSelectAction;
import app.noteedit.ImageCaptureAction;
import app.noteedit.ImageEditAction;
import app.noteedit.MediaInsertAction;
import app.noteedit.MediaPickAction;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import notes.menu.LabelSelectPopup;
import notes.menu.SendAsMenu;
import media.MediaScanIndex;
import app.select.SelectionManager;
import notes.share.NoteExportActions;
import notes.share.NoteSharer;
import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;
import app.thread.ExecutorPools;
import app.tips.TipsManager;
import app.ui.ActionMode;
import app.util.AlertPlayer;
import app.util.AppUtils;
import app.util.BackgroundItem;
import app.util.DialogHelper;
import app.util.EventBus;
import app.util.FontManager;
import app.util.FontSettings;
import app.util.MediaScanHelper;
import app.util.ShortcutUtil;
import app.util.SimpleTextWatcher;
import ui.dialog.ThemedDialog;
import ui.dialog2.CreateLabelDialog;
import ui.dialog2.ExportMenuDialog;
import ui.dialog2.InsertLinkDialog;
import ui.dialog2.MoreMenuDialog;
import ui.dialog2.NoteDetailDialog;
import ui.dialog2.NoteDialogs;
import ui.dialog2.RecordDialog;
import ui.dialog2.ReminderDialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.FontStoreActivity;
import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.editor.DataEntityFactory;
import com.prisario.richeditorlibrary.editor.EditorCallback;
import com.prisario.richeditorlibrary.editor.EditorUtils;
import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.KeyboardWatcher;
import com.prisario.richeditorlibrary.editor.ListType;
import com.prisario.richeditorlibrary.editor.EntityFilter;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.StyleEditorBase;
import com.prisario.richeditorlibrary.editor.TextAlignment;
import com.prisario.richeditorlibrary.editor.ToolbarListener;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;
import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.view.MessageProgressBar;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.view.EditBottomLinearLayout;
import net.calrorex.notes.view.EditTranslucentBarLinearLayout;
import net.calrorex.notes.view.inputstyle.InputStyleLayout;
import net.calrorex.notes.view.inputstyle.TextStyleLayout;

import note.reminder.notepad.notebook.R;

/**
 * 便签编辑页面Activity
 */
public class NoteEditActivity extends BaseActivity implements View.OnClickListener,
        EditorCallback, KeyboardWatcher.Listener, NoteDialogs.ItemSelectListener {
    /**
     * Its bottom padding is part of the vertical offset used to place each bottom popup, in
     * showBottomPopup, relayoutPopups and showBgColorPopupFromStyle.
     */
    private EditTranslucentBarLinearLayout rootLayout;
    private View titleNormal;//标题层
    private View titleLayout;//标题栏
    /**
     * toggleSearchBar swaps this bar with titleNormal, and isSearchVisible tests its visibility,
     * so this view's visibility also serves as the search-mode flag for back handling, the save
     * button and the bottom bar.
     */
    private View searchLayout;
    private EditText searchEdit;
    private View searchResultLayout;
    private TextView searchCount;
    private TextView saveStateText;
    
    /**
     * Receives setPendingPaste(true) only on a fresh load from an intent and false on a restore.
     * Focus changes are forwarded to it, and onRestart calls startDetection when an editor field
     * has focus.
     */
    private ClipboardHint toolbarHelper;
    /**
     * The single save coordinator. bindNote gives it both notes, dispatchIntent gives it the id
     * and intent, and saves run through saveThen, scheduleSave or saveNow. Its SaveStateListener
     * drives saveStateText.
     */
    private ToolbarListener autoSaver;
    
    private TextView countDownText;
    private TextView fontSizeText;
    private TextView editFontSize;
    
    private ImageView menuSave;
    private ImageView doUndo;//撤回
    private ImageView doRedo;//还原
    private ImageView openSendMenu;//其他发送格式的dialog
    private ImageView menuMore;//右上的3个点
    private ImageView searchNext, searchPrevious;//搜索结果的上一个、下一个
    /**
     * A one-shot flag. When bindNote writes a search keyword into searchEdit, the text watcher
     * skips the search it would normally run and clears the flag; the highlight is instead run 500
     * ms later by highlightSearch.
     */
    private boolean skipSearchWatch = false;
    
    /**
     * Created anew on each showLabelList call. onNewIntent dismisses it and nulls it so a popup
     * bound to the previous note is not reused.
     */
    private LabelSelectPopup labelPopup;//目录popup
    private NoteItemViewHolder noteHead;//头部设置
    
    private View editorLayout;//主内容
    private View frameBg;//透明框架背景图
    private ImageView materialBg;//材料背景图
    private ReminderLabelView reminderHelper;
    
    private View editorBanner;//编辑操作
    private View editorBannerNormal;//编辑操作
    private ImageView mainBg;//父背景
    private ImageView mainBgSub;//子背景
    
    private EditBottomLinearLayout bottomLayout;//内容下方编辑层
    private TextStyleLayout textStyleLayout;//中间顶部-字体和段落
    private ImageView fontBgColor;//高亮背景色
    private ImageView fontColor;//字体颜色
    
    private ImageView editFontType;
    private ImageView editFontColor;
    
    private InputStyleLayout inputStyleLayout;//样式输入层，比如emoji
    private ImageView editEmoji;
    private ImageView editTypeface;//字体和段落
    
    private MessageProgressBar loadingBar;
    private RichTextEditorPresenter editorController;
    private KeyboardWatcher keyboardWatcher;
    
    /**
     * pendingNote and pendingIntent hold a locked note while LockVerifyActivity runs under request
     * 11006. onActivityResult loads the note on success, and clears both fields whatever the
     * result.
     */
    private Note pendingNote;//待解锁的便签
    private Intent pendingIntent;//待解锁便签的intent
    /**
     * Set before leaving for the camera, crop or doodle screens, or from a dialog choice.
     * onRestart consumes it to either hide the keyboard or restore editor focus when the user
     * comes back.
     */
    private boolean restartFlag;
    /**
     * Set by bindNote for a brand-new note (id 0) when no camera or record flow was started, and
     * by onRestart. The next focus gain clears it and hides the keyboard after 200 ms.
     */
    private boolean newNoteFlag;
    
    /**
     * Both notes start as placeholders from createInvalidNote, so code that reads them before
     * bindNote runs sees a note object rather than null. bindNote replaces them.
     */
    private Note originalNote = NoteActions.createInvalidNote();
    private Note currentNote = NoteActions.createInvalidNote();//当前便签

    /**
     * Always drops editor focus. It returns true only when the emoji/style panel was visible and
     * has just been hidden, which saveAndExit uses so that a back press first closes the panel
     * instead of leaving the screen.
     */
    private boolean hideInputPanels() {
        editorController.dismissEditorFocus();
        if (inputStyleLayout.isShowing()) {
            inputStyleLayout.hide();
            return true;
        }
        return false;
    }
    
    /**
     * The five bottom popups are created once in initView. Each is shown from showBottomPopup and
     * placed with the same bottom offset, and dismissPopupsExcept keeps at most one of them
     * visible.
     */
    private TextStylePopup typefacePopup;
    private FontTypePopup fontTypePopup;
    private ColorPickerPopup fontColorPopup;
    private ColorPickerPopup bgColorPopup;
    private FontSizePopup fontSizePopup;
    
    /** 底部弹窗(字体/颜色 popup) */
    private void showBottomPopup(View disParent) {
        // Closing the others first means tapping a second style button replaces the open popup
        // rather than stacking a second one over it.
        dismissPopupsExcept(disParent);
        
        // Each popup is anchored to the window bottom and lifted above the toolbar. For example,
        // with a 120 px toolbar, 4 dp equal to 12 px at density 3, and no root padding, the offset
        // is 132 px.
        int yOffset = bottomLayout.getHeight() + DensityUtils.dp2px(this, 4.0F) + rootLayout.getPaddingBottom();
        
        // 字体
        if (disParent == editTypeface) {
            if (typefacePopup.isShowing()) {
                return;
            }
            typefacePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            
            // 字体
        } else if (disParent == editFontType) {
            if (!fontTypePopup.isShowing()) {
                fontTypePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            }
            
            // 字体颜色
        } else if (disParent == editFontColor || disParent == fontColor) {
            if (fontColorPopup.isShowing()) {
                return;
            }
            fontColorPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            
            // 字号
        } else if (disParent == editFontSize || disParent == fontSizeText) {
            // From the banner button, the size popup is left-aligned at the button's left plus
            // dp_10 minus 2 dp; for a button whose left edge is at 300 px that is dp_10 + 300 − 2
            // dp. From the text-style row it is right-aligned, inset dp_10 − 2 dp from the right
            // edge.
            int x;
            int gravity;
            if (disParent == editFontSize) {
                x = (int) getResources().getDimension(R.dimen.dp_10) + disParent.getLeft() - DensityUtils.dp2px(this, 2.0F);
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else {
                x = (int) getResources().getDimension(R.dimen.dp_10) - DensityUtils.dp2px(this, 2.0F);
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            }
            if (!fontSizePopup.isShowing()) {
                fontSizePopup.showAtLocation(rootView, gravity, x, yOffset);
            }
            
            // 背景色
        } else if (disParent == fontBgColor) {
            if (bgColorPopup.isShowing()) {
                return;
            }
            // This path shows the background-color popup with setSuppressDismiss(false);
            // showBgColorPopupFromStyle shows the same popup with true.
            bgColorPopup.setSuppressDismiss(false);
            bgColorPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
    }

    /** 关闭除了当前选中的其他PopupWindow */
    private void dismissPopupsExcept(View disParent) {
        // Passing null closes all five popups, as onNewIntent and onConfigurationChanged do. The
        // paired checks leave a shared popup open when either of its two buttons is disParent.
        if (disParent != editTypeface && typefacePopup.isShowing()) {
            typefacePopup.dismiss();
        }
        if (disParent != editFontType && fontTypePopup.isShowing()) {
            fontTypePopup.dismiss();
        }
        if ((disParent != editFontColor && disParent != fontColor) && fontColorPopup.isShowing()) {
            fontColorPopup.dismiss();
        }
        if ((disParent != editFontSize && disParent != fontSizeText) && fontSizePopup.isShowing()) {
            fontSizePopup.dismiss();
        }
        if (disParent != fontBgColor && bgColorPopup.isShowing()) {
            bgColorPopup.dismiss();
        }
    }

    /** 底部编辑层高度变化后, 重新定位正在显示的popup */
    private void relayoutPopups() {
        // Uses the same offset formula as showBottomPopup and moves only the popups already
        // showing, so they follow bottomLayout when its height changes.
        // onInputStyleVisibilityChanged posts this call so it runs after the new height is laid
        // out.
        int yOffset = bottomLayout.getHeight() + DensityUtils.dp2px(this, 4.0F) + rootLayout.getPaddingBottom();
        if (typefacePopup.isShowing()) {
            typefacePopup.updateOffset(yOffset);
        }
        if (fontTypePopup.isShowing()) {
            fontTypePopup.updateOffset(yOffset);
        }
        if (fontColorPopup.isShowing()) {
            fontColorPopup.updateOffset(yOffset);
        }
        if (bgColorPopup.isShowing()) {
            bgColorPopup.updateOffset(yOffset);
        }
        if (fontSizePopup.isShowing()) {
            fontSizePopup.updateOffset(yOffset);
        }
    }
    
    /**
     * Goes through launchEditor with the interstitial enabled, so the editor opens only from the
     * ad helper's completion runnable.
     */
    public static void startCreate(Activity activity, Label folder, int createMode) {
        launchEditor(activity, createIntent(activity, folder, createMode), true);
    }
    
    public static void startCreateWithDate(Activity activity, Label folder, int createMode, long showDate) {
        Intent intent = createIntent(activity, folder, createMode);
        intent.putExtra("showDate", showDate);
        launchEditor(activity, intent, true);
    }
    
    /**
     * Builds a create intent in mode 1 and adds the doodle image. loadFromIntent then turns
     * doodle_data into a one-image note. Unlike the other starters it calls startActivity
     * directly, without launchEditor.
     */
    public static void startDoodle(Activity activity, Label folder, ImageEntity entity) {
        Intent intent = createIntent(activity, folder, 1);
        intent.putExtra("openOnDraw", true);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("folder", folder);
        intent.putExtra("doodle_data", entity);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context, which Android requires to start
     * an activity from outside an activity. The custom action string is what dispatchIntent checks
     * to choose the create path.
     */
    public static Intent createIntent(Context context, Label label, int createMode) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction("ACTION_CREATE");
        if (label != null) {
            intent.putExtra("folder", label);
        }
        intent.putExtra("createMode", createMode);
        return intent;
    }
    
    /**
     * The ACTION_EDIT action makes dispatchIntent call loadExistingNote, which reads noteId with a
     * default of -1.
     */
    public static Intent editIntent(Context context, long noteId) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction("ACTION_EDIT");
        intent.putExtra("noteId", noteId);
        return intent;
    }

    /**
     * The cover id and path travel with the intent so loadExistingNote can paint the background
     * right away, before the note itself has been read from the database.
     */
    public static Intent editIntentWithCover(Context context, Note note) {
        Intent intent = editIntent(context, note.getId());
        intent.putExtra("noteCoverId", note.getCoverId());
        intent.putExtra("noteCoverPath", note.getCoverPath());
        return intent;
    }

    public static void startSearch(Activity activity, Note note, String keyWord) {
        Intent intent = editIntentWithCover(activity, note);
        intent.putExtra("searchKeyWord", keyWord);
        launchEditor(activity, intent, true);
    }

    /**
     * The same CacheStore key and flag are used in initView to fetch a saved note; here the value
     * is read and discarded before the editor starts.
     */
    public static void launchEditor(Activity activity, Intent intent, boolean showInterstitial) {
        CacheStore.get("NoteEditActivity_note", true);
        if (showInterstitial) {
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }

    private void reminderDialogHolder(Note note, Intent intent) {
        // The note id, cast to int, is used as the notification id to cancel. Any existing
        // reminder dialog is dismissed by tag first so only one instance with that tag is shown.
        if (intent.getBooleanExtra("openOnAddReminder", false)) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) note.getId());
            DialogHelper.dismissDialogByTag(this, "DialogReminder");
            ReminderDialog.newInstanceForNote(currentNote).show(getSupportFragmentManager(), "DialogReminder");
        }
    }
    
    /**
     * Runs on the UI thread after loadExistingNote's background read. A missing note becomes a
     * blank note and its id is still given to the auto-saver; a trashed note shows a toast and
     * becomes a blank note. Both of these continue as a create. A live note either loads as an
     * edit or waits for unlock.
     */
    private void onNoteLoaded(Intent intent, Note note, long noteId) {
        AlertPlayer.getInstance().scheduleStop();
        
        if (note == null) {
            note = NoteActions.newAllNote();
            autoSaver.setNoteId(noteId);
        } else if (note.getTrashDate() > 0) {
            ToastUtils.show(this, 2131886345);
            note = NoteActions.newAllNote();
        } else {
            // A locked note opened with unlockIfNeed is parked in the pending fields. Verification
            // under request 11006 starts unless app lock is enabled and its verification screen is
            // already running; loading resumes in onActivityResult.
            if (note.getLockDate() > 0 && intent.getBooleanExtra("unlockIfNeed", false)) {
                showLoading(false);
                this.pendingNote = note;
                this.pendingIntent = intent;
                if (!AppLockManager.getInstance().isLockEnabled() || !AppLockVerifyActivity.isVerifying()) {
                    LockVerifyActivity.start(this, 11006);
                }
            } else {
                loadNote(note, intent, false);
            }
            return;
        }
        loadNote(note, intent, true);
    }
    
    private void applyCoverStyle(BackgroundItem item) {
        // The chosen item is stored as the preferred color index, and the custom cover path is
        // cleared so the cover is defined by the item id alone. Text and icon colors are set
        // before the layers are painted.
        NotePreferences.getInstance().setColorIndex(item.getId());
        currentNote.setCoverId(item.getId());
        currentNote.setCoverPath("");
        applyTextColor(item.getTextColor());

        // The main layer falls back in order: an existing image file, then a color resource, then
        // no drawable at all.
        String resolvedPath = MediaScanIndex.resolvePath(item.getCoverPath());
        if (FileUtils.exists(resolvedPath)) {
            ImageLoader.loadImage(mainBg, resolvedPath);
        } else if (item.getColorRes() != 0) {
            mainBg.setImageResource(item.getColorRes());
            // For shape 8 the resource drawable is kept as is and, if it is a GradientDrawable,
            // its corner radius is set to zero. Other shapes are replaced by a flat ColorDrawable
            // of the resource color.
            if (item.getShape() == 8) {
                mainBg.setImageResource(item.getColorRes());
                Drawable drawable = mainBg.getDrawable();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setCornerRadius(0);
                }
            } else {
                mainBg.setImageDrawable(new ColorDrawable(getResources().getColor(item.getColorRes())));
            }
        } else {
            mainBg.setImageDrawable(null);
        }

        resolvedPath = MediaScanIndex.resolvePath(item.getOverlayPath());
        if (FileUtils.exists(resolvedPath)) {
            ImageLoader.loadImage(mainBgSub, resolvedPath);
        } else {
            mainBgSub.setImageDrawable(null);
        }

        // 框背景图, 切换绘制drawable角
        if (item.getFrameRes() != 0) {
            frameBg.setBackgroundResource(item.getFrameRes());
            Drawable background = frameBg.getBackground();
            if (background != null) {
                NoteActions.applyCornerRadius(background, getResources().getDimension(R.dimen.wallpaper_frame_radius));
            }
            editorLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 8.0F));
        } else {
            frameBg.setBackground(null);
            editorLayout.setPadding(0, 0, 0, 0);
        }

        // 材料背景
        if (!TextUtils.isEmpty(item.getBadgePath())) {
            resolvedPath = MediaScanIndex.resolvePath(item.getBadgePath());
            ImageLoader.loadImage(materialBg, resolvedPath);
        } else {
            materialBg.setImageDrawable(null);
        }
    }

    private void applyTextColor(int color) {
        // Every title icon is tinted with the text color. White text selects the _aw background
        // selector and any other color selects _ab; menuMore uses the same rule with the test
        // inverted.
        editorController.setTextColor(color);
        menuSave.setColorFilter(color);
        menuSave.setBackgroundResource(color == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);
        doUndo.setColorFilter(color);
        doUndo.setBackgroundResource(color == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);
        doRedo.setColorFilter(color);
        doRedo.setBackgroundResource(color == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);
        openSendMenu.setColorFilter(color);
        openSendMenu.setBackgroundResource(color == Color.WHITE ? R.drawable.b_selector_image_bg_aw : R.drawable.b_selector_image_bg_ab);
        menuMore.setColorFilter(color);
        menuMore.setBackgroundResource(color != Color.WHITE ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
        noteHead.setTintColor(color);
        reminderHelper.setTextColor(color);
        // An alpha of 127 of 255 gives roughly half opacity; for example white 0xFFFFFFFF becomes
        // 0x7FFFFFFF for the saving/saved label.
        saveStateText.setTextColor(ColorUtils.setAlphaComponent(color, 127));
        // The status bar is refreshed using the current panel state, so the color change is
        // correct whether or not the emoji panel is open.
        applyBackgroundColor(color, inputStyleLayout.isShowing(), inputStyleLayout.getBackgroundColor());
    }

    @Override
    protected boolean isMultiSelectEnabled() {
        return true;
    }
    
    /**
     * Returning true for the IME search action marks the event as handled. The search itself is
     * already driven by the text watcher as the user types.
     */
    private static boolean isSearchDone(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            return true;
        }
        return false;
    }
    
    /**
     * Status-bar coloring applies whenever the text color is not white. With the panel hidden and
     * black text the call is (true, 0, true, 0). With the panel shown, the light-status-bar flag
     * follows the theme (false in a dark theme) and the panel's background color is passed.
     */
    private void applyBackgroundColor(int containerColor, boolean isKeyboardShowing, int keyboardColor) {
        boolean applyColor = containerColor != Color.WHITE;
        int color = 0;
        boolean isLightStatusBar = applyColor;
        if (isKeyboardShowing) {
            isLightStatusBar = !ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
            color = keyboardColor;
        }
        StatusBarUtil.update(this, applyColor, 0, isLightStatusBar, color);
    }
    
    /**
     * Shows matches as current/count, for example 2/5. Previous and next are disabled when there
     * are zero matches.
     */
    @Override
    public void onSelectionChanged(int count, int current) {
        searchPrevious.setEnabled(count > 0);
        searchNext.setEnabled(count > 0);
        searchCount.setText(current + "/" + count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }
    
    /**
     * Both arguments are ignored; any focus change on the search field only asks the presenter to
     * re-check the text style.
     */
    private void onSearchFocusChanged(View disParent, boolean isOpen) {
        if (editorController != null) {
            editorController.scheduleTextStyleCheck();
        }
    }
    
    private void startKeyboardWatch() {
        keyboardWatcher.start();
    }
    
    private void resumeRecording(DialogInterface disParent) {
        editorController.hideKeyboardOptionally(true);
    }
    
    private void sendAsPicture() {
        NoteSharer.shareAsPng(this, editorController, currentNote);
    }
    
    private void highlightSearch(String keyWord) {
        editorController.search(keyWord);
    }

    @Override
    public void onStyleStateChanged(FontStyle style) {
        style.fontColor = style.fontColor == 0 ? editorController.getTextColor() : style.fontColor;
        inputStyleLayout.setFontStyle(style);
        textStyleLayout.updateStyle(style);
        typefacePopup.applyState(style);
        bgColorPopup.setSelectedColor(style.fontBgColor);
        fontColorPopup.setSelectedColor(style.fontColor);
        fontSizePopup.applyFromConfig(style);
        // Both size labels read the value back from fontSizePopup after applyFromConfig, so the
        // banner and the text-style row show the same number.
        editFontSize.setText(String.valueOf(fontSizePopup.getFontSize()));
        fontSizeText.setText(String.valueOf(fontSizePopup.getFontSize()));
        // NONE hides the style banner. TITLE keeps the banner but disables the size and color
        // buttons.
        if (style == FontStyle.NONE) {
            ViewUtils.setViewVisible(editorBanner, false);
        } else {
            ViewUtils.setViewVisible(editorBanner, true);
            editFontSize.setEnabled(style != FontStyle.TITLE);
            editFontColor.setEnabled(style != FontStyle.TITLE);
        }
    }
    
    public void insertLink(String label, String url) {
        // Skipped once the activity is destroyed, because the presenter it calls into may already
        // have been released.
        if (!isDestroyed()) {
            editorController.insertLink(label, url);
        }
    }
    
    @Override
    public void onFormatChanged(boolean undoEnabled, boolean redoEnabled, boolean changed) {
        // Undo and redo stay hidden until the content has changed at least once; after that, each
        // is enabled according to its own history.
        doUndo.setVisibility(changed ? View.VISIBLE : View.GONE);
        doRedo.setVisibility(changed ? View.VISIBLE : View.GONE);
        doUndo.setEnabled(undoEnabled);
        doRedo.setEnabled(redoEnabled);
    }

    @Override
    public void onWordInfoChanged(WordInfo info) {
        noteHead.setIndex(info.getWordCount());
    }
    
    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // The soft keyboard starts hidden and the window does not resize for it. Keyboard height
        // is instead handled through KeyboardWatcher and onKeyboardChanged, which gives the input
        // panel the keyboard's height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        
        StatusBarUtil.applyStatusBarHeight(root.findViewById(R.id.status_bar_space));
        StatusBarUtil.setTranslucent(this, true, true);
        
        rootLayout = root.findViewById(R.id.root_layout);
        titleLayout = root.findViewById(R.id.title_layout);//外层
        
        titleNormal = titleLayout.findViewById(R.id.layout_title_normal);
        searchLayout = titleLayout.findViewById(R.id.layout_title_search);//搜索的布局
        searchLayout.setVisibility(View.GONE);
        
        searchEdit = searchLayout.findViewById(R.id.search_edittext);
        searchResultLayout = searchLayout.findViewById(R.id.search_result_layout);
        searchResultLayout.setVisibility(View.GONE);
        searchCount = searchResultLayout.findViewById(R.id.search_count);//搜索出来有1/1
        searchPrevious = searchResultLayout.findViewById(R.id.search_previous);
        searchNext = searchResultLayout.findViewById(R.id.search_next);
        searchPrevious.setOnClickListener(this);
        searchNext.setOnClickListener(this);
        searchResultLayout.findViewById(R.id.search_clear).setOnClickListener(this);
        // The search field's selection highlight is the theme color at alpha 77 of 255, about 30
        // percent.
        searchEdit.setHighlightColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.color_theme), 77));
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The result row is shown only for a non-empty keyword. When skipSearchWatch is
                // set, one search is skipped and the flag is cleared.
                String keyword = s != null ? s.toString() : "";
                searchResultLayout.setVisibility(StringUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                if (!skipSearchWatch) {
                    editorController.search(keyword);
                } else {
                    skipSearchWatch = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the range just inserted is scanned for emoji spans; typing two characters
                // at offset 5 processes offsets 5 to 7.
                EmojiSpanProcessor.getInstance().addEmojisInRange(NoteEditActivity.this, s, start, start + count);
            }
        });
        searchEdit.setOnEditorActionListener((v, actionId, keyEvent) -> isSearchDone(v, actionId, keyEvent));
        searchEdit.setOnFocusChangeListener((v, isOpen) -> onSearchFocusChanged(v, isOpen));
        
        menuSave = titleLayout.findViewById(R.id.menu_save);
        doUndo = titleNormal.findViewById(R.id.do_undo);
        doRedo = titleNormal.findViewById(R.id.do_redo);
        openSendMenu = titleNormal.findViewById(R.id.open_send_menu);
        menuMore = titleNormal.findViewById(R.id.menu_more);
        menuSave.setOnClickListener(this);
        doUndo.setOnClickListener(this);
        doRedo.setOnClickListener(this);
        openSendMenu.setOnClickListener(this);
        menuMore.setOnClickListener(this);
        
        // Both start hidden; onFormatChanged shows them after the first content change.
        doUndo.setVisibility(View.GONE);
        doRedo.setVisibility(View.GONE);
        
        noteHead = new NoteItemViewHolder(this, root.findViewById(R.id.note_edit_head));
        mainBg = root.findViewById(R.id.main_bg);
        mainBgSub = root.findViewById(R.id.main_bg_sub);
        
        View editorRoot = root.findViewById(R.id.editor_root);
        editorLayout = editorRoot.findViewById(R.id.editor_layout);
        frameBg = editorLayout.findViewById(R.id.frame_bg);
        materialBg = editorLayout.findViewById(R.id.material_bg);
        
        // This local editorLayout is the rich-text view inside the field this.editorLayout, which
        // is the outer container. The reminder label and the presenter receive the local view.
        RichTextEditorLayout editorLayout = this.editorLayout.findViewById(R.id.richTextEditorLayout);
        reminderHelper = new ReminderLabelView(this, editorLayout);
        
        bottomLayout = editorRoot.findViewById(R.id.bottom_layout);//输入层：操作工具栏目
        editorBanner = bottomLayout.findViewById(R.id.editor_banner_layout);
        editorBannerNormal = editorBanner.findViewById(R.id.editor_banner_child_normal);//插入层
        textStyleLayout = editorBanner.findViewById(R.id.editor_banner_child_text_style);//段落层
        textStyleLayout.setActivity(this);
        
        fontBgColor = textStyleLayout.findViewById(R.id.font_bg_color);//高亮背景色
        fontColor = textStyleLayout.findViewById(R.id.font_color);//字体颜色
        fontSizeText = textStyleLayout.findViewById(R.id.font_size);
        fontBgColor.setOnClickListener(this);
        fontColor.setOnClickListener(this);
        fontSizeText.setOnClickListener(this);

        ImageView listForCheck = editorBannerNormal.findViewById(R.id.list_for_check);
        ImageView addDoodle = editorBannerNormal.findViewById(R.id.add_doodle);//涂鸦
        ImageView openBackground = editorBannerNormal.findViewById(R.id.open_background);//背景
        editTypeface = editorBannerNormal.findViewById(R.id.edit_typeface);
        editFontType = editorBannerNormal.findViewById(R.id.edit_font_type);
        
        editFontColor = editorBannerNormal.findViewById(R.id.edit_font_color);//字体颜色
        editEmoji = editorBannerNormal.findViewById(R.id.edit_emoji);
        editFontSize = editorBannerNormal.findViewById(R.id.edit_font_size);//字号
        
        listForCheck.setOnClickListener(this);
        addDoodle.setOnClickListener(this);
        openBackground.setOnClickListener(this);
        editTypeface.setOnClickListener(this);
        editFontType.setOnClickListener(this);
        
        editFontColor.setOnClickListener(this);
        editEmoji.setOnClickListener(this);
        editFontSize.setOnClickListener(this);
        
        inputStyleLayout = bottomLayout.findViewById(R.id.input_style_layout);//底部的emoji和标准样式输入层
        inputStyleLayout.setActivity(this);
        
        typefacePopup = new TextStylePopup(this);
        fontTypePopup = new FontTypePopup(this);
        fontColorPopup = new ColorPickerPopup(this, 0);
        bgColorPopup = new ColorPickerPopup(this, 1);
        fontSizePopup = new FontSizePopup(this);
        
        loadingBar = root.findViewById(R.id.loading);
        loadingBar.setProgressColor(getResources().getColor(R.color.color_theme));
        countDownText = root.findViewById(R.id.count_down_text);
        
        editorController = new RichTextEditorPresenter(this, editorLayout);
        editorController.setAnchorView(bottomLayout);
        editorController.setStyleListener(this);
        
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.register(this);
        // The keyboard watcher starts from a post delayed by 300 ms, not directly within initView.
        root.postDelayed(() -> startKeyboardWatch(), 300);
        bottomLayout.setOnSizeChangedListener(new EditBottomLinearLayout.SizeChangedListener() {
            @Override
            public void onSizeChanged(EditBottomLinearLayout disParent) {
                // When the bottom bar is resized while the keyboard is up, the presenter scrolls
                // to keep the bar's area in view.
                if (disParent.getHeight() > 0 && keyboardWatcher.isKeyboardShowing()) {
                    editorController.scrollToView(disParent);
                }
            }
        });
        
        toolbarHelper = new ClipboardHint(this, editorController, editorRoot);
        saveStateText = editorRoot.findViewById(R.id.save_state);
        
        //自动保存
        autoSaver = new ToolbarListener(this, editorController, new ToolbarListener.SaveStateListener() {
            @Override
            public void onSaveStateChanged(int state) {
                // The listener is created before saveStateText can be used in some paths, so a
                // null label is ignored.
                if (saveStateText == null) {
                    return;
                }
                // State 0 shows "saving", 1 changes the text to "saved", and 2 hides the label.
                // Any other value leaves it unchanged.
                switch (state) {
                    case 0:
                        saveStateText.setVisibility(View.VISIBLE);
                        saveStateText.setText(R.string.saving);
                        break;
                    case 1:
                        saveStateText.setText(R.string.saved);
                        break;
                    case 2:
                        saveStateText.setVisibility(View.GONE);
                        break;
                }
            }
        });
        editorController.setFocusListener(autoSaver);
        
        // Editor state from the Bundle is restored before any note content is bound.
        editorController.restoreState(savedInstanceState);
        updateBottomBarVisibility();
        
        //恢复操作 或者 初始化传入intent
        Object originalNote = CacheStore.get("NoteEditActivity_note_original", true);
        Object note = CacheStore.get("NoteEditActivity_note", true);
        if (savedInstanceState != null && note instanceof Note && originalNote instanceof Note) {
            Logger2.d("myout", "Load Mode: restore");
            toolbarHelper.setPendingPaste(false);
            bindNote((Note) originalNote, (Note) note, null, false);
        } else {
            Logger2.d("myout", "Load Mode: initialize");
            toolbarHelper.setPendingPaste(true);
            dispatchIntent(getIntent());
        }
    }
    
    private void loadNote(Note note, Intent intent, boolean isCreate) {
        // A note with no typeface gets the global default from FontSettings before it is bound.
        if (note.getTypeface() == null) {
            note.setTypeface(FontSettings.getInstance().getTypeface());
        }
        // The loaded note becomes originalNote and its copy becomes currentNote, so edits change
        // only the copy while the original stays available to the auto-saver.
        bindNote(note, note.copy(), intent, isCreate);
    }

    private void bindNote(Note originalNote, Note currentNote, Intent intent, boolean isCreate) {
        Logger2.d("myout", "note = " + currentNote + ", isCreate = " + isCreate);
        this.originalNote = originalNote;
        this.currentNote = currentNote;
        // Both notes go to the auto-saver first, before any view or editor content is filled from
        // currentNote.
        autoSaver.setNotes(currentNote, originalNote);
        noteHead.bindTime(currentNote);
        noteHead.setIndex(0);
        noteHead.bindLock(currentNote);
        noteHead.bindPin(currentNote);
        noteHead.bindLabelId(currentNote);
        reminderHelper.setRemindTime(currentNote.getAlertDate());
        NoteBgDialog.setCoverIndex(0);
        BackgroundItem currentCover = loadCover(this.currentNote.getCoverId(), this.currentNote.getCoverPath());
        // Only an existing note opened from an intent, with a cover found by id, starts a media
        // scan; refreshCoverIfMatches repaints the cover once the scanned path matches.
        if (!isCreate && intent != null && currentCover != null) {
            MediaScanHelper.scanPaths(currentCover, this::refreshCoverIfMatches);
        }
        
        // The flags are reset on every bind so values left from the previous note cannot affect
        // this one.
        boolean needShowEditForCreate = false;
        newNoteFlag = false;
        restartFlag = false;
        
        if (intent != null) {
            if (isCreate) {
                //拍照创建
                if (intent.getIntExtra("createMode", 1) == 3) {
                    if (intent.getBooleanExtra("fromShortcut", false)) {
                        editorController.resetCursor();
                        restartFlag = true;
                        AppUtils.openCamera(this, 11002);
                    } else {
                        NoteDialogs.showAttachmentDialog(this, new NoteDialogs.ItemSelectListener() {
                            @Override
                            public void onItemSelected(int resId, boolean hideKeyboard) {
                                if (resId == -1) {
                                    editorController.hideKeyboardOptionally(true);
                                } else {
                                    NoteEditActivity.this.onItemSelected(resId, hideKeyboard);
                                }
                            }
                        }, true);
                    }

                    needShowEditForCreate = true;
                }

                //录音创建
                if (intent.getBooleanExtra("openRecordOnCreate", false)) {
                    editorController.resetCursor();
                    RecordDialog recordDialog = new RecordDialog();
                    recordDialog.setOnDismissListener(di -> resumeRecording(di));
                    recordDialog.show(getSupportFragmentManager(), "DialogRecord");
                    needShowEditForCreate = true;
                }
            } else {
                // Only for an existing note: an optional reminder dialog, and a picture share
                // started 1500 ms later when send_as_picture is set.
                reminderDialogHolder(currentNote, intent);
                if (intent.getBooleanExtra("send_as_picture", false)) {
                    DelayedExecutor.getInstance().postDelayed(() -> sendAsPicture(), 1500);
                }
            }

            // A new, unsaved note (id 0) loaded from an intent without a camera or record flow is
            // marked, so its first focus gain hides the keyboard. A restore from cache never sets
            // this flag.
            if (!needShowEditForCreate && this.currentNote.getId() == 0) {
                newNoteFlag = true;
            }
        }
        
        Typeface typeface = this.currentNote.getTypeface();
        // A note rendered in the default typeface but named otherwise has its font name reset to
        // "system", so the font list marks the face that is actually in use.
        if (typeface == Typeface.DEFAULT && !"system".equals(this.currentNote.getFontName())) {
            this.currentNote.setFontName("system");
        }
        fontTypePopup.searchFonts(this.currentNote.getFontName());
        editorController.setTypeface(typeface);
        
        // typeChanged is true only for a saved note (id above 0) arriving by intent, and is passed
        // to setContent. An intent also turns off read mode and refreshes the bottom bar.
        boolean typeChanged = intent != null && currentNote.getId() > 0;
        if (intent != null) {
            editorController.setReadModeAndRefresh(false, false);
            updateBottomBarVisibility();
        }
        editorController.setContent(this.currentNote.getData(), typeChanged);
        
        //搜索关键字
        if (!isCreate && intent != null) {
            // A search keyword opens the search bar without the keyboard, fills the field without
            // triggering the watcher, moves the cursor to the end, and highlights matches 500 ms
            // later.
            String keyWord = intent.getStringExtra("searchKeyWord");
            if (!StringUtils.isBlank(keyWord)) {
                toggleSearchBar(true, false);
                skipSearchWatch = true;
                searchEdit.setText(keyWord);
                searchEdit.setSelection(keyWord.length());
                DelayedExecutor.getInstance().postDelayed(() -> highlightSearch(keyWord), 500);
            }
        }
        showLoading(false);
    }
    
    public void updateReminder(long date, int repeatType) {
        // Changes only the in-memory note and the label view; the new reminder is written by the
        // next auto-save.
        currentNote.setAlertDate(date);
        currentNote.setRepeatType(repeatType);
        reminderHelper.setRemindTime(date);
    }
    
    public void performNoteAction(final int action) {
        // Action 0 moves the note to trash, removes its lock entries and refreshes list widgets.
        // Action 1 archives and action 2 unarchives; these match the codes passed to
        // showNoteActionDialog by the delete and archive menu items.
        int msgId;
        if (action == 0) {
            currentNote.setTrashDate(System.currentTimeMillis());
            NoteSecurity.removeNoteLocks(NoteEditActivity.this, Arrays.asList(currentNote), true);
            WidgetIntents.notifyListWidgetUpdate(this);
            msgId = R.string.delete_success;
            ToastUtils.show(NoteEditActivity.this, msgId);
        } else if (action == 1) {
            currentNote.setArchiveDate(System.currentTimeMillis());
            msgId = R.string.archive_successfully;
            ToastUtils.show(NoteEditActivity.this, msgId);
        } else if (action == 2) {
            currentNote.setArchiveDate(0);
            msgId = R.string.unarchive_successfully;
            ToastUtils.show(NoteEditActivity.this, msgId);
        }
        // Saving is enabled here only for action 0. After saveThen reports back, the screen exits
        // only if the auto-saver reports the note as saved.
        autoSaver.setSaveEnabled(action == 0);
        autoSaver.saveThen(autoSaver.isSaved(), new ToolbarListener.ResultListener() {
            @Override
            public void onResult(int result) {
                if (autoSaver.isSaved()) {
                    exitToMain();
                }
            }
        });
    }
    
    private void exitToMain() {
        // MainActivity is started when it is not active, or when the previous activity is one of
        // the four widget setup screens. In every other case this activity simply ends and returns
        // to the screen below it.
        if (!MainActivity.isActive) {
            Intent intent = new Intent(NoteEditActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            Activity prev = AppUtils.getPreviousActivity();
            if (prev instanceof WidgetLabelSelectActivity || prev instanceof WidgetLabelSettingsActivity
                    || prev instanceof WidgetNoteSelectActivity || prev instanceof WidgetNoteSettingsActivity) {
                Intent intent = new Intent(NoteEditActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
        AndroidUtil.end(NoteEditActivity.this);
    }
    
    private void loadLabelsAndShow() {
        // Runs on the IO executor. An "all notes" entry with its note count is put first only when
        // at least one label exists. An empty list instead leads showLabelList to the create-label
        // dialog.
        List<Label> labels = LabelDao.getInstance().getAllLabels();
        if (!labels.isEmpty()) {
            Label label = LabelHelper.createAllNotesLabel(this);
            label.setCount(NoteDao.getInstance().countNotesByLabel(label));
            labels.add(0, label);
        }
        runOnUiThread(() -> showLabelList(labels));
    }
    
    public void moveNoteAsync(Label label) {
        // Label lookups and database writes in moveNoteToLabel run off the UI thread; it posts its
        // view refresh back with runOnUiThread.
        ExecutorPools.getIoExecutor().execute(() -> moveNoteToLabel(label));
    }
    
    public void applyEditorText(String content, int mediaType) {
        editorController.addAudio(content, mediaType);
    }

    public void refreshCoverIfMatches(String path) {
        // Called back from the media scan with a file path. The cover is re-applied, without
        // saving, only when the note's current cover item resolves to that same path.
        BackgroundItem item = BackgroundItem.findById(currentNote.getCoverId());
        if (item != null && StringUtils.isEqual(MediaScanIndex.getCoverFilePath(item), path)) {
            applyCover(item, null, false);
        }
    }
    
    public void updateCountdown(int remaining) {
        // Shows the remaining count through the countdown_tip string and hides the label when
        // fewer than 1 remain; for example 3 shows the tip and 0 hides it.
        if (countDownText != null) {
            countDownText.setText(getResources().getString(R.string.countdown_tip, String.valueOf(remaining)));
            countDownText.setVisibility(remaining < 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(int option, boolean restart) {
        // Maps a dialog option's string id to the toolbar view id that handles it and reuses
        // onToolbarMenuClick with no anchor. Unknown options return early, though restartFlag has
        // already been updated.
        restartFlag = restart;
        int viewId;
        if (option == R.string.take_photo) {
            viewId = R.id.add_camera;
        } else if (option == R.string.choose_from_gallery) {
            viewId = R.id.add_image;
        } else if (option == R.string.insert_video) {
            viewId = R.id.add_video;
        } else if (option == R.string.insert_files) {
            viewId = R.id.add_file;
        } else if (option == R.string.insert_audio) {
            viewId = R.id.add_record;
        } else if (option == R.string.insert_link) {
            viewId = R.id.add_links;
        } else {
            return;
        }
        onToolbarMenuClick(viewId, null);
    }

    private void toggleSearchBar(boolean open, boolean needOpenKeyword) {
        // Focus is checked before the layout changes, because the keyboard is hidden after closing
        // only if the search field held focus.
        boolean hadFocus = searchEdit.hasFocus();
        searchLayout.setVisibility(open ? View.VISIBLE : View.GONE);//搜索布局
        titleNormal.setVisibility(open ? View.GONE : View.VISIBLE);//标题层
        updateBottomBarVisibility();
        
        // Closing swaps the back arrow for the save icon and clears the field. Since
        // skipSearchWatch is reset first, the watcher runs a search with an empty keyword. The
        // keyboard is hidden 230 ms after focus is cleared.
        if (!open) {
            menuSave.setImageResource(R.drawable.vector_menu_save);
            skipSearchWatch = false;
            searchEdit.setText("");
            if (hadFocus) {
                searchEdit.clearFocus();
                searchEdit.postDelayed(() -> hideKeyboard(), 230);
            }
        } else {
            // Opening shows a back arrow on menuSave, which onClick then uses to close search. The
            // keyboard is shown 230 ms later only when requested.
            menuSave.setImageResource(R.drawable.vector_back);
            searchEdit.requestFocus();
            if (needOpenKeyword) {
                searchEdit.postDelayed(() -> showKeyboard(), 230);
            }
        }
    }
    
    private void showKeyboard() {
        KeyboardUtils.showSoftInput(searchEdit, this);
    }
    
    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(searchEdit, this);
    }
    
    @Override
    public void onActiveStateChanged(boolean editChanged) {
        AppUtils.setVisibility(editorBanner, View.VISIBLE);
        AppUtils.setVisibility(editorBannerNormal, editChanged ? View.GONE : View.VISIBLE);
        AppUtils.setVisibility(textStyleLayout, editChanged ? View.VISIBLE : View.GONE);
    }

    private boolean isEmojiSelected() {
        return editEmoji.isSelected();
    }

    private void updateBottomBarVisibility() {
        // The bar is hidden in read mode and while searching. An open text-style row is then
        // switched back to the insert row, so the bar reappears in its default row.
        boolean hideBar = editorController.isReadMode() || isSearchVisible();
        bottomLayout.setVisibility(hideBar ? View.GONE : View.VISIBLE);
        if (hideBar && ViewUtils.isVisible(textStyleLayout)) {
            AppUtils.setVisibility(textStyleLayout, View.GONE);
            AppUtils.setVisibility(editorBannerNormal, View.VISIBLE);
        }
    }

    private boolean isSearchVisible() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    private void showLabelList(List<Label> labels) {
        // No labels leads to a create-label dialog, whose result is applied to this activity.
        // Otherwise a fresh label popup drops down from the header's label area, and the header
        // shows the label as selected until the popup is dismissed.
        if (labels.isEmpty()) {
            new CreateLabelDialog(NoteEditActivity.this, label -> showLabelDialog(label)).show();
        } else {
            labelPopup = new LabelSelectPopup(this, labels, currentNote);
            labelPopup.setOnDismissListener(() -> onLabelPopupDismissed());
            labelPopup.showAsDropDown(noteHead.getLabelLayout(), DensityUtils.dp2px(this, 8.0F), 0, Gravity.END);
            if (noteHead != null) {
                noteHead.setLabelSelected(true);
            }
        }
    }

    private void showLabelDialog(Label folder) {
        LabelSelectPopup.applyLabelToActivity(NoteEditActivity.this, folder);
    }

    private void moveNoteToLabel(Label label) {
        // Runs on the IO executor. Both notes first get their labelLocked flag refreshed from the
        // database, because the lock decision depends on whether each one currently sits in a
        // locked label.
        Label l1 = LabelDao.getInstance().getLabel(originalNote.getLabelId());
        Label l2 = LabelDao.getInstance().getLabel(currentNote.getLabelId());
        originalNote.setLabelLocked(l1 != null && l1.getLockDate() > 0);
        currentNote.setLabelLocked(l2 != null && l2.getLockDate() > 0);

        // actionLock stays -1 when the target is unlocked and the current label is unlocked too. A
        // locked target locks the note now, with 0. Moving out of a locked label restores the
        // note's own earlier lock date with 1, or clears the lock with 0.
        int actionLock = -1;
        if (label.getLockDate() > 0) {
            currentNote.setLockDate(System.currentTimeMillis());
            actionLock = 0;
        } else if (!currentNote.isLabelLocked()) {
            actionLock = -1;
        } else {
            if (!originalNote.isLabelLocked() && originalNote.getLockDate() > 0) {
                currentNote.setLockDate(originalNote.getLockDate());
                actionLock = 1;
            } else {
                currentNote.setLockDate(0);
                actionLock = 0;
            }
        }

        // Only a valid note is written to the database and widgets. The in-memory label id and
        // lock flag are updated in every case, and the header is refreshed on the UI thread.
        if (currentNote.isValid()) {
            List<Note> notes = Arrays.asList(currentNote);
            LabelDao.getInstance().updateNotesLabel(notes, label, actionLock);
            NoteSecurity.updateNoteLocks(this, Arrays.asList(currentNote));
            WidgetIntents.notifyListWidgetUpdate(this);
        }
        currentNote.setLabelId(label.getId());
        currentNote.setLabelLocked(label.getLockDate() > 0);
        ToastUtils.show(this, R.string.move_success);
        runOnUiThread(() -> refreshLabels());
    }

    private void refreshLabels() {
        noteHead.bindLock(currentNote);
        noteHead.bindLabelId(currentNote);
    }

    private void onLabelPopupDismissed() {
        if (noteHead != null) {
            noteHead.setLabelSelected(false);
        }
    }

    private void openSearchDelayed() {
        toggleSearchBar(true, true);
    }

    @Override
    public void onClick(View v) {
        // Option handlers are tried first, then toolbar handlers. Each returns true for any id it
        // owns, so the switch below sees only ids neither of them handles.
        if (onOptionMenuClick(v.getId(), v)) {
            return;
        }
        if (onToolbarMenuClick(v.getId(), v)) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.edit_emoji:
                handleInputStyleClick(editEmoji);
                break;
            
            case R.id.edit_font_size:
                onSelectedView2(editFontSize);
                break;
            
            case R.id.font_size:
                onSelectedView2(fontSizeText);
                break;
            
            case R.id.font_bg_color:
                onSelectedView2(fontBgColor);
                break;
            
            case R.id.font_color:
                onSelectedView2(fontColor);
                break;
            
            case R.id.edit_font_type:
                onSelectedView2(editFontType);
                break;
            
            case R.id.edit_typeface:
                onSelectedView2(editTypeface);
                break;
            
            case R.id.edit_font_color:
                onSelectedView2(editFontColor);
                break;
            
            case R.id.menu_more:
                // Title and content are copied into currentNote before the menu opens, so the
                // dialog works with the text as it is now. The add entries are hidden in read mode
                // or when no text style is active.
                if (ClickThrottle.isValidClick()) {
                    hideInputPanels();
                    currentNote.setTitle(editorController.getTitle());
                    currentNote.setData(editorController.getContentText());
                    boolean hideAdd = editorController.isReadMode() || inputStyleLayout.getFontStyle() == FontStyle.NONE;
                    MoreMenuDialog.newInstance(currentNote, editorController.isReadMode(), !hideAdd).show(getSupportFragmentManager(), "DialogEditMenuMore");
                }
                
                break;
            
            case R.id.menu_save:
                // While searching, this button shows a back arrow and closes search. Otherwise it
                // is a throttled save-and-exit that also bypasses the panel check in saveAndExit.
                if (isSearchVisible()) {
                    toggleSearchBar(false, false);
                } else if (ClickThrottle.isValidClick()) {
                    saveAndExit(true);
                }
                break;
        }
    }

    private void loadFromIntent(Intent intent) {
        String action = intent.getAction();
        Note note = null;
        
        if ("ACTION_CREATE".equals(action)) {//创建
            // A missing folder falls back to ALL_NOTE. A folder of type 4 marks the new note as
            // favorite, createMode 2 starts a checklist, and openOnDraw replaces any data with the
            // doodle image because it is applied last.
            Label label = intent.getParcelableExtra("folder");
            if (label == null) {
                label = Label.ALL_NOTE;
            }
            note = NoteActions.createNote(label);
            note.setLabelLocked(label.getLockDate() > 0);
            long showDate = intent.getLongExtra("showDate", 0);
            if (showDate > 0) {
                note.setShowDate(showDate);
            }
            
            if (label.getType() == 4) {
                note.setFavoriteDate(System.currentTimeMillis());
            }
            int createMode = intent.getIntExtra("createMode", 1);
            if (createMode == 2) {
                List<DataEntity> data = DataEntityFactory.createCheckList();
                note.setData(NoteRawJsonUtil.toJson(data));
            }
            if (intent.getBooleanExtra("openOnDraw", false)) {
                ImageEntity imageEntity = intent.getParcelableExtra("doodle_data");
                note.setData(NoteRawJsonUtil.toJson(DataEntityFactory.createImageList(imageEntity)));
            }
        } else if (Intent.ACTION_SEND.equals(action)) {
            // A null MIME type becomes an empty string so the prefix checks below cannot throw.
            // Plain text becomes a text note, and a null EXTRA_TEXT yields an empty one.
            String type = intent.getType();
            if (type == null) {
                type = "";
            }
            
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text == null) {
                    text = "";
                }
                List<DataEntity> data = DataEntityFactory.createTextList(text);
                note = NoteActions.newAllNote();
                note.setData(NoteRawJsonUtil.toJson(data));
            } else if (type.startsWith("image/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    loadImageList(intent, ListUtils.asList(uri));
                    return;
                }
            } else if (type.startsWith("video/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    loadVideoList(intent, ListUtils.asList(uri));
                    return;
                }
            } else {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    loadSingleAttachment(intent, uri);
                    return;
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            String type = intent.getType();
            if (type == null) {
                type = "";
            }
            // Multiple shares are handled for image and video types only; any other type falls
            // through to a blank note.
            if (type.startsWith("image/")) {
                loadImageList(intent, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                return;
            } else if (type.startsWith("video/")) {
                loadVideoList(intent, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                return;
            }
        }
        
        loadNote(note == null ? NoteActions.newAllNote() : note, intent, true);
    }
    
    private void dispatchIntent(Intent intent) {
        // The auto-saver is reset to a Long.MIN_VALUE note id and given the raw intent before a
        // null intent is replaced by a plain create intent in mode 1.
        autoSaver.setNoteId(Long.MIN_VALUE);
        autoSaver.setIntent(intent);

        if (intent == null) {
            intent = createIntent(this, Label.ALL_NOTE, 1);
        }
        
        String action = intent.getAction();
        Logger2.d("myout", "action = " + action);
        // ACTION_EDIT loads from the database; every other action, including ACTION_CREATE and the
        // share actions, goes through loadFromIntent.
        if ("ACTION_EDIT".equals(action)) {
            loadExistingNote(intent);
        } else {
            loadFromIntent(intent);
        }
    }
    
    private void loadExistingNote(Intent intent) {
        // The spinner stays up until onNoteLoaded or bindNote hides it. The cover from the intent
        // extras is painted right away, before the background read completes.
        showLoading(true);
        long noteId = intent.getLongExtra("noteId", -1);
        loadCover(intent.getIntExtra("noteCoverId", -1), intent.getStringExtra("noteCoverPath"));
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The first label returned for the note becomes its label, and the typeface is
                // loaded on this thread. A null note goes to onNoteLoaded unchanged.
                Note note = NoteDao.getInstance().getNoteById(noteId);
                if (note != null) {
                    List<Label> labels = LabelDao.getInstance().getLabelsByNote(note.getId());
                    if (!labels.isEmpty()) {
                        Label label = labels.get(0);
                        note.setLabelId(label.getId());
                        note.setLabelLocked(label.getLockDate() > 0);
                    }
                    Typeface tf = FontManager.getInstance().loadTypeface(NoteEditActivity.this, note.getFontName());
                    note.setTypeface(tf);
                }
                runOnUiThread(() -> onNoteLoaded(intent, note, noteId));
            }
        });
    }

    private BackgroundItem loadCover(int id, String path) {
        // An item found by id is applied; otherwise the path is tried, and applyCover falls back
        // to the default cover when no file exists there. The item, or null, is returned so
        // bindNote can decide whether to scan media.
        BackgroundItem item = BackgroundItem.findById(id);
        if (item != null) {
            applyCover(item, null, false);
        } else {
            applyCover(null, path, false);
        }
        return item;
    }
    
    private void loadImageList(Intent intent, List<Uri> uriList) {
        // The default cover is painted before the copy starts. URIs whose copy yields no existing
        // file are skipped; for example 3 shared images with 1 failed copy give a note with 2
        // images. A null list or zero successful copies leaves the note blank.
        Note note = NoteActions.newAllNote();
        loadCover(note.getCoverId(), note.getCoverPath());
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (uriList != null) {
                    List<String> paths = new ArrayList<>(uriList.size());
                    for (Uri uri : uriList) {
                        String path = ImageUriCopier.copyImageFromUri(getApplicationContext(), uri);
                        if (FileUtils.exists(path)) {
                            paths.add(path);
                        }
                    }
                    if (!paths.isEmpty()) {
                        List<DataEntity> entities = DataEntityFactory.createImagePathList(paths);
                        note.setData(NoteRawJsonUtil.toJson(entities));
                    }
                }
                runOnUiThread(() -> loadNote(note, intent, true));
            }
        });
    }

    private void loadVideoList(Intent intent, List<Uri> uriList) {
        // Same flow as loadImageList: videos the importer cannot read are dropped, and a note with
        // no readable video stays blank.
        Note note = NoteActions.newAllNote();
        loadCover(note.getCoverId(), note.getCoverPath());
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (uriList != null) {
                    List<VideoEntity> list = new ArrayList<>(uriList.size());
                    for (Uri uri : uriList) {
                        VideoEntity videoEntity = VideoUriImporter.importVideo(getApplicationContext(), uri);
                        if (videoEntity != null) {
                            list.add(videoEntity);
                        }
                    }
                    if (!list.isEmpty()) {
                        List<DataEntity> entities = DataEntityFactory.createVideoEntityList(list);
                        note.setData(NoteRawJsonUtil.toJson(entities));
                    }
                }
                runOnUiThread(() -> loadNote(note, intent, true));
            }
        });
    }

    private void loadSingleAttachment(Intent intent, Uri uri) {
        // The single shared file is copied and wrapped as one file entity on the IO executor
        // before loadNote runs on the UI thread.
        Note note = NoteActions.newAllNote();
        loadCover(note.getCoverId(), note.getCoverPath());
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<DataEntity> list = DataEntityFactory.createFileList(FileImporter.copyFileFromUri(getApplicationContext(), uri));
                note.setData(NoteRawJsonUtil.toJson(list));
                runOnUiThread(() -> loadNote(note, intent, true));
            }
        });
    }
    
    public void showLoading(boolean show) {
        // Calls from a worker thread re-post themselves on the main thread, so only the main
        // thread changes the view.
        if (ExecutorPools.isMainThread()) {
            loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showLoading(show);
                }
            });
        }
    }

    public boolean onToolbarMenuClick(int viewId, View anchorView) {
        // Every id this method owns returns true, even when the click is throttled or
        // saveCursorPosition fails. In that case nothing opens, but onClick still stops
        // dispatching.
        if (viewId == R.id.add_record) {
            if (ClickThrottle.isValidClick()) {
                editorController.dismissKeyboardIfShown();
                hideInputPanels();
                // The record dialog opens only if the presenter could save the cursor position,
                // since the audio is inserted at that position later.
                if (!editorController.saveCursorPosition()) {
                    return true;
                }
                new RecordDialog().show(getSupportFragmentManager(), "DialogRecord");
            }
            return true;
        }

        if (viewId == R.id.add_attachment) {
            if (ClickThrottle.isValidClick()) {
                hideInputPanels();
                FontStyle editorStyle = inputStyleLayout.getFontStyle();
                boolean hasFont = editorStyle != FontStyle.NONE;
                // The insert dialog receives two flags: whether a text style is active, and
                // whether that style is something other than TITLE.
                NoteDialogs.showEditorInsertDialog(this, hasFont, hasFont && editorStyle != FontStyle.TITLE, this);
            }
            return true;
        }

        if (viewId == R.id.add_doodle) {
            if (ClickThrottle.isValidClick()) {
                hideInputPanels();
                openDoodle(null);
            }
            return true;
        }

        if (viewId == R.id.add_camera) {
            if (!editorController.saveCursorPosition()) {
                return true;
            }
            AppUtils.openCamera(this, 11002);
            return true;
        }

        if (viewId == R.id.add_image) {
            // The image and video pickers are launched from postRunnable, not directly, and still
            // need the cursor position saved first.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!editorController.saveCursorPosition()) {
                        return;
                    }
                    MediaPickerActivity.start(NoteEditActivity.this, Media.TYPE_IMAGE, true, 11003);
                }
            });
            return true;
        }

        if (viewId == R.id.add_video) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!editorController.saveCursorPosition()) {
                        return;
                    }
                    MediaPickerActivity.start(NoteEditActivity.this, Media.TYPE_VIDEO, false, 11004);
                }
            });
            return true;
        }

        if (viewId == R.id.add_file) {
            if (!editorController.saveCursorPosition()) {
                return true;
            }
            // The file picker accepts any MIME type, and its result returns under request 11001.
            AppUtils.pickFile(this, "*/*", 11001);
            return true;
        }

        if (viewId == R.id.list_for_check) {
            editorController.toggleCheckList();
            return true;
        }

        if (viewId == R.id.list_for_point) {
            editorController.applyFormat(ListType.POINT);
            return true;
        }

        if (viewId == R.id.list_for_number) {
            editorController.applyFormat(ListType.NUMBER);
            return true;
        }

        if (viewId == R.id.add_indent) {
            editorController.changeIndent(true);
            return true;
        }

        if (viewId == R.id.remove_indent) {
            editorController.changeIndent(false);
            return true;
        }

        if (viewId == R.id.align_left) {
            // The typeface popup's alignment marker is updated only when the presenter accepts the
            // new alignment.
            if (editorController.setParagraphAlign(TextAlignment.ALIGN_LEFT)) {
                typefacePopup.updateAlignment(TextAlignment.ALIGN_LEFT);
            }
            return true;
        }

        if (viewId == R.id.align_center) {
            if (editorController.setParagraphAlign(TextAlignment.ALIGN_CENTER)) {
                typefacePopup.updateAlignment(TextAlignment.ALIGN_CENTER);
            }
            return true;
        }

        if (viewId == R.id.align_right) {
            if (editorController.setParagraphAlign(TextAlignment.ALIGN_RIGHT)) {
                typefacePopup.updateAlignment(TextAlignment.ALIGN_RIGHT);
            }
            return true;
        }

        if (viewId == R.id.add_links) {
            if (ClickThrottle.isValidClick()) {
                hideInputPanels();
                InsertLinkDialog.newInstance().show(getSupportFragmentManager(), "DialogInsertLinks");
            }
            return true;
        }

        if (viewId == R.id.add_divider) {
            editorController.insertDivider();
            return true;
        }

        return false;
    }

    public void onInputStyleVisibilityChanged(InputStyleLayout layout, boolean shown) {
        // When the panel is shown, the material badge is hidden and the status bar takes the panel
        // color. Hiding the panel clears the emoji selection. Popups are moved in a post so they
        // use bottomLayout's new height.
        applyBackgroundColor(editorController.getTextColor(), shown, layout.getBackgroundColor());
        materialBg.setVisibility(shown ? View.GONE : View.VISIBLE);
        if (!shown) {
            clearEmojiSelection();
        }
        materialBg.post(() -> relayoutPopups());
    }

    public boolean onOptionMenuClick(int viewId, View anchorView) {
        if (viewId == R.id.open_search) {
            // With empty content, search opens after a 200 ms delay; otherwise it opens at once.
            // Both paths request the keyboard.
            if (EditorUtils.isEmptyContent(editorController.getSearchController())) {
                DelayedExecutor.getInstance().postDelayed(() -> openSearchDelayed(), 200);
            } else {
                toggleSearchBar(true, true);
            }
            return true;
        }

        if (viewId == R.id.search_previous) {
            editorController.showPreviousMatch();
            return true;
        }

        if (viewId == R.id.search_next) {
            editorController.showNextMatch();
            return true;
        }

        if (viewId == R.id.search_clear) {
            searchEdit.setText("");
            return true;
        }

        if (viewId == R.id.do_redo) {
            editorController.redo();
            return true;
        }

        if (viewId == R.id.do_undo) {
            editorController.undo();
            return true;
        }

        if (viewId == R.id.edit_label) {
            if (ClickThrottle.isValidClick()) {
                editorController.dismissEditorFocus();
                ExecutorPools.getIoExecutor().execute(() -> loadLabelsAndShow());
            }
            return true;
        }

        if (viewId == R.id.add_reminder) {
            // Reminder, copy, shortcut, archive and widget actions all save first with
            // saveThen(false, ...). Results 0 and 3 show the empty-note toast instead of the
            // action.
            autoSaver.saveThen(false, new ToolbarListener.ResultListener() {
                @Override
                public void onResult(int result) {
                    if (result == 0 || result == 3) {
                        ToastUtils.show(NoteEditActivity.this, R.string.note_all_list_empty);
                    } else {
                        ReminderDialog.newInstanceForNote(currentNote).show(getSupportFragmentManager(), "DialogReminder");
                    }
                }
            });
            return true;
        }

        if (viewId == R.id.copy_note) {
            autoSaver.saveThen(false, new ToolbarListener.ResultListener() {
                // After saving, the note is synced in the background, and the result is handed to
                // copy on both currentNote and originalNote so the two stay in step.
                private void copyTo(Note note) {
                    currentNote.copy(note);
                    originalNote.copy(note);
                }
                
                @Override
                public void onResult(int result) {
                    if (result == 0 || result == 3) {
                        ToastUtils.show(NoteEditActivity.this, R.string.note_all_list_empty);
                    } else {
                        NoteActions.syncNoteAsync(NoteEditActivity.this, currentNote, false, note -> copyTo(note));
                    }
                }
            });
            return true;
        }

        if (viewId == R.id.add_shortcut) {
            autoSaver.saveThen(false, new ToolbarListener.ResultListener() {
                @Override
                public void onResult(int result) {
                    if (result == 0 || result == 3) {
                        ToastUtils.show(NoteEditActivity.this, R.string.note_all_list_empty);
                    } else {
                        ShortcutUtil.addNoteShortcut(NoteEditActivity.this, currentNote);
                    }
                }
            });
            return true;
        }

        if (viewId == R.id.open_background) {
            hideInputPanels();
            NoteBgDialog.newInstanceForNote(currentNote).show(getSupportFragmentManager(), "DialogNoteBg");
            return true;
        }

        if (viewId == R.id.open_details) {
            if (ClickThrottle.isValidClick()) {
                NoteDetailDialog.newInstance(currentNote, editorController.getWordInfo()).show(getSupportFragmentManager(), "DialogDetails");
            }
            return true;
        }

        if (viewId == R.id.delete_note) {
            NoteDialogs.showNoteActionDialog(this, 0);
            return true;
        }

        if (viewId == R.id.archive_note) {
            autoSaver.saveThen(false, new ToolbarListener.ResultListener() {
                @Override
                public void onResult(int result) {
                    if (result == 0 || result == 3) {
                        ToastUtils.show(NoteEditActivity.this, R.string.note_all_list_empty);
                    } else {
                        // An archived note offers unarchive (action 2) and any other offers
                        // archive (action 1). performNoteAction carries out the confirmed choice.
                        int action = currentNote.getArchiveDate() > 0 ? 2 : 1;
                        NoteDialogs.showNoteActionDialog(NoteEditActivity.this, action);
                    }
                }
            });
            return true;
        }

        if (viewId == R.id.favorite_note) {
            // Favorite and pin change only the in-memory note and the header; the change is
            // persisted by a later save.
            currentNote.setFavoriteDate(currentNote.getFavoriteDate() > 0 ? 0L : System.currentTimeMillis());
            ToastUtils.show(NoteEditActivity.this, currentNote.getFavoriteDate() > 0 ? R.string.favorite_successfully : R.string.cancel_favorite);
            return true;
        }

        if (viewId == R.id.pin_note) {
            long pinDate = currentNote.getPinDate();
            int msgId = R.string.pinned_successfully;
            if (pinDate > 0) {
                currentNote.setPinDate(0);
                msgId = R.string.unpinned_successfully;
            } else {
                currentNote.setPinDate(System.currentTimeMillis());
            }
            ToastUtils.show(NoteEditActivity.this, msgId);
            noteHead.bindPin(currentNote);
            noteHead.refreshLabelWidth();
            return true;
        }

        if (viewId == R.id.lock_note) {
            // Unlocking clears the lock at once. Locking without a password first opens
            // LockVerifyActivity under request 11005, and onActivityResult applies the lock. In
            // each lock change, originalNote is given the same lock date as currentNote.
            if (currentNote.getLockDate() > 0) {
                NoteActions.setNoteLocked(this, currentNote, false);
                originalNote.setLockDate(0);
            } else if (!SecurityUtils.isPasswordSet()) {
                LockVerifyActivity.start(this, 11005);
            } else {
                NoteActions.setNoteLocked(this, currentNote, true);
                originalNote.setLockDate(currentNote.getLockDate());
            }
            noteHead.bindLock(currentNote);
            noteHead.refreshLabelWidth();
            return true;
        }

        if (viewId == R.id.read_mode) {
            // Read mode is toggled in the presenter and the bottom bar is hidden or shown to
            // match.
            editorController.setReadMode(!editorController.isReadMode());
            updateBottomBarVisibility();
            ToastUtils.show(this, editorController.isReadMode() ? R.string.reading_tips_on : R.string.reading_tips_off);
            return true;
        }

        if (viewId == R.id.add_widget) {
            autoSaver.saveThen(false, new ToolbarListener.ResultListener() {
                @Override
                public void onResult(int result) {
                    if (result == 0 || result == 3) {
                        ToastUtils.show(NoteEditActivity.this, R.string.note_all_list_empty);
                    } else {
                        WidgetActivity.startWithNote(NoteEditActivity.this, currentNote.getId());
                    }
                }
            });
            return true;
        }

        if (viewId == R.id.open_send_menu) {
            // Title and content are synced into currentNote, and the entities are checked for
            // images, videos and audio, so the send menu can offer only the formats present.
            if (ClickThrottle.isValidClick()) {
                editorController.dismissEditorFocus();
                hideInputPanels();
                currentNote.setTitle(editorController.getTitle());
                currentNote.setData(editorController.getContentText());
                List<DataEntity> entities = editorController.getEntitiesForSave();
                boolean hasImage = !EntityFilter.filterImages(entities).isEmpty();
                boolean hasVideo = !EntityFilter.filterVideos(entities).isEmpty();
                boolean hasAudio = !EntityFilter.filterAudio(entities).isEmpty();
                SendAsMenu menu = new SendAsMenu(this, hasImage, hasVideo, hasAudio);
                menu.show(anchorView);
            }
            return true;
        }

        if (viewId == R.id.menu_send_as_text) {
            // Each send option works on the presenter's current save entities or on currentNote;
            // only the picture option passes the presenter itself.
            NoteSharer.shareFiles(this, currentNote, editorController.getEntitiesForSave());
            return true;
        }

        if (viewId == R.id.menu_send_as_image) {
            NoteSharer.shareImages(this, editorController.getEntitiesForSave());
            return true;
        }

        if (viewId == R.id.menu_send_as_video) {
            NoteSharer.shareVideos(this, editorController.getEntitiesForSave());
            return true;
        }

        if (viewId == R.id.menu_send_as_audio) {
            NoteSharer.shareAudio(this, editorController.getEntitiesForSave());
            return true;
        }

        if (viewId == R.id.menu_send_as_picture) {
            NoteSharer.shareAsPng(this, editorController, currentNote);
            return true;
        }

        if (viewId == R.id.menu_send_as_pdf) {
            NoteSharer.sharePdf(this, currentNote);
            return true;
        }

        if (viewId == R.id.open_export_menu) {
            // Title and content are synced before the export dialog opens, because the export
            // items read currentNote.
            currentNote.setTitle(editorController.getTitle());
            currentNote.setData(editorController.getContentText());
            ExportMenuDialog.newInstance().show(getSupportFragmentManager(), "DialogEditMenuExport");
            return true;
        }

        if (viewId == R.id.menu_export_pdf) {
            NoteExportActions.exportPdf(this, currentNote);
            return true;
        }

        if (viewId == R.id.menu_export_txt) {
            // Text export runs from postRunnable, while the PDF and image exports run directly.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    NoteExportActions.exportText(NoteEditActivity.this, editorController, currentNote);
                }
            });
            return true;
        }

        if (viewId == R.id.menu_export_image) {
            NoteExportActions.exportImage(this, editorController, currentNote);
            return true;
        }
        
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes search. Otherwise a throttled saveAndExit(false) either closes the
        // input panel or saves and exits.
        if (isSearchVisible()) {//有搜索栏时先关闭搜索栏
            toggleSearchBar(false, false);
        } else {//保存并退出
            if (ClickThrottle.isValidClick()) {
                saveAndExit(false);
            }
        }
    }
    
    private void saveAndExit(boolean msgClick) {
        // The save button (msgClick true) always saves. For back, a visible panel takes the press:
        // the first back hides the panel, and a second back saves, then finishOrReturn exits.
        if (msgClick || !hideInputPanels()) {
            autoSaver.setSaveEnabled(true);
            autoSaver.saveThen(true, this::finishOrReturn);
        }
    }

    private void finishOrReturn(int result) {
        // The save result is ignored; the screen exits whatever saveThen reports.
        exitToMain();
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When an editor field gains focus, the banner is shown if the panel has height and emoji
        // is not selected, a pending newNoteFlag hides the keyboard after 200 ms, and an open
        // search bar is closed.
        if (hasFocus) {
            if (inputStyleLayout.getHeight() > 0 && !isEmojiSelected()) {
                AppUtils.setVisibility(editorBanner, View.VISIBLE);
            }
            if (newNoteFlag) {
                newNoteFlag = false;
                editorController.hideKeyboardDelayed(200);
            }
            if (isSearchVisible()) {//获得焦点后关闭搜索栏
                toggleSearchBar(false, false);
            }
        }
        
        if (toolbarHelper != null) {
            toolbarHelper.onFocusChange(v);
        }
    }

    private void handleInputStyleClick(View view) {
        // The emoji button toggles. If it was selected it is cleared and the keyboard is hidden;
        // if not, it becomes selected, the panel opens and editor focus is dropped. The panel is
        // switched to the emoji page whenever this is the emoji button.
        clearTextStyleSelection();
        if (view.isSelected()) {
            clearEmojiSelection();
        } else {
            editEmoji.setSelected(view == editEmoji);
        }
        
        if (view.isSelected()) {
            inputStyleLayout.show(false);
            editorController.dismissEditorFocus();
        } else {
            editorController.hideKeyboard();
        }
        if (view == editEmoji) {
            inputStyleLayout.setPanel(InputStyleLayout.InputPanel.EMOJI);
        }
    }

    private void clearEmojiSelection() {
        editEmoji.setSelected(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.d("myout", "Load Mode: onNewIntent");
        if (intent != null) {
            // changed is true only when the new intent edits the same note id that is already
            // open; it becomes !changed for saveThen's first argument.
            boolean changed;
            String action = intent.getAction();
            if ("ACTION_EDIT".equals(action) && intent.getLongExtra("noteId", -1) > 0 && currentNote.getId() == intent.getLongExtra("noteId", -1)) {
                changed = true;
            } else {
                changed = false;
            }

            // Before the new note is loaded, every popup, panel, keyboard, selection, action mode,
            // tip, recording and tagged dialog from the current note is closed.
            dismissPopupsExcept(null);//关闭现有的popup
            hideInputPanels();//隐藏emoji等输入层
            editorController.dismissKeyboardIfShown();//隐藏输入法键盘
            SelectionManager.getInstance().clear();
            ActionMode.finishActionMode(this);
            TipsManager.dismissAll();
            //录音
            Fragment recordFragment = getSupportFragmentManager().findFragmentByTag("DialogRecord");
            if (recordFragment instanceof RecordDialog) {
                ((RecordDialog) recordFragment).closeDialog(true);
            }
            //背景弹窗
            DialogHelper.dismissDialogByTag(this, "DialogNoteBg");
            //内容详情弹窗
            DialogHelper.dismissDialogByTag(this, "DialogDetails");
            //链接输入弹窗
            DialogHelper.dismissDialogByTag(this, "DialogInsertLinks");
            //提醒弹窗
            DialogHelper.dismissDialogByTag(this, "DialogReminder");
            //日期设置弹窗
            DialogHelper.dismissDialogByTag(this, "DialogDateEdit");
            //更多弹窗
            DialogHelper.dismissDialogByTag(this, "DialogEditMenuMore");
            //导出弹窗
            DialogHelper.dismissDialogByTag(this, "DialogEditMenuExport");
            // Each open ThemedDialog is dismissed while iterating over a copy, so changes to
            // selectedItems during dismiss() do not affect the loop.
            if (!selectedItems.isEmpty()) {
                List<ThemedDialog> dialogList = new ArrayList<>(selectedItems);
                for (ThemedDialog dialog : dialogList) {
                    dialog.dismiss();
                }
            }
            if (labelPopup != null) {
                if (labelPopup.isShowing()) {
                    labelPopup.dismiss();
                }
                labelPopup = null;
            }

            //当前便签id>=0时先保存
            if (currentNote.getId() >= 0) {
                autoSaver.saveThen(!changed, new ToolbarListener.ResultListener() {
                    @Override
                    public void onResult(int result) {
                        dispatchIntent(intent);
                    }
                });
            } else {
                dispatchIntent(intent);
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both notes go into CacheStore rather than the Bundle, under the keys initView reads back
        // when it restores.
        super.onSaveInstanceState(outState);

        if (editorController != null) {
            editorController.saveState(outState);
        }
        CacheStore.put("NoteEditActivity_note_original", originalNote);
        CacheStore.put("NoteEditActivity_note", currentNote);
    }
    
    @Override
    protected void onStop() {
        // Focus is cleared before the stop so the editor is not left focused while the screen is
        // in the background.
        StyleEditorBase presenter = editorController;
        if (presenter != null) {
            presenter.clearFocus(false);
        }
        
        super.onStop();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        // A flagged return from another screen either hides the keyboard when a field is focused,
        // or marks the note as new and restores focus, so that onFocusChange hides the keyboard
        // shortly afterward.
        if (restartFlag) {
            restartFlag = false;
            if (editorController.hasFocusedEditText()) {
                editorController.hideKeyboardOptionally(true);
            } else {
                newNoteFlag = true;
                editorController.restoreFocus();
            }
        }
        if (editorController.hasFocusedEditText()) {
            toolbarHelper.startDetection();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Unsaved changes are queued to save 500 ms after the pause.
        if (autoSaver != null && !autoSaver.isSaved()) {
            autoSaver.scheduleSave(500);
        }
    }
    
    @Override
    protected void onDestroy() {
        // The cover index is reset and the watcher and presenter are released before the base
        // class finishes destruction.
        NoteBgDialog.setCoverIndex(0);
        if (keyboardWatcher != null) {
            keyboardWatcher.unregister(this);
            keyboardWatcher.dismiss();
        }
        if (editorController != null) {
            editorController.release();
        }
        super.onDestroy();
    }
    
    @Override
    public void onKeyboardChanged(int keyboardHeight, int screenHeight) {
        // Ignored while the bottom bar is hidden, that is, in read mode or search mode.
        if (!ViewUtils.isVisible(bottomLayout)) {
            return;
        }
        // When the keyboard shows, the panel is given the keyboard's height, for example 800 px,
        // so switching to emoji keeps the layout still. When it hides, the panel closes unless
        // emoji is selected, because then the emoji page is taking the keyboard's place.
        if (keyboardHeight > 0) {
            clearEmojiSelection();
            AppUtils.setVisibility(editorBanner, View.VISIBLE);
            
            AppUtils.setViewHeight(inputStyleLayout, keyboardHeight);
            inputStyleLayout.show(true);
        } else {
            if (!isEmojiSelected()) {
                inputStyleLayout.hide();
            }
        }
    }

    public void onInputAlphaChanged(View v, int alpha) {
        // The same alpha value becomes the panel's style flag and the presenter's headline level.
        inputStyleLayout.setStyleFlag(alpha);
        editorController.applyHeadline(alpha);
    }

    public void cropImage(DataEntity entity) {
        // restartFlag records whether the keyboard was up, so onRestart can restore it after crop
        // (request 11007) returns.
        restartFlag = keyboardWatcher.isKeyboardShowing();
        CropActivity.start(this, entity.getMediaPath(), 11007);
    }

    public void openDoodle(DataEntity entity) {
        // An existing image opens for editing under 11009. A new doodle needs the cursor saved
        // first and uses 11008.
        if (entity != null) {
            restartFlag = keyboardWatcher.isKeyboardShowing();
            DoodleActivity.start(this, new ImageEntity(entity), 11009);
        } else {
            if (!editorController.saveCursorPosition()) {
                return;
            }
            restartFlag = keyboardWatcher.isKeyboardShowing();
            DoodleActivity.start(this, null, 11008);
        }
    }

    public void applyCover(BackgroundItem item, String path, boolean save) {
        // With no item, an existing path becomes a custom cover: id -1, black text, and every
        // other layer cleared. A missing file falls back to ThemeCatalog.defaultType. The save
        // flag is passed as false by loadCover and refreshCoverIfMatches.
        if (item == null) {
            if (FileUtils.exists(path)) {// 自定义图片背景
                currentNote.setCoverId(-1);
                currentNote.setCoverPath(path != null ? path : "");

                applyTextColor(Color.BLACK);
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
                frameBg.setBackground(null);
                materialBg.setImageDrawable(null);
                mainBgSub.setImageDrawable(null);

                ImageLoader.loadImage(mainBg, path);
                editorLayout.setPadding(0, 0, 0, 0);
            } else {//加载默认背景
                item = ThemeCatalog.defaultType;
                applyCoverStyle(item);
            }
        } else {
            applyCoverStyle(item);
        }
        if (save) {
            autoSaver.saveNow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Panels and popups are closed on a configuration change instead of being kept, and the
        // header then handles the new configuration itself.
        hideInputPanels();
        dismissPopupsExcept(null);//关闭所有弹窗
        
        if (noteHead != null) {
            noteHead.onConfigurationChanged(newConfig);
        }
    }
    
    @Override
    public void onChanged(ThemeConfig config) {
        if (inputStyleLayout != null) {
            inputStyleLayout.applyTheme(config);
        }
        if (typefacePopup != null) {
            typefacePopup.applyTheme(config);
        }
        if (fontTypePopup != null) {
            fontTypePopup.applyTheme(config);
        }
        if (fontColorPopup != null) {
            fontColorPopup.applyTheme(config);
        }
        if (bgColorPopup != null) {
            bgColorPopup.applyTheme(config);
        }
        if (fontSizePopup != null) {
            fontSizePopup.applyTheme(config);
        }
        if (editorBanner != null) {
            editorBanner.setBackgroundResource(config.isDark() ? R.drawable.note_edit_bottom_bg : R.drawable.note_edit_bottom_bg_b);
        }
        if (textStyleLayout != null) {
            textStyleLayout.applyTheme(config);
        }
        if (editorBannerNormal != null) {
            ThemeManager.getInstance().applyTheme(editorBannerNormal, config, new SkinCallback() {
                @Override
                public boolean applyTheme(ThemeConfig config, Object skinTag, View view) {
                    // Only views tagged EditBannerBtn are handled, each tinted with a state list
                    // built from theme-dependent icon and mask colors and the theme tint. For a
                    // TextView, index 2 of getCompoundDrawables is the right-side drawable.
                    // Returning true marks the view as handled.
                    if ("EditBannerBtn".equals(skinTag)) {
                        int iconColor = config.isDark() ? 0x8A000000 : 0xFFD2D2D3;
                        int tintColor = config.getTintColor();
                        int maskColor = config.isDark() ? 0x40000000 : 0x40FFFFFF;
                        
                        if (view instanceof ImageView) {
                            ImageViewCompat.setImageTintList(((ImageView) view), DrawableUtils.createColorStateList(iconColor, tintColor, maskColor));
                        } else if (view instanceof TextView) {
                            ((TextView) view).setTextColor(DrawableUtils.createColorStateList(iconColor, tintColor, maskColor));
                            Drawable[] drawables = ((TextView) view).getCompoundDrawables();
                            if (drawables[2] != null) {
                                DrawableCompat.setTintList(drawables[2], DrawableUtils.createColorStateList(iconColor, tintColor, maskColor));
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }
    
    public void onFontBgColorSelected(View v, int color) {
        // The new highlight color is applied to the text and shown in both the text-style row and
        // the typeface popup, so both stay in step.
        editorController.setFontBackgroundColor(color);
        textStyleLayout.applyFontBgColor(color);
        typefacePopup.applyFontBgColor(color);
    }
    
    public void clearTextStyleSelection() {
        // Clears all seven style buttons, three in the text-style row and four in the banner.
        fontBgColor.setSelected(false);
        fontColor.setSelected(false);
        fontSizeText.setSelected(false);
        
        editFontSize.setSelected(false);
        editTypeface.setSelected(false);
        editFontType.setSelected(false);
        editFontColor.setSelected(false);
    }

    public void onFontColorSelected(View v, int color) {
        editorController.setFontColor(color);
    }

    public void onFontSizeSelected(View v, int textSize) {
        // Both size labels are updated directly, because the presenter's style callback may not
        // run for this change.
        editorController.setFontSize(textSize);
        editFontSize.setText(String.valueOf(textSize));
        fontSizeText.setText(String.valueOf(textSize));
    }

    public void onTextStyleToggled(View v, int styleType, boolean apply) {
        editorController.applyStyle(styleType, apply);
    }
    
    public void onSelectedView2(View view) {
        // Selection is exclusive across the seven style buttons, and tapping a selected button
        // clears all of them. In both cases showBottomPopup then runs for the tapped view.
        clearEmojiSelection();

        if (view.isSelected()) {//再点一次是取消
            clearTextStyleSelection();
        } else {
            fontBgColor.setSelected(view == fontBgColor);
            fontColor.setSelected(view == fontColor);
            fontSizeText.setSelected(view == fontSizeText);

            editFontSize.setSelected(view == editFontSize);
            editTypeface.setSelected(view == editTypeface);
            editFontType.setSelected(view == editFontType);
            editFontColor.setSelected(view == editFontColor);
        }
        
        showBottomPopup(view);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002) {
            if (resultCode == Activity.RESULT_OK) {
                //相机:保存拍摄的内容
                new ImageCaptureAction(this, editorController).run();
            }
        } else if (requestCode == 11003) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //图片:图片选择结果的内容
                new MediaPickAction(this, editorController, data).run();
            }
        } else if (requestCode == 11004) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //视频
                new MediaInsertAction(this, editorController, data).run();
            }
        } else if (requestCode == 11001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //附件:文件选择后的结果内容
                new FileSelectAction(this, editorController, data).run();
            }
        } else if (requestCode == 11007) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //裁剪:图片裁剪后的结果内容
                new CropResultAction(this, editorController, data).run();
            }
        } else if (requestCode == 11008) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //绘制:新涂鸦的结果内容
                new DoodleResultAction(this, editorController, data).run();
            }
        } else if (requestCode == 11009) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //编辑:已有图片涂鸦后的结果内容
                new ImageEditAction(this, editorController, data).run();
            }
        } else if (requestCode == 11005) {
            // A successful lock setup applies the lock that the lock_note item could not apply
            // before a password existed.
            if (resultCode == Activity.RESULT_OK) {
                NoteActions.setNoteLocked(this, currentNote, true);
                originalNote.setLockDate(currentNote.getLockDate());
                noteHead.bindLock(currentNote);
                noteHead.refreshLabelWidth();
            }
        } else if (requestCode == 11006) {
            // A successful unlock loads the parked note as an edit. A failed one ends the screen
            // only if the result asks to exit. The pending fields are cleared in both cases.
            if (resultCode == Activity.RESULT_OK) { // 密码解锁成功
                if (pendingNote != null && pendingIntent != null) {
                    loadNote(pendingNote, pendingIntent, false);
                }
            } else {
                if (data != null && data.getBooleanExtra("exit", false)) {
                    AndroidUtil.end(this);
                }
            }
            pendingNote = null;
            pendingIntent = null;
        } else if (requestCode == 33333) {
            // A successful result here restarts unlock verification, but only while a note is
            // still parked.
            if (resultCode == Activity.RESULT_OK && pendingNote != null && pendingIntent != null) {
                LockVerifyActivity.start(this, 11006);
            }
        } else {
            // A font name returned under 12001 is posted as a DataChangedEvent with applyDefault
            // true, which onEvent then handles.
            if (requestCode == 12001 && resultCode == Activity.RESULT_OK && data != null) {
                String fontName = data.getStringExtra(FontStoreActivity.EXTRA_FONT_NAME);
                if (!TextUtils.isEmpty(fontName)) {
                    EventBus.getInstance().post(new DataChangedEvent(fontName, true));
                }
            }
        }
    }
    
    @Override
    public void onEvent(Object event) {
        if (event instanceof AlertEvent) {
            onAlertChanged((AlertEvent) event);

        } else if (event instanceof EmojiInsertAction) {
            editorController.insertEmoji(((EmojiInsertAction) event).emoji);

        } else if (event instanceof DeleteImageAction) {
            editorController.removeImage(((DeleteImageAction) event).path);
            autoSaver.scheduleSave(0);

        } else if (event instanceof ReplaceImageAction) {
            ReplaceImageAction action = (ReplaceImageAction) event;
            editorController.replaceImage(action.oldImage, action.newImage);
            autoSaver.scheduleSave(0);

        } else if (event instanceof DeleteVideoAction) {
            editorController.removeVideo(((DeleteVideoAction) event).path);
            autoSaver.scheduleSave(0);

        } else if (event instanceof DataChangedEvent) {
            DataChangedEvent changedEvent = (DataChangedEvent) event;
            String fontName = changedEvent.getFontName();
            boolean applyDefault = changedEvent.isApplyDefault();
            FontManager.getInstance().loadTypefaceAsync(this, fontName, new FontManager.FontCallback() {
                @Override
                public void onLoaded(Typeface tf) {
                    currentNote.setFontName(fontName);
                    editorController.applyTypeface(tf);
                    if (applyDefault) {
                        fontTypePopup.searchFonts(currentNote.getFontName());
                    }
                    autoSaver.saveNow();
                }
            });

        } else if (event instanceof FontRefreshEvent) {
            fontTypePopup.searchFonts(currentNote.getFontName());
        }
    }

    public void onAlertChanged(AlertEvent alertEvent) {
        // Reminder changes for other notes are ignored; only the open note updates its alert date
        // and label.
        if (alertEvent.noteId == currentNote.getId()) {
            currentNote.setAlertDate(alertEvent.alertDate);
            reminderHelper.setRemindTime(currentNote.getAlertDate());
        }
    }

    public void showBgColorPopupFromStyle() {
        // Called from the text-style flow. The typeface popup is left open, and the
        // background-color popup is shown over it with setSuppressDismiss(true), at the same
        // bottom offset as the other popups.
        dismissPopupsExcept(editTypeface);
        int yOffset = bottomLayout.getHeight() + DensityUtils.dp2px(this, 4.0F) + rootLayout.getPaddingBottom();
        if (!bgColorPopup.isShowing()) {
            bgColorPopup.setSuppressDismiss(true);
            bgColorPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
    }
}
