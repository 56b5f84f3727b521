/*
 * Keeps a note as an ordered list of DataEntity rows, with a title row at index 0 after loading,
 * followed by text, check-list, image or video group, audio, divider and file rows, and shows each
 * row as one RecyclerView item through the inner EditorAdapter. Most editing methods call
 * saveState before changing the list. They then update the rows and their focus and cursor fields
 * and call refreshAt, or a narrower adapter notification plus notifyStateChanged, so holders
 * rebind from the rows. Media, audio and file inserts target the cursor that saveCursorPosition
 * stores in CacheStore under "CursorInfo". Emoji, links, raw text, alignment, indent, dividers and
 * list formats act on the live focusedText editor instead. Content moves in and out as JSON
 * through NoteRawJsonUtil, word counts are computed off the main thread, and check-list rows can
 * be dragged from a handle through the ItemTouchHelper built in the constructor.
 */
package com.prisario.richeditorlibrary.editor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.activity.NotePicShowActivity;
import com.prisario.richeditorlibrary.activity.VideoPlayActivity;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;
import com.prisario.richeditorlibrary.editor.view.RichEditText;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;
import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.ArrayList;
import java.util.List;

import util.CacheStore;
import utils.DelayedExecutor;
import app.common.FileUtils;
import app.common.ListUtils;
import util.Logger2;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.helper.NotePreferences;
import app.editor.holder.AudioHolder;
import app.editor.holder.BaseHolder;
import app.editor.holder.CheckTextHolder;
import app.editor.holder.DividerHolder;
import app.editor.holder.FileHolder;
import app.editor.holder.ImageGroupHolder;
import app.editor.holder.TextHolder;
import app.editor.holder.TextHolder2;
import app.editor.holder.VideoGroupHolder;
import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;
import sort.SortItemCallback;
import app.thread.DelayedTaskHandler;
import app.thread.ExecutorPools;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * Members used here but not declared here, such as activity, layout, focusedText, styleListener,
 * saveState, notifyStateChanged, clearHistory, scheduleTextStyleCheck, showAnchorDelayed and
 * setTextStyleEnabled, come from StyleEditorBase.
 */
public class RichTextEditorPresenter extends StyleEditorBase {

    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;
    private final EditorAdapter adapter;

    private final SortItemCallback dragCallback;
    /**
     * The rows behind the adapter, one row per RecyclerView position, so adapter positions index
     * this list directly. The same list instance is handed to AudioPlayerController and returned
     * by getEntities, so edits made anywhere are seen by both.
     */
    private final List<DataEntity> entities = new ArrayList<>();
    /**
     * One shared instance that is filled in place on the main thread by parseWordInfo's callback;
     * getWordInfo and onWordInfoChanged hand out this same object.
     */
    private final WordInfo wordInfo = new WordInfo();
    /**
     * Applied to every holder in onBindViewHolder, so changing it needs a rebind to show;
     * setTextColor does a full one.
     */
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Persisted in the Bundle under the key "editMode" by saveState(Bundle) and read back by
     * restoreState(Bundle).
     */
    private boolean readMode;
    private final AudioPlayerController searchController;

    public RichTextEditorPresenter(BaseActivity activity, RichTextEditorLayout layout) {
        super(activity, layout);
        // recyclerView在xml布局文件里面
        this.recyclerView = layout.findViewById(R.id.recyclerView);
        // 每一个 item 都是一个行
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.adapter = new EditorAdapter();
        this.recyclerView.setAdapter(adapter);
        // The callback is given isCheckListAt as its predicate over adapter positions. Long-press
        // drag is turned off, so the drags shown here start only from CheckItemViewHolder.onTouch
        // calling startDrag.
        this.dragCallback = new SortItemCallback(this::isCheckListAt);
        this.dragCallback.setLongPressDragEnabled(false);
        this.itemTouchHelper = new ItemTouchHelper(dragCallback);
        this.itemTouchHelper.attachToRecyclerView(recyclerView);
        // Receives the same entities list rather than a copy, so searches run over the current
        // rows.
        this.searchController = new AudioPlayerController(this, layout, recyclerView, entities);
    }

    /**
     * 在保存的光标位置插入图片或视频
     * @param newEntities 要插入的实体
     * @param newEntityType DataType.IMAGE 或 DataType.VIDEO
     */
    private void insertMediaEntities(List<DataEntity> newEntities, DataType newEntityType) {
        // Nothing to insert when the list has no items; this returns before any cursor lookup or
        // history entry.
        if (ListUtils.size(newEntities) == 0) {
            return;
        }
        // 只处理 IMAGE 或 VIDEO
        if (newEntityType != DataType.IMAGE && newEntityType != DataType.VIDEO) {
            return;
        }

        // The cursor comes from the last saveCursorPosition call. Null means none was stored, its
        // row no longer exists, or that row is not text, and the insert is dropped silently.
        CursorInfo cursorInfo = getValidCursorInfo();
        if (cursorInfo == null) {
            return;
        }

        // 执行插入操作
        int focus = cursorInfo.getPosition();
        DataEntity focusEntity = entities.get(focus);
        // The history snapshot is taken before any of the branches below change the list, so one
        // undo reverts the whole insert.
        saveState();

        // 在标题后面插入图片
        if (focus == 0) {
            // 尝试合并为现有的相同类型列表
            boolean handled = insertIntoGroup(newEntities, 1, true, newEntityType);
            if (!handled) {
                EditTextUtils.insertEntities(entities, newEntities, 1, newEntityType);
                refreshAt(1);
            }
        } else {
            // offset is the selection start saved by saveCursorPosition, compared with the row's
            // stored text length. At or before 0 inserts before the row, at or past the length
            // inserts after it, and anything between splits the row in two around the media.
            int offset = cursorInfo.getOffset();
            int length = focusEntity.getText().length();
            // 插入前面
            if (offset <= 0) {
                // The cursor is at the start of the row, so the media is appended to the end of a
                // same-type group directly above (focus - 1) if there is one. For example, with
                // focus 3 and row 2 an image group, new images join the end of row 2. Otherwise
                // they are inserted at focus and push the text row down.
                boolean handled = insertIntoGroup(newEntities, focus - 1, false, newEntityType);
                if (!handled) {
                    EditTextUtils.insertEntities(entities, newEntities, focus, newEntityType);
                    refreshAt(focus);
                }
            }
            // 插入后面
            else if (offset >= length) {
                int insertPosition = focus + 1;
                // The cursor is at the end of the row, so the media first tries to join the front
                // of a same-type group directly below.
                boolean handled = insertIntoGroup(newEntities, insertPosition, true, newEntityType);
                if (!handled) {
                    EditTextUtils.clearFocusFlags(entities);
                    EditTextUtils.insertEntities(entities, newEntities,  insertPosition, newEntityType);
                    // After inserting at focus + 1, the row at focus + 2 must be text so typing
                    // can continue below the media. An existing text row there takes focus at
                    // cursor 0; otherwise a new TEXT row is created there.
                    if (!EditTextUtils.hasTextEntityAt(entities, insertPosition + 1)) {
                        SpannableStringBuilder builder = SpanTextCodec.decode(activity, focusEntity.getText(), focusEntity.getSpan());
                        DataEntity insert = new DataEntity(DataType.TEXT);
                        insert.setHasFocus(true);
                        insert.setCursor(0);
                        // The new row's span is encoded from the focused row's decoded text at its
                        // last position, builder.length().
                        insert.setSpan(SpanTextCodec.encodeSpansAt(builder, builder.length()));
                        entities.add(focus + 2, insert);
                    } else {
                        int textIndex = focus + 2;
                        if (EditTextUtils.isValidIndex(entities, textIndex)) {
                            DataEntity extra = entities.get(textIndex);
                            extra.setHasFocus(true);
                            extra.setCursor(0);
                        }
                    }
                    refreshAt(focus);
                }
            } else {
                // Middle of the row: the focused row is decoded and handed with the offset to
                // splitEntityAt together with a new row of the same type. That new row goes after
                // the media. With focus 4 the rows become 4 = focused text, 5 = media, 6 = next.
                EditTextUtils.clearFocusFlags(entities);
                SpannableStringBuilder builder = SpanTextCodec.decode(activity, focusEntity.getText(), focusEntity.getSpan());
                // 在中间插入
                DataEntity next = new DataEntity(focusEntity.getType());
                EditTextUtils.splitEntityAt(builder, offset, focusEntity, next, false);
                EditTextUtils.insertEntities(entities, newEntities, focus + 1, newEntityType);
                entities.add(focus + 2, next);
                refreshAt(focus);
            }
        }
        // Runs after every branch, including the ones that only merged into an existing group.
        showAnchorDelayed();
    }

