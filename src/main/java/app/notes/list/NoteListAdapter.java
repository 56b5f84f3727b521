/*
 * Shows a list of notes in a RecyclerView as swipeable rows, with delete and lock actions in each
 * row's side menu. Binding builds the title and preview text once per note and keeps it in a
 * shared LruCache keyed by note id. The cache is cleared whenever the list, keyword or layout type
 * changes. Row actions on locked notes first launch a verification screen and remember the note in
 * pendingNote. The result then comes back through handleActivityResult, which finishes the open,
 * trash, unlock or lock action for that note.
 */
package app.notes.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.ItemSideMenuLayout;
import com.prisario.richeditorlibrary.view.NoteItemBackgroundView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.ClickThrottle;
import app.common.ListUtils;
import app.common.StringUtils;
import utils.DensityUtils;
import common.DateFormatUtil;
import utils.LayoutDirectionUtils;
import util.Logger2;

import app.helper.NoteActions;
import app.helper.NoteTextBuilder;
import app.helper.SecurityUtils;

import image.ImageLoader;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import theme.ThemeManager;

import app.util.AppUtils;
import app.util.TextHeightUtils;

import ui.dialog2.NoteDialogs;

public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.NoteViewHolder> {
    /**
     * Replaced by reference in setNotesWithKeyword rather than copied, so changes to the caller's
     * list show up on the next bind.
     */
    protected List<Note> notes = new ArrayList<>();
    /**
     * Shared by every position, since getItemViewType returns this one value: 1 is the details
     * list, 2 the large grid, anything else the normal list.
     */
    protected int viewType;//视图类型
    protected BaseActivity activity;//activity
    protected LayoutInflater inflater;
    protected RecyclerView recyclerView;
    /**
     * Read by every bind and pushed to attached rows by setDragEnabled, so new and recycled rows
     * match the current setting.
     */
    protected boolean dragEnabled = true;//是否可拖动
    /**
     * When non-empty, bindData highlights it in the title, and in the preview for types 1 and 2;
     * it is also passed on when a note is opened.
     */
    protected String keyword;
    protected int themeColor;
    
    /**
     * Captured once at construction and only passed to the today and same-year checks when
     * formatting each row's modified time.
     */
    private final Calendar calendar;
    
    /**
     * Holds what measureHeightOfSize returns for 16sp text and is handed to NoteTextBuilder as its
     * width argument.
     */
    private int maxTextWidth;
    
    /**
     * Capped at 80 entries, and each note can store up to five (title, content, picture, audio,
     * file), so roughly the last 16 fully built notes stay cached.
     */
    private LruCache<String, Object> contentCache = new LruCache<>(80);
    
	/**
	 * Set just before a LockVerifyActivity launch and consumed by handleActivityResult; only one
	 * pending action is tracked, so a second launch replaces the first note.
	 */
	private Note pendingNote;
    public NoteListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        // Read once here, so a theme change after construction does not recolor the reminder icon
        // or reminder time of future binds.
        this.themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        this.maxTextWidth = TextHeightUtils.measureHeightOfSize(DensityUtils.sp2px(activity, 16.0F));
        this.calendar = Calendar.getInstance();
    }


    @Override
    public int getItemCount() {
        // Uses ListUtils.size instead of notes.size(), because setNotes may be given a null list.
        return ListUtils.size(notes);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    protected NoteViewHolder createHolder(View view) {
        return new NoteViewHolder(view);
    }

    public boolean isLockedMode() {
        // Always false here, so the lock layout and verify flows below apply; a subclass can
        // override it to show locked notes' content directly and to lock or unlock without
        // verification.
        return false;
    }
    
    /**
     * Returns true for the four request codes used by the row actions, even when the result was
     * not OK, and false for any other code so the caller can handle it. The pending note is
     * cleared before the switch, so a result can act on a given note at most once. When no note is
     * pending, nothing happens.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Note gateNote = pendingNote;
        pendingNote = null;

        switch (requestCode) {
            // Comes from handleOpen; a successful verification opens the note with the current
            // keyword.
            case 20001: {
                if (resultCode == Activity.RESULT_OK && gateNote != null) {
                    NoteEditActivity.startSearch(activity, gateNote, keyword);
                }
                return true;
            }
            // Comes from handleDelete; after verification the trash dialog is shown for the locked
            // note.
            case 20002: {
                if (resultCode == Activity.RESULT_OK && gateNote != null) {
                    NoteDialogs.showTrashNoteDialog(activity, gateNote);
                }
                return true;
            }
            // Comes from handleLock for an already locked note; the note is unlocked.
            case 20003: {
                if (resultCode == Activity.RESULT_OK && gateNote != null) {
                    NoteActions.setLocked(activity, gateNote, false);
                }
                return true;
            }
            // Comes from handleLock when SecurityUtils reports no password set; the note is locked
            // after the verify screen returns OK.
            case 20004: {
                if (resultCode == Activity.RESULT_OK && gateNote != null) {
                    NoteActions.setLocked(activity, gateNote, true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        holder.bindData(notes.get(position), position);
    }


    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_note_list_details_item, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.layout_note_grid_large_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.layout_note_list_normal_item, parent, false);
        }

        // Goes through the protected createHolder so a subclass can supply its own holder type for
        // the inflated view.
        return createHolder(view);
    }

    /**
     * Only the children currently attached to the RecyclerView are visited; holders in the
     * recycled pool are reset by bindData instead. Each child is wrapped in its own try, so a
     * failure on one row is logged and the loop continues.
     */
    public void closeOtherSwipedItems(int exceptPosition) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            try {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                if (viewHolder instanceof NoteViewHolder) {
                    NoteViewHolder noteViewHolder = (NoteViewHolder) viewHolder;
                    // Compares adapter positions, so a row whose position is unknown (NO_POSITION)
                    // also gets closed.
                    if (viewHolder.getAdapterPosition() != exceptPosition) {
                        // Passing false closes the menu at once rather than after the 500 ms
                        // delay.
                        noteViewHolder.setMenuExpanded(false);
                    }
                }
            } catch (Exception e) {
                Logger2.error("myout", e.toString());
            }
        }
    }

    public void setDragEnabled(boolean enabled) {
        // Stored first so rows bound later pick up the flag in bindData; the loop below applies it
        // to rows already on screen.
        this.dragEnabled = enabled;

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            try {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                if (viewHolder instanceof NoteViewHolder) {
                    NoteViewHolder noteViewHolder = (NoteViewHolder) viewHolder;
                    noteViewHolder.sideMenuLayout.setDragEnabled(enabled);
                }
            } catch (Exception e) {
                Logger2.error("myout", e.toString());
            }
        }
    }

    public void setNotes(List<Note> notes) {
        setNotesWithKeyword(notes, null);
    }

    public void setNotesWithKeyword(List<Note> notes, String keyword) {
        this.notes = notes;
        this.keyword = keyword;
        // Cached text depends on the note, the keyword and the line limit, so any of these
        // changing makes every entry stale.
        contentCache.evictAll();
        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // The preview line limit (3 for type 1, 4 for type 2, 0 otherwise) is part of the cached
        // content, hence the eviction.
        contentCache.evictAll();
        notifyDataSetChanged();
    }

    /**
     * One row: binds a note's text, icons and lock state, and turns taps on the foreground, delete
     * menu and lock menu into actions.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemSideMenuLayout.OnMenuStateListener {

        protected Note currentNote;
        protected int position;
        protected ItemSideMenuLayout sideMenuLayout;
        protected NoteItemBackgroundView mainBg, mainSubBg, subBg;
        protected View contentLayout;
        protected TextView titleView, contentView, modifiedTimeView;
        protected ImageView favoriteIcon, remindIcon;
        protected TextView remindTimeView;
        protected View lockLayout;
        protected TextView lockTitleView, lockDateView;

        protected int textColor;
        protected ImageView lockIcon, audioIcon, fileIcon;
        protected View attachIconLayout;
        protected ImageView firstPictureView;
        protected ImageView multiPictureFlag;
        protected ImageView pinIcon;
        protected View foreground, deleteMenu, lockMenu;

        public NoteViewHolder(View itemView) {
            super(itemView);
            // The inflated root must itself be an ItemSideMenuLayout, or this cast throws for
            // every row.
            sideMenuLayout = (ItemSideMenuLayout) itemView;
            mainBg = itemView.findViewById(R.id.item_main_bg);
            mainSubBg = itemView.findViewById(R.id.item_main_sub_bg);
            subBg = itemView.findViewById(R.id.item_sub_bg);
            contentLayout = itemView.findViewById(R.id.note_item_layout);
            titleView = itemView.findViewById(R.id.item_note_title);
            contentView = itemView.findViewById(R.id.show_content);
            modifiedTimeView = itemView.findViewById(R.id.item_note_modified_time);
            favoriteIcon = itemView.findViewById(R.id.item_note_favorite);
            remindIcon = itemView.findViewById(R.id.item_note_remind_icon);
            audioIcon = itemView.findViewById(R.id.item_note_audio);
            lockIcon = itemView.findViewById(R.id.item_note_lock);
            fileIcon = itemView.findViewById(R.id.item_note_file);
            remindTimeView = itemView.findViewById(R.id.item_note_remind_time);
            attachIconLayout = itemView.findViewById(R.id.attach_icon_list);
            firstPictureView = itemView.findViewById(R.id.item_first_picture);
            multiPictureFlag = itemView.findViewById(R.id.item_multi_picture_flag);
            lockLayout = itemView.findViewById(R.id.note_item_lock_layout);
            lockTitleView = itemView.findViewById(R.id.note_item_lock_title);
            lockDateView = itemView.findViewById(R.id.note_item_lock_date);
            pinIcon = itemView.findViewById(R.id.item_note_pin_icon);
            foreground = itemView.findViewById(R.id.foreground);
            deleteMenu = itemView.findViewById(R.id.swiped_menu_delete);
            lockMenu = itemView.findViewById(R.id.swiped_menu_lock);
            deleteMenu.setOnClickListener(this);
            lockMenu.setOnClickListener(this);
            foreground.setOnClickListener(this);
        }

        @Override
        public void onMenuTouchStart(View view) {
            // Closes every other attached row's menu when this row's menu is touched, so other
            // attached rows do not stay open.
            closeOtherSwipedItems(getAdapterPosition());
        }

        /**
         * Recycled holders keep state from their previous note, so every view touched here is set
         * on each branch, including reset values.
         */
        public void bindData(Note note, int position) {
            currentNote = note;
            this.position = position;
            // Closes any side menu left open by the previous note shown in this recycled holder.
            sideMenuLayout.closeMenu(true);
            sideMenuLayout.setDragEnabled(dragEnabled);
            sideMenuLayout.setOnMenuStateListener(this);
            // Returns the text color chosen for the note's cover; later color choices test it
            // against Color.WHITE to pick light or dark tints.
            textColor = NoteActions.bindCoverViews(activity, note, mainBg, mainSubBg, subBg);

            String titleKey = "title_" + note.getId();
            String contentKey = "content_" + note.getId();
            String cachePictureKey = "first_picture_" + note.getId();
            String cacheAudioKey = "has_audio" + note.getId();
            String cacheFileKey = "has_file" + note.getId();

            try {
                Paint titlePaint = this.titleView.getPaint();
                if (titlePaint != null) {
                    // A 0.5 stroke with FILL_AND_STROKE draws the title glyphs slightly bolder
                    // without changing the typeface.
                    titlePaint.setStrokeWidth(0.5f);
                    titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                this.titleView.setTextColor(textColor);
                this.contentView.setTextColor(textColor);
                this.contentView.setAlpha(0.6f);

                CharSequence titleText = null;
                CharSequence contentText = null;
                Object cachedTitle = contentCache.get(titleKey);
                Object cachedContent = contentCache.get(contentKey);
                // Reuses cached text only when both title and content are cached as Editable;
                // otherwise the builder runs again and overwrites all five keys for this note.
                if (cachedTitle instanceof Editable && cachedContent instanceof Editable) {
                    titleText = (Editable) cachedTitle;
                    contentText = (Editable) cachedContent;
                } else {
                    int limitTextLine = 0;
                    // This is the holder's own view type, taken from the layout it was inflated
                    // for.
                    int viewType = getItemViewType();
                    if (viewType == 1) {
                        limitTextLine = 3;
                    } else if (viewType == 2) {
                        limitTextLine = 4;
                    }
                    
                    NoteTextBuilder builder = new NoteTextBuilder(activity, maxTextWidth, textColor, note);
                    Pair<String, Boolean> pictureData = builder.getTitleInfo();
                    titleText = builder.getSearchSnippet(keyword);
                    contentText = builder.buildPreview(limitTextLine, keyword);
                    // With no picture, nothing is stored, so the lookup after the try finds no
                    // Pair and hides both picture views.
                    if (pictureData != null) {
                        contentCache.put(cachePictureKey, pictureData);
                    }
                    contentCache.put(titleKey, titleText);
                    contentCache.put(contentKey, contentText);
                    contentCache.put(cacheAudioKey, builder.hasAudio());
                    contentCache.put(cacheFileKey, builder.hasFile());
                }
                this.titleView.setText(titleText);
                this.contentView.setText(contentText);
                if (!StringUtils.isEmpty(keyword)) {
                    // Highlighting is applied to the text already set, so cached text itself stays
                    // unhighlighted. For example, with keyword "milk" the title and, for view
                    // types 1 and 2, the preview get that word marked in 0xFFFFEE00.
                    titleView.setText(AppUtils.highlightKeyword(titleView.getText(), keyword, 0xFFFFEE00));
                    // This viewType is the adapter field, because the local one declared above
                    // exists only inside the else block.
                    if (viewType == 1 || viewType == 2) {
                        contentView.setText(AppUtils.highlightKeyword(contentView.getText(), keyword, 0xFFFFEE00));
                    }
                }
            } catch (Exception e) {
                // Any failure while building or highlighting text is logged and binding continues,
                // so the icons and time below are still set.
                Logger2.error("analyzeLineContent", e);
            }

            // Read outside the try so the picture views are set even when text building failed;
            // the audio and file flags are read the same way and default to hidden when absent.
            Object cachePicture = contentCache.get(cachePictureKey);
            //处理第一张图片
            if (cachePicture instanceof Pair) {
                Pair<String, Boolean> pictureData = (Pair<String, Boolean>) cachePicture;
                firstPictureView.setVisibility(View.VISIBLE);
                // The Boolean in the pair chooses whether the multi-picture flag is shown next to
                // the first picture.
                multiPictureFlag.setVisibility(pictureData.second ? View.VISIBLE : View.GONE);

                ImageLoader.loadImage(firstPictureView, pictureData.first);
            } else {
                firstPictureView.setVisibility(View.GONE);
                multiPictureFlag.setVisibility(View.GONE);
            }
            /**修改时间**/
            modifiedTimeView.setTextColor(textColor == Color.WHITE ? 0x8affffff : 0x8a000000);

            String timePattern;
            // Notes modified today show only the time; same-year notes add a date pattern from
            // getDatePattern(null); older notes pass "yyyy" to getDatePattern.
            if (AppUtils.isToday(calendar, note.getModifiedDate())) {
                timePattern = AppUtils.getTimePattern();
            } else {
                String datePattern;
                if (AppUtils.isSameYear(calendar, note.getModifiedDate())) {
                    datePattern = AppUtils.getDatePattern(null);
                } else {
                    datePattern = AppUtils.getDatePattern("yyyy");
                }
                timePattern = datePattern + AppUtils.getTimePattern();
            }
            String date = DateFormatUtil.format(note.getModifiedDate(), timePattern);
            modifiedTimeView.setText(date);

            favoriteIcon.setVisibility(currentNote.getFavoriteDate() > 0 ? View.VISIBLE : View.GONE);
            if (currentNote.getAlertDate() > 0) {
                remindIcon.setVisibility(View.VISIBLE);
                remindTimeView.setVisibility(View.VISIBLE);
                remindTimeView.setText(AppUtils.formatTime(note.getAlertDate()));
                // A reminder still in the future is drawn in the theme color; a past one is faded
                // to 0.16 alpha, with its time at alpha 0x3a (about 23%).
                if (currentNote.getAlertDate() > System.currentTimeMillis()) {
                    remindIcon.setAlpha(1f);
                    remindIcon.setColorFilter(themeColor);
                    remindTimeView.setTextColor(themeColor);
                } else {
                    remindIcon.setAlpha(0.16f);
                    remindIcon.setColorFilter(textColor);
                    remindTimeView.setTextColor(textColor == Color.WHITE ? 0x3affffff : 0x3a000000);
                }
            } else {
                remindIcon.setVisibility(View.GONE);
                remindTimeView.setVisibility(View.GONE);
            }

            Object cachedAudio = contentCache.get(cacheAudioKey);
            // Missing or non-Boolean entries, such as after eviction, count as no audio.
            boolean hasAudio = cachedAudio instanceof Boolean ? (boolean) cachedAudio : false;
            audioIcon.setVisibility(hasAudio ? View.VISIBLE : View.GONE);

            Object cachedFile = contentCache.get(cacheFileKey);
            boolean hasFile = cachedFile instanceof Boolean ? (boolean) cachedFile : false;
            fileIcon.setVisibility(hasFile ? View.VISIBLE : View.GONE);

            lockTitleView.setTextColor(textColor == Color.WHITE ? 0xccffffff : 0xcc000000);
            lockDateView.setTextColor(textColor == Color.WHITE ? 0x80ffffff : 0x80000000);
            lockDateView.setText(date);

            // Same holder view type as above; 2 is the large grid, which keeps its own menu
            // backgrounds and hides the lock layout with GONE instead of INVISIBLE.
            int type = getItemViewType();
            boolean isBigRecycler = type == 2;
            boolean isRtl = LayoutDirectionUtils.isRtl(activity);
            // In right-to-left layouts the delete and lock menu backgrounds swap sides; the
            // branches below may override the delete background again.
            if (isRtl && !isBigRecycler) {
                deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_right);
                lockMenu.setBackgroundResource(R.drawable.note_item_menu_lock_bg_left);
            }
            if (isLockedMode()) {
                lockLayout.setVisibility(isBigRecycler ? View.GONE : View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                // In locked mode the content is always visible and the small lock icon marks
                // locked notes.
                lockIcon.setVisibility(note.getLockDate() > 0 ? View.VISIBLE : View.GONE);

                lockMenu.setVisibility(View.GONE);
                if (!isBigRecycler) {
                    // With the lock menu hidden, delete uses the full-width background.
                    deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_full);
                }
            } else {
                lockIcon.setVisibility(View.GONE);
                // Notes that report isLabelLocked get no lock menu here.
                if (note.isLabelLocked()) {
                    lockMenu.setVisibility(View.GONE);
                    if (!isBigRecycler) {
                        deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_full);
                    }
                } else {
                    lockMenu.setVisibility(View.VISIBLE);
                    if (!isBigRecycler) {
                        if (isRtl) {
                            deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_right);
                        } else {
                            deleteMenu.setBackgroundResource(R.drawable.note_item_menu_delete_bg_left);
                        }
                    }
                }

                // A lock date of zero means unlocked: the content shows and the lock layout is
                // hidden. Otherwise the content stays in place but is invisible while the lock
                // overlay covers it.
                if (currentNote.getLockDate() == 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(isBigRecycler ? View.GONE : View.INVISIBLE);
                    lockMenu.setSelected(false);
                } else {
                    contentLayout.setVisibility(View.INVISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                }
            }

            if (type == 1 || type == 2) {
                if (type == 2) {
                    int dp8 = DensityUtils.dp2px(activity, 8f);
                    lockLayout.setPadding(0, dp8, 0, dp8);
                }
                // In details and grid layouts, the icon row is kept only if at least one of the
                // five icons is visible, so empty rows take no space.
                attachIconLayout.setVisibility(
                        favoriteIcon.getVisibility() == View.VISIBLE ||
                        lockIcon.getVisibility() == View.VISIBLE ||
                        audioIcon.getVisibility() == View.VISIBLE ||
                        fileIcon.getVisibility() == View.VISIBLE ||
                        remindIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            } else {
                attachIconLayout.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the pin slot's space, so row layout does not shift
            // between pinned and unpinned notes.
            pinIcon.setVisibility(currentNote.getPinDate() > 0 ? View.VISIBLE : View.INVISIBLE);

            // Clears any selected state left from the previous note.
            foreground.setSelected(false);
        }

        /**
         * A locked note outside locked mode needs verification first (request 20002); otherwise
         * the trash dialog opens at once. The menu closes after a delay in the first case and
         * immediately in the second.
         */
        protected void handleDelete(Note note) {
            boolean isExpand;
            if (note.getLockDate() > 0 && !isLockedMode()) {
            	pendingNote = note;
                LockVerifyActivity.launch(activity, 20002);
                isExpand = true;
            } else {
                NoteDialogs.showTrashNoteDialog(activity, note);
                isExpand = false;
            }
            setMenuExpanded(isExpand);
        }

        /**
         * In locked mode the lock state is toggled directly and the icon and menu state updated in
         * place. Otherwise a locked note is verified before unlocking (20003), an unlocked note is
         * locked directly when a password is set, and without a password verification (20004)
         * comes first.
         */
        protected void handleLock(Note note) {
            boolean isExpand;
            if (isLockedMode()) {
                if (note.getLockDate() > 0) {
                    NoteActions.setNoteLocked(activity, note, false);
                    lockIcon.setVisibility(View.GONE);
                    lockMenu.setSelected(false);
                } else {
                    NoteActions.setNoteLocked(activity, note, true);
                    lockIcon.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                }
                isExpand = false;
            } else {
                if (note.getLockDate() > 0) {
                    pendingNote = note;
                    LockVerifyActivity.launch(activity, 20003);
                    isExpand = true;

                } else if (SecurityUtils.isPasswordSet()) {
                    NoteActions.setNoteLocked(activity, note, true);
                    // Shows the lock overlay right away instead of waiting for a rebind of this
                    // row.
                    contentLayout.setVisibility(View.INVISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    lockMenu.setSelected(true);
                    isExpand = false;
                } else {
                    pendingNote = note;
                    LockVerifyActivity.launch(activity, 20004);
                    isExpand = true;
                }
            }
            setMenuExpanded(isExpand);
        }

        @Override
        public void onClick(View view) {
            // Any click that is neither menu comes from the foreground view, the only other view
            // given this listener, and opens the note.
            if (view == deleteMenu) {
                handleDelete(currentNote);
            } else if (view == lockMenu) {
                handleLock(currentNote);
            } else {
                handleOpen(currentNote);
            }
        }

        /**
         * A locked note outside locked mode goes to verification (20001) and opens only after
         * handleActivityResult receives OK; otherwise it opens directly when
         * ClickThrottle.isValidClick(350) returns true.
         */
        protected void handleOpen(Note note) {
            //lock mode
            if (note.getLockDate() > 0 && !isLockedMode()) {
                //跳转到lock mode验证界面
                pendingNote = note;
                LockVerifyActivity.launch(activity, 20001);
            } else {
                //打开便签
                if (ClickThrottle.isValidClick(350)) {
                    NoteEditActivity.startSearch(activity, note, keyword);
                }
            }
            // Passes true, which only delays closing the menu by 500 ms; it still ends closed.
            setMenuExpanded(true);
        }

        /**
         * Despite the parameter name, both branches close the menu: true posts the close 500 ms
         * later on the row's view, and false closes it immediately.
         */
        public void setMenuExpanded(boolean isExpand) {
            if (isExpand) {
                sideMenuLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sideMenuLayout.closeMenu(false);
                    }
                }, 500);
            } else {
                sideMenuLayout.closeMenu(false);
            }
        }
    }
}