    /**
     * 尝试合并为现有的相同类型列表，并刷新列表
     * @param newEntities 要合并的实体
     * @param position 列表位置
     * @param append 为 true 时插入到组的开头，否则追加到组的末尾
     * @param newEntityType DataType.IMAGE 或 DataType.VIDEO
     */
    private boolean insertIntoGroup(List<DataEntity> newEntities, int position, boolean append, DataType newEntityType) {
        // Returns false when the row at position is not a group of newEntityType, and the caller
        // then inserts new rows instead. The caller has already called saveState. On success only
        // that one row is rebound, not the rows after it.
        if (!EditTextUtils.isTypeAt(entities, position, newEntityType)) {
            return false;
        }
        DataEntity group = entities.get(position);
        if (append) {
            group.addChildAll(0, newEntities);
        } else {
            group.addChildAll(newEntities);
        }
        adapter.notifyItemChanged(position);
        notifyStateChanged();
        return true;
    }

    /**
     * Used by toggleCheckList. A TEXT_CHECK row only has its check state cleared and keeps focus.
     * Other text rows are split according to computeSplitPoints, checked as cases 0 to 3. Case 0
     * only refreshes the row. Case 1 moves text after the cursor into a new row after it. Case 2
     * moves text before the cursor into a new row before it. Case 3 produces three rows around the
     * selection. If no case matches, nothing changes and no history entry is made.
     */
    private void splitTextEntity(int position, RichEditText editText) {
        DataEntity entity = entities.get(position);

        // 仅支持文本类型
        if (!entity.isText()) {
            return;
        }

        // Non-text rows were filtered out above, so this branch and the split cases below only see
        // text rows.
        if (entity.getType() == DataType.TEXT_CHECK.getValue()) {
            saveState();
            EditTextUtils.clearFocusFlags(entities);
            EditTextUtils.clearCheckState(entity);
            entity.setHasFocus(true);
        } else {
            int[] splitInfo = EditTextUtils.computeSplitPoints(editText);
            if (EditTextUtils.isSplitCase(splitInfo, 0)) {
                saveState();
                EditTextUtils.clearFocusFlags(entities);
                EditTextUtils.refreshEntityText(activity, entity);
                entity.setHasFocus(true);
                refreshAt(position);
                scheduleTextStyleCheck();
                return;
            }
            if (EditTextUtils.isSplitCase(splitInfo, 1)) {
                saveState();
                EditTextUtils.clearFocusFlags(entities);
                DataEntity insert = new DataEntity(entity.getType());
                EditTextUtils.moveTextAfterCursor(editText, splitInfo, entity, insert);
                EditTextUtils.refreshEntityText(activity, entity);
                entities.add(position + 1, insert);
                refreshAt(position);
                scheduleTextStyleCheck();
                return;
            }
            if (EditTextUtils.isSplitCase(splitInfo, 2)) {
                saveState();
                EditTextUtils.clearFocusFlags(entities);
                DataEntity insert = new DataEntity(entity.getType());
                EditTextUtils.moveTextBeforeCursor(editText, splitInfo, insert, entity);
                EditTextUtils.refreshEntityText(activity, entity);
                // The new leading row takes index position, which moves the original row to
                // position + 1; refreshAt(position) still covers both rows.
                entities.add(position, insert);
                refreshAt(position);
                scheduleTextStyleCheck();
                return;
            }
            if (!EditTextUtils.isSplitCase(splitInfo, 3)) {
                return;
            }

            saveState();
            EditTextUtils.clearFocusFlags(entities);
            DataEntity insert = new DataEntity(entity.getType());
            DataEntity trailing = new DataEntity(entity.getType());
            EditTextUtils.splitTextAroundSelection(editText, splitInfo, insert, entity, trailing);
            EditTextUtils.refreshEntityText(activity, entity);
            // After the leading part is placed at position, the original row sits at position + 1,
            // so the trailing part at position + 2 lands directly after it.
            entities.add(position, insert);
            entities.add(position + 2, trailing);
        }
        refreshAt(position);
        scheduleTextStyleCheck();
    }

    /**
     * A row with a null or empty media path never matches, even when targetPath is empty too.
     */
    private static boolean isSameMediaPath(String targetPath, DataEntity entity) {
        String mediaPath = entity.getMediaPath();
        return !TextUtils.isEmpty(mediaPath) && mediaPath.equals(targetPath);
    }

    /**
     * The predicate given to the drag callback; a position outside the list is handled by isTypeAt
     * rather than here.
     */
    private boolean isCheckListAt(int adapterPosition) {
        return EditTextUtils.isTypeAt(entities, adapterPosition, DataType.TEXT_CHECK);
    }

    /**
     * Runs 230 ms after onStyleChanged's full rebind, turning the text style handling back on once
     * holders have rebound.
     */
    private void reloadDelayed() {
        setTextStyleEnabled(true);
    }

    /**
     * Posted by refreshRange after a partial rebind, with the same 230 ms delay and effect as
     * reloadDelayed.
     */
    private void reloadDelayedAgain() {
        setTextStyleEnabled(true);
    }

    /**
     * Removes only the first matching child, scanning rows top to bottom and children in order,
     * and skips groups of any other type. For example, with image groups at rows 2 and 5 and a
     * match only at 5, child 1, just that child goes. If the group becomes empty, the whole row is
     * removed. History is saved only when a match is found.
     */
    private void removeChildMatching(ListUtils.ItemMatcher<DataEntity> predicate, DataType groupType) {
        int groupPosition = -1;
        int childIndex = -1;
        for (int i = 0; i < entities.size(); i++) {
            DataEntity group = entities.get(i);
            if (!group.isGroup() || group.getType() != groupType.getValue()) {
                continue;
            }
            List<DataEntity> children = group.getChildList();
            for (int j = 0; j < children.size(); j++) {
                if (predicate.matches(children.get(j))) {
                    groupPosition = i;
                    childIndex = j;
                    break;
                }
            }
            if (groupPosition != -1) {
                break;
            }
        }
        if (groupPosition == -1) {
            return;
        }
        saveState();
        DataEntity group = entities.get(groupPosition);
        group.removeChild(childIndex);
        if (group.isEmptyGroup()) {
            entities.remove(groupPosition);
            adapter.notifyItemRemoved(groupPosition);
            // The row count changed, so everything from the removed index to the end is refreshed,
            // not only the removal notified above.
            refreshAt(groupPosition);
        } else {
            adapter.notifyItemChanged(groupPosition);
            notifyStateChanged();
        }
    }

    private void removeMediaByPath(String filePath, DataType groupType) {
        removeChildMatching(child -> isSameMediaPath(filePath, child), groupType);
    }

    private CursorInfo getValidCursorInfo() {
        // The whole cursor record is read back from CacheStore under the same key that
        // saveCursorPosition and resetCursor write.
        CursorInfo cursor = (CursorInfo) CacheStore.get("CursorInfo", true);
        Logger2.d("myout", "getAndCheckCursorInfoValid-cursor = " + cursor);
        if (cursor == null) {
            Log.w("myout", "No cursor information found!");
            return null;
        }

        // The list may have changed since the cursor was saved, so the stored row index is checked
        // against the current size and type again.
        if (ListUtils.isIndexOutOfRange(entities, cursor.getPosition())) {
            Log.w("myout", "The insertion position does not exist!");
            return null;
        }

        if (!entities.get(cursor.getPosition()).isText()) {
            Log.w("myout", "The insertion position is not of text type!");
            return null;
        }
        return cursor;
    }

    /**
     * Position 0 is the title row, so the next media, audio or file insert lands at index 1, right
     * after the title.
     */
    public void resetCursor() {
        CacheStore.put("CursorInfo", new CursorInfo(0, 0));
    }

    /**
     * Normalizes loaded content. Empty or missing JSON gives the factory's empty list. Parsed
     * content without a title row gets one prepended. A list ending in a check-list row, or an
     * empty one, gets a plain TEXT row appended. Any later title rows are demoted to TEXT, so at
     * most index 0 is a title.
     */
    @Override
    protected void restoreState(String content) {
        entities.clear();
        if (!TextUtils.isEmpty(content)) {
            entities.addAll(NoteRawJsonUtil.parse(content));
        }
        if (entities.isEmpty()) {
            entities.addAll(DataEntityFactory.createEmptyList());
        } else if (!entities.get(0).isTitle()) {
            entities.add(0, new DataEntity(DataType.TEXT_TITLE));
        }
        if (!EditTextUtils.isValidIndex(entities, entities.size() - 1)) {
            entities.add(new DataEntity(DataType.TEXT));
        } else if (EditTextUtils.isTypeAt(entities, entities.size() - 1, DataType.TEXT_CHECK)) {
            entities.add(new DataEntity(DataType.TEXT));
        }
        // Starts at 1 so the title at index 0 keeps its type.
        for (int i = 1; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (entity.isTitle()) {
                entity.setType(DataType.TEXT.getValue());
            }
        }
        // isInit true posts the count with a 1 ms delay instead of the 500 ms used for later
        // edits.
        parseWordInfo(true);
    }

    /**
     * Goes through insertEntity, so it needs a cursor saved by saveCursorPosition first, and audio
     * is never merged with neighbouring rows.
     */
    public void addAudio(String audioPath, int duration) {
        DataEntity entity = new DataEntity(DataType.AUDIO);
        entity.setMediaPath(audioPath);
        entity.setMediaDuration(duration);
        insertEntity(entity);
    }

    /**
     * insertPos may equal entities.size(), which appends. When checked items are grouped, the new
     * item moves up to the lowest index of a checked row in the unbroken run of check-list rows
     * just above. For example, with rows 1 unchecked, 2 checked and 3 checked and insertPos 4, it
     * lands at 2, above the checked ones.
     */
    public void insertCheckItem(int insertPos) {
        if (insertPos < 0 || insertPos > entities.size()) {
            return;
        }
        saveState();
        EditTextUtils.clearFocusFlags(entities);

        // 开启已选择项分组
        if (NotePreferences.getInstance().isSortCheckedItem()) {
            int moveTo = -1;
            for (int i = insertPos - 1; i >= 0; i--) {
                DataEntity entity = entities.get(i);
                if (!entity.isCheckList()) {
                    break;
                }
                if (entity.isChecked()) {
                    moveTo = i;
                }
            }
            if (moveTo != -1) {
                insertPos = moveTo;
            }
        }
        DataEntity entity = new DataEntity(DataType.TEXT_CHECK);
        entity.setHasFocus(true);
        entity.setCursor(0);
        entities.add(insertPos, entity);
        // Only the inserted position is notified, so rows after it are not rebound here.
        adapter.notifyItemInserted(insertPos);
        notifyStateChanged();
        showAnchorDelayed();
        hideKeyboardOptionally(true);
    }

    public void insertEmoji(EmojiPreset preset) {
        // Uses the live focused editor rather than the saved cursor, and does nothing unless the
        // focused editor is an insertable row.
        if (!EditTextUtils.canInsertAtCursor(entities, recyclerView, focusedText)) {
            return;
        }
        focusedText.insertEmoji(preset);
    }

    public void insertFile(FileEntity fileEntity) {
        insertEntity(fileEntity.build());
    }

    public void insertLink(String label, String url) {
        if (!EditTextUtils.canInsertAtCursor(entities, recyclerView, focusedText)) {
            return;
        }
        focusedText.insertLink(label, url);
    }

    /**
     * The local list named entities shadows the field; the row list is only touched inside
     * insertMediaEntities.
     */
    public void insertVideos(List<VideoEntity> videos) {
        int videoCount = ListUtils.size(videos);
        if (videoCount == 0) {
            return;
        }
        List<DataEntity> entities = new ArrayList<>();
        for (VideoEntity video : videos) {
            entities.add(video.build());
        }
        insertMediaEntities(entities, DataType.VIDEO);
    }

    /**
     * Inserts exactly one row and never merges it into a group. At the title it goes to index 1.
     * At the start of a row it goes before that row, which keeps focus. At the end it goes after
     * the row. In the middle the row is split and the new row sits between the two parts.
     */
    public void insertEntity(DataEntity newEntity) {
        CursorInfo cursorInfo = getValidCursorInfo();
        if (cursorInfo == null) {
            return;
        }

        int focus = cursorInfo.getPosition();
        DataEntity focusEntity = entities.get(focus);
        saveState();
        EditTextUtils.clearFocusFlags(entities);

        // 在标题后面插入
        if (focus == 0) {
            entities.add(1, newEntity);
            refreshAt(1);
        } else {
            int offset = cursorInfo.getOffset();
            int length = focusEntity.getText().length();
            // 插入前面
            if (offset <= 0) {
                // Focus flags were cleared above, so the focused row is marked again to keep the
                // caret where it was after it moves down one index.
                focusEntity.setHasFocus(true);
                entities.add(focus, newEntity);
            }
            // 插入后面
            else if (offset >= length) {
                entities.add(focus + 1, newEntity);
                int afterNew = focus + 2;
                // Whatever row follows the new one takes focus at cursor 0, whatever its type.
                // Only when the new row is last is a TEXT row created so there is somewhere to
                // type.
                if (EditTextUtils.isValidIndex(entities, afterNew)) {
                    DataEntity extra = entities.get(afterNew);
                    extra.setHasFocus(true);
                    extra.setCursor(0);
                } else {
                    SpannableStringBuilder builder = SpanTextCodec.decode(activity, focusEntity.getText(), focusEntity.getSpan());
                    DataEntity insert = new DataEntity(DataType.TEXT);
                    insert.setHasFocus(true);
                    insert.setCursor(0);
                    insert.setSpan(SpanTextCodec.encodeSpansAt(builder, builder.length()));
                    entities.add(afterNew, insert);
                }
            } else {
                SpannableStringBuilder builder = SpanTextCodec.decode(activity, focusEntity.getText(), focusEntity.getSpan());
                DataEntity next = new DataEntity(focusEntity.getType());
                EditTextUtils.splitEntityAt(builder, offset, focusEntity, next, false);
                entities.add(focus + 1, newEntity);
                entities.add(focus + 2, next);
            }
            // refreshAt(focus) covers the focused row, the new row and every shifted row after
            // them; the title branch refreshes from 1 instead.
            refreshAt(focus);
        }
        showAnchorDelayed();
    }

    /**
     * 插入单张图片
     */
    public void insertImage(ImageEntity newImage) {
        // A null entity or a path with no file on disk shows a toast instead of inserting.
        if (newImage == null || !FileUtils.exists(newImage.path)) {
            ToastUtils.show(activity, R.string.toast_no_image);
            return;
        }
        insertMediaEntities(ListUtils.asList(newImage.build()), DataType.IMAGE);
    }

    /**
     * 插入多张图片
     */
    public void insertImages(List<String> pathList) {
        // Each path is wrapped as it stands; unlike insertImage, no file existence check is made
        // before building the rows.
        List<DataEntity> takeoutContent = new ArrayList<>();
        for (String path : pathList) {
            ImageEntity imageEntity = new ImageEntity(path);
            DataEntity dataEntity = imageEntity.build();
            takeoutContent.add(dataEntity);
        }
        insertMediaEntities(takeoutContent, DataType.IMAGE);
    }

    public void insertText(CharSequence rawText) {
        if (!EditTextUtils.canInsertAtCursor(entities, recyclerView, focusedText)) {
            return;
        }
        focusedText.insertRawText(rawText);
    }

    public boolean isReadMode() {
        return readMode;
    }

    /**
     * itemCount -1 makes refreshRange rebind from index to the end of the list.
     */
    void refreshAt(int index) {
        refreshRange(index, -1);
    }

    /**
     * 刷新 列表的行
     * @param startIndex 刷新的第一行
     * @param itemCount 刷新的行的个数，小于 1 时刷新到末尾
     */
    void refreshRange(int startIndex, int itemCount) {
        // Checked before a trailing row may be appended, so the blocked state reflects the list as
        // the caller left it.
        boolean blocked = EditTextUtils.isRefreshBlocked(activity, entities);
        int lastIndex = entities.size() - 1;
        boolean appended = false;
        // Keeps the rule from restoreState that the note never ends in a check-list row. Because
        // this changes the item count, a full rebind is used instead of a range notification.
        if (EditTextUtils.isTypeAt(entities, lastIndex, DataType.TEXT_CHECK)) {
            entities.add(new DataEntity(DataType.TEXT));
            appended = true;
        }
        try {
            if (blocked || appended) {
                onStyleChanged();
            } else {
                setTextStyleEnabled(false);
                // A partial rebind with style handling off, re-enabled after 230 ms. For example,
                // startIndex 3 and itemCount -1 on a 10-row list notifies rows 3 to 9, which is 7
                // items.
                if (itemCount >= 1){
                    adapter.notifyItemRangeChanged(startIndex, itemCount);
                } else {
                    adapter.notifyItemRangeChanged(startIndex, entities.size() - startIndex);
                }
                layout.postDelayed(this::reloadDelayedAgain, 230L);
            }
        } catch (Exception e) {
            onStyleChanged();
        }
        notifyStateChanged();
    }


    /**
     * The viewer opens only when the note holds any images. The start index comes from indexOf
     * over the collected list, which is -1 if no entry equals the current one.
     */
    public void showImage(DataEntity current) {
        ImageEntity imageEntity = new ImageEntity(current);
        ArrayList<ImageEntity> imageEntities = EditTextUtils.collectImageEntities(entities);
        if (!imageEntities.isEmpty()) {
            NotePicShowActivity.start(activity, imageEntities, imageEntities.indexOf(imageEntity));
        }
    }

    /**
     * Unlike showImage, the player is started even when the collected list is empty, with whatever
     * index indexOf returns.
     */
    public void playVideo(DataEntity current) {
        VideoEntity videoEntity = new VideoEntity(current);
        ArrayList<VideoEntity> videoEntities = EditTextUtils.collectVideoEntities(entities);
        VideoPlayActivity.startFromEntities(activity, videoEntities, videoEntities.indexOf(videoEntity));
    }

    public void restoreState(Bundle bundle) {
        // A null bundle leaves read mode off.
        readMode = bundle != null && bundle.getBoolean("editMode", false);
    }

    public void saveState(Bundle bundle) {
        bundle.putBoolean("editMode", readMode);
    }

    /**
     * 在插入时需要获取当前插入的位置
     */
    public boolean saveCursorPosition() {
        // Must run before insertEntity or insertMediaEntities, which read what it stores. It
        // records the focused editor's row and its selection start, and shows a toast and returns
        // false when no text row holds the cursor.
        int cursorPos = EditTextUtils.findCursorPosition(entities, recyclerView, focusedText);
        if (cursorPos == -1) {
            ToastUtils.show(activity, R.string.no_insertion_position_tips);
            return false;
        }

        int textPos = focusedText.getSelectionStart();
        CacheStore.put("CursorInfo", new CursorInfo(cursorPos, textPos));
        return true;
    }

    /**
     * With no focused editor, the visible holders are scanned. The first one that is a
     * CheckTextHolder, and also passes the TextHolder check, is focused at its end; otherwise the
     * last TextHolder2 seen is used. Positions not laid out give a null holder and are skipped. An
     * editor that already has focus is left alone, and one that lost focus gets it back at its
     * end.
     */
    @Override
    public void onOutsideClick(RichTextEditorLayout layout) {
        super.onOutsideClick(layout);
        RichEditText reloadText;
        if (focusedText == null) {
            reloadText = null;
            RichEditText firstText = null;
            for (int i = 0; i < entities.size(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (!(holder instanceof TextHolder)) {
                    continue;
                }
                if (holder instanceof TextHolder2) {
                    firstText = ((TextHolder2) holder).getRichEditText();
                }
                if (holder instanceof CheckTextHolder) {
                    reloadText = ((CheckTextHolder) holder).getRichEditText();
                    break;
                }
            }
            if (reloadText == null) {
                if (firstText != null) {
                    firstText.requestFocusAtEnd();
                    hideKeyboardOptionally(true);
                }
                return;
            }
        } else if (focusedText.hasFocus()) {
            return;
        } else {
            reloadText = focusedText;
        }
        reloadText.requestFocusAtEnd();
        hideKeyboardOptionally(true);
    }

    public void showNextMatch() {
        searchController.showNext();
    }

    /**
     * Every AUDIO row is rebound on any change, regardless of which one is playing.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getType() == DataType.AUDIO.getValue()) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    public void showPreviousMatch() {
        searchController.showPrevious();
    }

    /**
     * History is cleared before loading, so undo cannot return to the previous note. In read mode
     * the layout is switched to read mode too and all focus flags are cleared, as for a new note.
     */
    public void setContent(String content, boolean isNew) {
        clearHistory();
        restoreState(content);
        // Read mode forces the new-note path, so no row starts with focus or a caret.
        if (readMode) {
            isNew = true;
            layout.setReadMode(true);
        }
        if (isNew) {
            EditTextUtils.clearFocusFlags(entities);
        }
        // A full rebind, since every row may have changed.
        onStyleChanged();
    }

    public void setTextColor(int color) {
        textColor = color;
        onStyleChanged();
    }

    public void setReadMode(boolean readMode) {
        setReadModeAndRefresh(readMode, true);
    }

    /**
     * With refresh false, only the flag and the layout change; holders keep their old mode until
     * they are next bound.
     */
    public void setReadModeAndRefresh(boolean readMode, boolean refresh) {
        this.readMode = readMode;
        layout.setReadMode(readMode);
        if (refresh) {
            onStyleChanged();
        }
    }

    /**
     * Returns true whenever the focused editor is insertable, even when its text is empty and
     * nothing was aligned; a history entry is made only when there is text.
     */
    public boolean setParagraphAlign(TextAlignment alignment) {
        if (EditTextUtils.canInsertAtCursor(entities, recyclerView, focusedText)) {
            if (focusedText.length() > 0) {
                saveState();
                focusedText.setParagraphAlign(alignment);
                scheduleTextStyleCheck();
            }
            return true;
        }
        return false;
    }

    /**
     * The return value of indent or outdent only decides whether a style check is scheduled; the
     * method returns true whenever the focused editor is insertable.
     */
    public boolean changeIndent(boolean increase) {
        if (EditTextUtils.canInsertAtCursor(entities, recyclerView, focusedText)) {
            // increase true calls indent and false calls outdent.
            boolean changed = increase ? focusedText.indent(this) : focusedText.outdent(this);
            if (changed) {
                scheduleTextStyleCheck();
            }
            return true;
        }
        return false;
    }

    /**
     * Works from the live focused editor rather than the saved cursor. From the title, add(1,
     * divider) followed by add(1, text) leaves title, new focused text row and divider in that
     * order. Elsewhere the divider goes before the row, after it, or between two split parts.
     */
    public void insertDivider() {
        DataEntity dividerEntity = new DataEntity(DataType.DIVIDER);
        int position = EditTextUtils.findCursorPosition(entities, recyclerView, focusedText);
        if (position == -1) {
            return;
        }

        DataEntity focusEntity = entities.get(position);
        saveState();
        EditTextUtils.clearFocusFlags(entities);
        if (position == 0) {
            DataEntity contentEntity = new DataEntity(DataType.TEXT);
            contentEntity.setHasFocus(true);
            contentEntity.setCursor(0);
            entities.add(1, dividerEntity);
            entities.add(1, contentEntity);
            refreshAt(1);
        } else {
            boolean splitText = false;
            int textPos = focusedText.getSelectionStart();
            int length = focusedText.getText().length();
            if (textPos <= 0) {
                focusEntity.setHasFocus(true);
                entities.add(position, dividerEntity);
                if (!EditTextUtils.isValidIndex(entities, position - 1)) {
                    entities.add(position, new DataEntity(DataType.TEXT));
                }
            } else if (textPos >= length) {
                // As in insertEntity, whatever row follows the divider takes focus. Otherwise a
                // new TEXT row is added with its span encoded from the live editor at the cursor
                // position, which here is the end of the text.
                entities.add(position + 1, dividerEntity);
                int afterDivider = position + 2;
                if (EditTextUtils.isValidIndex(entities, afterDivider)) {
                    DataEntity extra = entities.get(afterDivider);
                    extra.setHasFocus(true);
                    extra.setCursor(0);
                } else {
                    DataEntity contentEntity = new DataEntity(DataType.TEXT);
                    contentEntity.setHasFocus(true);
                    contentEntity.setCursor(0);
                    contentEntity.setSpan(SpanTextCodec.encodeSpansAt(focusedText.getEditableText(), textPos));
                    entities.add(afterDivider, contentEntity);
                }
            } else {
                splitText = true;
            }
            if (splitText) {
                // The split reads the editor's current Editable, not the row's stored text, so
                // unsaved typing is included.
                Editable editable = focusedText.getText();
                DataEntity next = new DataEntity(focusEntity.getType());
                EditTextUtils.splitEntityAt(editable, textPos, focusEntity, next, false);
                entities.add(position + 1, dividerEntity);
                entities.add(position + 2, next);
            }
            refreshAt(position);
        }
        showAnchorDelayed();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        onStyleChanged();
    }

    /**
     * Looks the row up with indexOf. When a text row is removed, focus moves to the end of the
     * first text row at or after the old index, else to the end of the nearest text row above.
     * Removing a non-text row leaves focus as it was.
     */
    public void removeEntity(DataEntity entity) {
        int entityIdnex = entities.indexOf(entity);
        if (entityIdnex == -1) {
            return;
        }
        saveState();
        entities.remove(entityIdnex);
        adapter.notifyItemRemoved(entityIdnex);
        if (entity.isText()) {
            boolean focused = false;
            for (int i = entityIdnex; i < entities.size(); i++) {
                DataEntity current = entities.get(i);
                if (!current.isText()) {
                    continue;
                }
                current.setHasFocus(true);
                current.setCursor(StringUtils.length(current.getText()));
                focused = true;
                break;
            }
            // 后面没有文本项时，在 entityIdnex 之前寻找需要焦点的
            if (!focused) {
                for (int i = entityIdnex - 1; i >= 0; i--) {
                    DataEntity current = entities.get(i);
                    if (!current.isText()) {
                        continue;
                    }
                    current.setHasFocus(true);
                    current.setCursor(StringUtils.length(current.getText()));
                    break;
                }
            }
        }
        // Rows after the removed index shifted up, so they are rebound from that index to the end.
        refreshAt(entityIdnex);
    }

    /**
     * Only holders currently laid out are updated directly. The others pick up the new typeface
     * from the field on their next bind, with no full rebind here.
     */
    public void applyTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (int i = 0; i < entities.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).applyTypeface(typeface);
            }
        }
    }


    /**
     * With focus in the title, row 1 is split at its start if its holder is a CheckTextHolder;
     * otherwise a new focused TEXT_CHECK row is inserted at index 1. From any other row the row
     * under the cursor is split.
     */
    public void toggleCheckList() {
        int position = EditTextUtils.findCursorPosition(entities, recyclerView, focusedText);
        if (position == -1) {
            return;
        }

        // 焦点在标题上
        if (position == 0) {
            if (EditTextUtils.isValidIndex(entities, 1)) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
                // The holder is null when row 1 is not laid out, which falls through to inserting
                // a new check item.
                if (holder instanceof CheckTextHolder) {
                    RichEditText firstRichText = ((CheckTextHolder) holder).getRichEditText();
                    firstRichText.setSelection(0);
                    splitTextEntity(1, firstRichText);
                    return;
                }
            }
            saveState();
            EditTextUtils.clearFocusFlags(entities);
            DataEntity newCheckItem = new DataEntity(DataType.TEXT_CHECK);
            newCheckItem.setHasFocus(true);
            newCheckItem.setCursor(0);
            entities.add(1, newCheckItem);
            refreshAt(0);
            return;
        }
        splitTextEntity(position, focusedText);
    }

    public void removeImage(String filePath) {
        removeMediaByPath(filePath, DataType.IMAGE);
    }

    /**
     * Applies a list format to the row under the cursor, or to row 1 when the title has focus and
     * row 1's holder is a TextHolder. Only plain text and check-list rows are changed; any other
     * row returns before history is touched.
     */
    public void applyFormat(ListType listType) {
        int position = EditTextUtils.findCursorPosition(entities, recyclerView, focusedText);
        if (position == -1) {
            return;
        }
        RichEditText richText = focusedText;
        if (position == 0) {
            // 焦点在标题上时，作用于第一个文本项
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
            richText = holder instanceof TextHolder ? ((TextHolder) holder).getRichEditText() : null;
            if (richText == null || ListUtils.isIndexOutOfRange(entities, 1)) {
                return;
            }
            position = 1;
        }
        DataEntity current = entities.get(position);
        if (!current.isNormal() && !current.isCheckList()) {
            return;
        }

        saveState();
        // A check-list row loses its check state and gets the list span at index 0 of its decoded
        // text, stored back into the row and rebound. A plain row is changed in its live editor
        // and copied back into the row, which needs no rebind.
        if (current.isCheckList()) {
            EditTextUtils.clearCheckState(current);
            current.setHasFocus(true);
            SpannableStringBuilder builder = SpanTextCodec.decode(activity, current.getText(), current.getSpan());
            TextListHelper.addListSpan(builder, listType, 0);
            current.setText(builder.toString());
            current.setSpan(SpanTextCodec.encodeSpans(builder));
            refreshAt(position);
        } else {
            richText.setTextList(listType);
            Editable editable = richText.getEditableText();
            current.setText(editable.toString());
            current.setSpan(SpanTextCodec.encodeSpans(editable));
            notifyStateChanged();
        }
        scheduleTextStyleCheck();
    }

    /**
     * Replaces only the first image child, across all image groups, whose path equals the old
     * path, copying the new values into that child in place. History is saved only on a match, and
     * false is returned when either path is empty or nothing matches.
     */
    public boolean replaceImage(ImageEntity oldValue, ImageEntity newValue) {
        if (StringUtils.isEmpty(oldValue.path)
                || StringUtils.isEmpty(newValue.path)) {
            return false;
        }
        for (int i = 0; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            if (entity.isImage()) {
                for (DataEntity child : entity.getChildList()) {
                    if (StringUtils.isEqual(child.getMediaPath(), oldValue.path)) {
                        saveState();
                        newValue.copyTo(child);
                        adapter.notifyItemChanged(i);
                        notifyStateChanged();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected String currentState() {
        // The same JSON as getContentText, built from the full current row list.
        return NoteRawJsonUtil.toJson(entities);
    }

    public void removeVideo(String filePath) {
        removeMediaByPath(filePath, DataType.VIDEO);
    }

    /**
     * Wraps the raw paths, so the same empty-path and first-match rules as replaceImage apply.
     */
    public boolean replaceImageByPath(String oldPath, String newPath) {
        ImageEntity oldValue = new ImageEntity(oldPath);
        ImageEntity newValue = new ImageEntity(newPath);
        return replaceImage(oldValue, newValue);
    }

    /**
     * Acts only when checked items are grouped. An item just unchecked moves up to the lowest
     * checked index in the unbroken check-list run above it. An item just checked moves down to
     * the last row of the check-list run below it. For example, with check rows at 2 to 5 and item
     * 3 checked, it is removed at 3 and added at 5, ending last, and notifyItemMoved(3, 5) matches
     * that.
     */
    public void moveCheckItem(DataEntity item){
        // 是否分组
        if (!NotePreferences.getInstance().isSortCheckedItem()) {
            return;
        }
        int position = entities.indexOf(item);
        if (position == -1) {
            return;
        }
        int moveTo = -1;
        if (!item.isChecked()) {
            for (int i = position - 1; i >= 0; i--) {
                DataEntity checkItem = entities.get(i);
                if (!checkItem.isCheckList()) {
                    break;
                }
                if (checkItem.isChecked()) {
                    moveTo = i;
                }
            }
        } else {
            for (int i = position + 1; i < entities.size(); i++) {
                DataEntity checkItem = entities.get(i);
                if (checkItem.isCheckList()) moveTo = i;
                else break;
            }
        }
        // No target found, or the target is the item itself, leaves the list unchanged and sends
        // no notification.
        if (moveTo == -1) {
            moveTo = position;
        }
        if (moveTo == position) {
            return;
        }
        entities.remove(position);
        entities.add(moveTo, item);
        adapter.notifyItemMoved(position, moveTo);
    }

    /**
     * Posts the count under the key "doParseWordInfo", waiting 1 ms on load and 500 ms after
     * edits. The rows are listed on the main thread and counted on the IO executor, and the result
     * is posted back to be copied into the shared wordInfo before listeners are told.
     */
    public void parseWordInfo(boolean isInit){
        DelayedTaskHandler.postTask("doParseWordInfo", new Runnable() {

            @Override
            public void run() {
                // The rows are listed here on the main thread, which edits them, and the counts
                // reach wordInfo back on it.
                final List<DataEntity> rows = getEntitiesForSave();
                ExecutorPools.getIoExecutor().execute(new Runnable() {
                    // Each IO task fills its own WordInfo, so the shared wordInfo is written only
                    // in notifyWordInfo, after posting back.
                    private final WordInfo counted = new WordInfo();

                    private void notifyWordInfo(){
                        wordInfo.update(counted.getWordCount(), counted.getCharCount(), counted.getCharCountWithSpace());
                        if (styleListener != null) {
                            styleListener.onWordInfoChanged(wordInfo);
                        }
                    }

                    @Override
                    public void run() {
                        WordInfoParser.parse(counted, rows);
                        DelayedExecutor.getInstance().post(this::notifyWordInfo);
                    }
                });
            }
        }, isInit ? 1L : 500L);
    }

    public AudioPlayerController getSearchController() {
        return searchController;
    }

    public void search(String keyword) {
        searchController.search(keyword);
    }

    /**
     * 获取文本内容
     */
    public String getContentText() {
        return NoteRawJsonUtil.toJson(entities);
    }

    /**
     * A full rebind with style handling turned off, turned back on by reloadDelayed 230 ms later.
     */
    @Override
    protected void onStyleChanged() {
        setTextStyleEnabled(false);
        adapter.notifyDataSetChanged();
        layout.postDelayed(this::reloadDelayed, 230L);
    }

    /**
     * Returns the live list. Changes made through it skip saveState and adapter notifications.
     */
    public List<DataEntity> getEntities() {
        return entities;
    }

    @Override
    protected void updateTextStyle() {
        // No cursor row gives NONE and the title row gives TITLE; any other row asks the focused
        // editor for its style against that row's entity.
        int position = EditTextUtils.findCursorPosition(entities, recyclerView, focusedText);
        FontStyle state;
        if (position == -1) {
            state = FontStyle.NONE;
        } else if (position == 0) {
            state = FontStyle.TITLE;
        } else {
            state = focusedText.getStyleState(entities.get(position));
        }
        styleListener.onStyleStateChanged(state);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The encodeForSave form of the current rows; parseWordInfo counts words from this list.
     */
    public List<DataEntity> getEntitiesForSave() {
        return NoteRawJsonUtil.encodeForSave(entities);
    }

    /**
     * Returns "" when the list is empty, row 0 is not a title, or the title text is null.
     */
    public String getTitle() {
        String title = "";
        if (!entities.isEmpty()) {
            DataEntity first = entities.get(0);
            if (first.isTitle() && first.getText() != null) {
                title = first.getText();
            }
        }
        return title;
    }

    public WordInfo getWordInfo() {
        return wordInfo;
    }

    /**
     * Acts only when the cursor row equals the given adapterPosition and is a check-list row. At
     * the start, an empty row of the same type goes above and the current row keeps focus at 0. At
     * the end, a new focused row goes below. In the middle, the row is split with splitEntityAt
     * and the second part goes below. A negative selection start changes nothing.
     */
    public void splitCheckItem(int adapterPosition) {
        int position = EditTextUtils.findCursorPosition(entities, recyclerView, focusedText);
        if (position == -1) {
            return;
        }
        if (position != adapterPosition) {
            return;
        }
        DataEntity entity = entities.get(position);
        if (!entity.isCheckList()) {
            return;
        }

        int textPos = focusedText.getSelectionStart();
        int length = focusedText.getText().length();

        // 在头部新增
        if (textPos == 0) {
            saveState();
            EditTextUtils.clearFocusFlags(entities);
            entity.setHasFocus(true);
            entity.setCursor(0);
            entities.add(position, new DataEntity(entity.getType()));
            refreshAt(position);
        }
        else if (textPos > 0) {
            saveState();
            Editable editable = focusedText.getText();
            // 在尾部新增
            if (textPos == length) {
                EditTextUtils.clearFocusFlags(entities);
                DataEntity newOne = new DataEntity(entity.getType());
                // The new row's span is encoded at the end of the editor's text, then the current
                // row's own spans are cleaned, their flags fixed and re-encoded from the editor
                // before the new row is added.
                newOne.setSpan(SpanTextCodec.encodeSpansAt(editable, editable.length()));
                newOne.setHasFocus(true);
                newOne.setCursor(0);
                SpanUtils.clearEmptySpans(focusedText, true);
                SpanUtils.fixSpanFlags(focusedText);
                entity.setSpan(SpanTextCodec.encodeEditText(focusedText));
                entities.add(position + 1, newOne);
            }
            // 在中间新增
            else {
                EditTextUtils.clearFocusFlags(entities);
                DataEntity insert = new DataEntity(entity.getType());
                EditTextUtils.splitEntityAt(editable, textPos, entity, insert, true);
                entities.add(position + 1, insert);
            }
            refreshAt(position);
        }
        showAnchorDelayed();
    }

    /**
     * Handles a backward delete in a text or check-list row. A check-list row with no text-like
     * row above only loses its check state. Otherwise, with a row above that is not the title,
     * that row is trimmed or removed, or the two text rows are merged.
     */
    public void deleteBackward(EditText editText) {
        // 查找当前文本框所属的位置
        int currentFocus = EditTextUtils.findCursorPosition(entities, recyclerView, editText);
        if (currentFocus == -1) {
            return;
        }
        // 获取光标所在的实体
        DataEntity currentItem = entities.get(currentFocus);
        // 如果不是标准文本，跳过
        if (!currentItem.isNormal() && !currentItem.isCheckList()) {
            return;
        }
        // 如果为检查列表且前一项不是文本，则取消其检查列表状态
        if (currentItem.isCheckList()) {
            // The check state is cleared only when the row above is missing or is neither plain
            // text nor a check-list row. When text sits above, the code falls through to the merge
            // below.
            boolean merge = true;
            int prevFocus = currentFocus - 1;
            if (!ListUtils.isIndexOutOfRange(entities, prevFocus)) {
                DataEntity previousItem = entities.get(prevFocus);
                if (previousItem.isNormal() || previousItem.isCheckList()) {
                    merge = false;
                }
            }
            if (merge) {
                saveState();
                EditTextUtils.clearFocusFlags(entities);
                EditTextUtils.clearCheckState(currentItem);
                currentItem.setHasFocus(true);
                refreshRange(currentFocus, 1);
                return;
            }
        }
        // 前一项为标题时不处理
        if (currentFocus <= 1) {
            return;
        }
        // 查找前驱项
        int prevFocus = currentFocus - 1;
        DataEntity previousItem = entities.get(prevFocus);
        // 如果为复合项
        if (previousItem.isGroup()) {
            saveState();
            List<DataEntity> children = previousItem.getChildList();
            // 移除最后一个子项
            if (ListUtils.size(children) > 1) {
                children.remove(children.size() - 1);
                adapter.notifyItemChanged(prevFocus);
            } else { // 移除复合项自身
                entities.remove(prevFocus);
                adapter.notifyItemRemoved(prevFocus);
                refreshAt(prevFocus);
            }
        }
        // 若前一项非文本（如分割线、音频），则仅移除该项
        else if (!previousItem.isNormal() && !previousItem.isCheckList()) {
            saveState();
            entities.remove(prevFocus);
            adapter.notifyItemRemoved(prevFocus);
            refreshAt(prevFocus);
        } else {
            // Merges the current row into the previous one. For example, a previous "ab" and a
            // current "cd" become "abcd" with the caret at 2, the join point, and the current row
            // is removed.
            saveState();
            // 合并两个文本到一个编辑器中
            SpannableStringBuilder prevBuilder = SpanTextCodec.decode(activity, previousItem.getText(), previousItem.getSpan());
            SpannableStringBuilder currentBuilder = SpanTextCodec.decode(activity, currentItem.getText(), currentItem.getSpan());
            int prevLength = prevBuilder.length();
            prevBuilder.append(currentBuilder);
            // 重置文本
            previousItem.setText(prevBuilder.toString());
            previousItem.setSpan(SpanTextCodec.encodeSpans(prevBuilder));
            previousItem.setCursor(prevLength);
            previousItem.setHasFocus(true);
            // 移除当前项
            entities.remove(currentFocus);
            adapter.notifyItemRemoved(currentFocus);
            refreshAt(prevFocus);
        }
    }

    /**
     * Backs the RecyclerView with the presenter's entities list and maps each row to a holder
     * type. onItemMove reorders the list during drags.
     */
    private class EditorAdapter extends RecyclerView.Adapter<BaseHolder> implements ItemMoveAdapter {
        private final LayoutInflater inflater = activity.getLayoutInflater();


        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both indices must be inside the list, or the move is ignored; the list changes only
            // by this remove-then-add.
            if (ListUtils.isIndexOutOfRange(entities, fromPosition) || ListUtils.isIndexOutOfRange(entities, toPosition)){
                return;
            }

            DataEntity entity = entities.remove(fromPosition);
            entities.add(toPosition, entity);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Presenter-wide style and mode are applied before bind, so each bind sees the current
            // color, typeface and read mode.
            holder.setTextColor(textColor);
            holder.setTypeface(typeface);
            holder.setReadMode(readMode);
            holder.bind(entities.get(position), position);
        }


        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 类型值见 getItemViewType
            if (viewType == 2) {
                return new ImageGroupHolder(inflater.inflate(R.layout.layout_rich_text_editor_group_item, parent, false), RichTextEditorPresenter.this);
            }
            if (viewType == 3) {
                return new AudioHolder(inflater.inflate(R.layout.layout_rich_text_editor_audio_item, parent, false), RichTextEditorPresenter.this);
            }
            if (viewType == 4) {
                return new DividerHolder(inflater.inflate(R.layout.layout_rich_text_editor_divider_item, parent, false), RichTextEditorPresenter.this);
            }
            if (viewType == 5) {
                return new VideoGroupHolder(inflater.inflate(R.layout.layout_rich_text_editor_group_item, parent, false), RichTextEditorPresenter.this);
            }

            if (viewType == 1) {
                return new TextHolder2(inflater.inflate(R.layout.layout_rich_text_editor_title_item, parent, false), RichTextEditorPresenter.this);
            }
            if (viewType == 6) {
                return new FileHolder(inflater.inflate(R.layout.layout_rich_text_editor_file_item, parent, false), RichTextEditorPresenter.this);
            }
            return new CheckItemViewHolder(inflater.inflate(R.layout.layout_rich_text_editor_text_item, parent, false), RichTextEditorPresenter.this);
        }

        @Override
        public void onViewAttachedToWindow(BaseHolder holder) {
            holder.onAttach();
        }

        @Override
        public void onViewDetachedFromWindow(BaseHolder holder) {
            holder.onDetach();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(entities);
        }

        /**
         * 0 文本，1 标题，2 图片组，3 音频，4 分割线，5 视频组，6 文件
         */
        @Override
        public int getItemViewType(int position) {
            // The checks run in this order and the first match decides; a row matching none of
            // them is a text or check-list row and gets 0.
            DataEntity mediaEntity = entities.get(position);
            if (mediaEntity.isImage()) {
                return 2;
            } else if (mediaEntity.isAudio()) {
                return 3;
            } else if (mediaEntity.isDivider()) {
                return 4;
            } else if (mediaEntity.isVideo()) {
                return 5;
            } else if (mediaEntity.isTitle()) {
                return 1;
            } else if (mediaEntity.isFile()) {
                return 6;
            }
            return 0;
        }
    }

    /**
     * The holder for every body text row. It starts drags from its handle, fades the row while
     * dragging and restores it when the drag ends.
     */
    private class CheckItemViewHolder extends CheckTextHolder implements ItemTouchViewHolder {
        public CheckItemViewHolder(View itemView, RichTextEditorPresenter presenter) {
            super(itemView, presenter);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts only on ACTION_DOWN on the handle, and only if an item animator exists
            // and is idle. The drag filter is limited to the selection range found for this row.
            // The down event on the handle is consumed even when no drag starts.
            if (v == dragHandle && event.getAction() == MotionEvent.ACTION_DOWN) {
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                if (itemAnimator != null && !itemAnimator.isRunning()) {
                    int[] selectedPair = EditTextUtils.getSelectionRange(entities, getAdapterPosition());
                    dragCallback.setDragFilter(position -> CheckItemViewHolder.this.isInSelection(selectedPair, position));
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        /**
         * Accepts only TEXT_CHECK rows between start and end inclusive; a null range accepts
         * nothing.
         */
        private boolean isInSelection(int[] selectedPair, int position) {
            if (selectedPair == null) {
                return false;
            }
            int start = selectedPair[0];
            int end = selectedPair[1];
            return EditTextUtils.isTypeAt(entities, position, DataType.TEXT_CHECK) && position >= start && position <= end;
        }

        @Override
        public void bind(DataEntity entity, int adapterPosition) {
            super.bind(entity, adapterPosition);
            // A recycled view may still carry the 0.6 alpha set by onItemSelected, so every bind
            // resets it.
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            // Clearing the filter after the drag keeps the range from this drag out of later ones.
            dragCallback.setDragFilter(null);
            itemView.setAlpha(1.0f);
        }
    }
}
