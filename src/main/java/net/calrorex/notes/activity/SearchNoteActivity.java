/*
 * Searches the user's notes by text, by label, or by the kind of content they hold. loadData reads
 * all labels and the notes for Label.SEARCH_NOTE, sorts both, and parses each note's data once
 * into content entities. onDataLoaded keeps those notes in allNotes and shows the labels.
 * updateSearchResult then combines the selected filter in mSelectLabelId with the trimmed keyword
 * from the search field. With neither set, the result list is emptied and the panel of label and
 * content-type choices is shown instead. Label taps, content-type taps, the clear button, back and
 * typing all change those two values and refresh the results.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.richeditorlibrary.editor.DataEntityHelper;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;

import app.emoji2.EmojiSpanProcessor;

import utils.DensityUtils;
import app.common.KeyboardUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import common.StatusBarUtil;

import app.helper.NotePreferences;
import app.helper.NoteSorter;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

import app.notes.list.NoteListAdapter;

import decoration.LinearSpacingDecoration;
import decoration.StaggeredSpacingDecoration;

import widget.EmptyViewHelper;

public class SearchNoteActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Panel of label chips and content-type choices, shown only while no filter and no keyword are
	 * active.
	 */
	private View mSearchTypeLayout;
	/**
	 * Trimmed text of the search field, set in onTextChanged. Empty means no text filter.
	 */
	private String mKeyword = "";
	/**
	 * Every loaded note with its parsed content, replaced on each load. filterNotes and
	 * updateSearchResult read it without querying again.
	 */
	private final List<NoteWithData> allNotes = new ArrayList<>();
	private FrameLayout mSearchTypeContainer;
	private FlexboxLayout mLabelContainer;
	private EditText mSearchText;          // 搜索文本
	private ImageView mSearchClearImageView; // 清除搜索文本
	private RecyclerView mRecyclerView;     // 笔记列表
	private NoteListAdapter mNoteListAdapter; // 笔记列表适配器
	private RecyclerView.ItemDecoration mItemDecoration;          // 列表项装饰
	private EmptyViewHelper mEmptyViewHelper;
	/**
	 * 0 means no filter and a positive value is a label id. The values -1 to -6 select notes with
	 * doodles, checklists, images, reminders, recordings or files, as tested in filterNotes.
	 */
	private long mSelectLabelId = 0;       // 选中的标签ID

	/**
	 * Carries the sorted labels and the parsed notes from loadData to onDataLoaded.
	 */
	private static class LoadResult {
		public List<Label> labels;

		public List<NoteWithData> notes;

		public LoadResult(List<Label> labels, List<NoteWithData> notes) {
			this.labels = labels;
			this.notes = notes;
		} 
	}

	/**
	 * Keeps each note's data parsed once at load time, so repeated searches reuse it.
	 */
	private static class NoteWithData {
        // 笔记对象
		public Note note;
		public List<DataEntity> dataEntities;
		// 构造函数，用于创建一个包含笔记和笔记内容的对象
		public NoteWithData(Note note, List<DataEntity> list) {
			this.note = note;       // 初始化笔记对象
			this.dataEntities = list; // 初始化笔记内容
		}
	}

	/**
	 * Builds one label chip for the flexbox, sized in dp with a 10 right margin, an 8 top margin
	 * and a 32 height. Tapping it filters by that label's id, puts the label title in the hint and
	 * refreshes the results. Night mode picks a different background selector and text color.
	 */
	private View createLabelView(final Label label, boolean nightMode) {
		TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_label_item, null);
		ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtils.dp2px(this, 10.0f);
		layoutParams.height = DensityUtils.dp2px(this, 32.0f);
		layoutParams.topMargin = DensityUtils.dp2px(this, 8.0f);
		textView.setLayoutParams(layoutParams);
		textView.setText(label.getTitle());
		textView.setBackgroundResource(nightMode ? R.drawable.search_item_selector_night
				: R.drawable.search_item_selector);
		textView.setTextColor(nightMode ? -1962934273 : -1728053248);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchNoteActivity.this.mSelectLabelId = label.getId();
				SearchNoteActivity.this.mSearchText.setHint(SearchNoteActivity.this.getString(
						R.string.search_in_label_hint,
						new Object[] {label.getTitle()}));
				SearchNoteActivity.this.updateSearchResult();
			}
		});
		return textView;
	}


	/**
	 * Old chips are removed first so that a reload does not duplicate them. Labels with an empty
	 * title get no chip.
	 */
	private void showLabels(List<Label> allLabels) {
		boolean nightMode = ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
		this.mLabelContainer.removeAllViews();
		for (Label label : allLabels) {
			if (!TextUtils.isEmpty(label.getTitle())) {
			// 添加标签视图
				this.mLabelContainer.addView(createLabelView(label, nightMode));
			}
		}
	}

	/**
	 * Only text entities count, and matching is a case-insensitive substring check: with the
	 * keyword "milk", a text entity "Buy Milk" matches. A null or empty list never matches.
	 */
	private boolean containsText(List<DataEntity> list, String lowerCase) {
		if (ListUtils.isEmpty(list)) {
			return false;
		}
		for (DataEntity dataEntity : list) {
			if (dataEntity.isText()) {
				String text = dataEntity.getText();
				if (!TextUtils.isEmpty(text) && text.toLowerCase().contains(lowerCase)) {
					return true;
				}
			}
		}
		return false;
	}

	
	public static void start(Context context) {
		context.startActivity(new Intent(context, SearchNoteActivity.class));
	}


	/**
	 * Selects notes from allNotes for the given filter id. Content filters test the parsed
	 * entities through DataEntityHelper, -4 tests for a positive alert date, and a positive id
	 * compares the note's label id. Any other value, including 0, returns every note and resets
	 * the hint to the default text, which undoes a hint set by an earlier filter.
	 */
	private List<NoteWithData> filterNotes(long labelId) {
		ArrayList newArrayList = new ArrayList();
		if (labelId == -1) {
			for (NoteWithData noteWithData : this.allNotes) {
				if (DataEntityHelper.hasDoodle(noteWithData.dataEntities)) {
					newArrayList.add(noteWithData);
				}
			}
		} else if (labelId == -2) {
			for (NoteWithData noteWithData2 : this.allNotes) {
				if (DataEntityHelper.hasChecklist(noteWithData2.dataEntities)) {
					newArrayList.add(noteWithData2);
				}
			}
		} else if (labelId == -3) {
			for (NoteWithData noteWithData3 : this.allNotes) {
				if (DataEntityHelper.hasImage(noteWithData3.dataEntities)) {
					newArrayList.add(noteWithData3);
				}
			}
		} else if (labelId == -4) {
			for (NoteWithData noteWithData4 : this.allNotes) {
				// A reminder counts only when the alert date is greater than zero.
				if (noteWithData4.note.getAlertDate() > 0) {
					newArrayList.add(noteWithData4);
				}
			}
		} else if (labelId == -5) {
			for (NoteWithData noteWithData5 : this.allNotes) {
				if (DataEntityHelper.hasRecord(noteWithData5.dataEntities)) {
					newArrayList.add(noteWithData5);
				}
			}
		} else if (labelId == -6) {
			for (NoteWithData noteWithData6 : this.allNotes) {
				if (DataEntityHelper.hasFile(noteWithData6.dataEntities)) {
					newArrayList.add(noteWithData6);
				}
			}
		} else if (labelId > 0) {
			for (NoteWithData noteWithData7 : this.allNotes) {
				if (noteWithData7.note.getLabelId() == labelId) {
					newArrayList.add(noteWithData7);
				}
			}
		} else {
			this.mSearchText.setHint(getString(R.string.search_your_notes));
			newArrayList.addAll(this.allNotes);
		}
		return newArrayList;
	}


	/**
	 * Portrait and landscape use different condition layouts, so the layout is inflated again into
	 * the emptied container. Its six click listeners are then set again and the theme is applied
	 * to the new views.
	 */
	private void inflateConditionLayout(Configuration configuration) {
		this.mSearchTypeContainer.removeAllViews();
		View.inflate(this,
				ScreenUtils.isLandscape(
						configuration) ? R.layout.activity_search_note_condition_layout_land : R.layout.activity_search_note_condition_layout,
				this.mSearchTypeContainer);
		this.mSearchTypeContainer.findViewById(R.id.ll_draw).setOnClickListener(this);
		this.mSearchTypeContainer.findViewById(R.id.ll_checklist).setOnClickListener(this);
		this.mSearchTypeContainer.findViewById(R.id.ll_image).setOnClickListener(this);
		this.mSearchTypeContainer.findViewById(R.id.ll_record).setOnClickListener(this);
		this.mSearchTypeContainer.findViewById(R.id.ll_reminder).setOnClickListener(this);
		this.mSearchTypeContainer.findViewById(R.id.ll_file).setOnClickListener(this);
		ThemeManager.getInstance().applyTheme(this.mSearchTypeContainer, this);
	}

	/**
	 * Applies the filter first and then the keyword. Example: with mSelectLabelId -3 and the
	 * keyword "Trip", only notes that have an image and a text entity containing "trip" in any
	 * case remain. With filter 0 and an empty keyword, the list is emptied, the empty view is
	 * hidden and the condition panel is shown, so no notes appear until the user narrows the
	 * search.
	 */
	public void updateSearchResult() {
		List<NoteWithData> filterNotes = filterNotes(this.mSelectLabelId);
		ArrayList newArrayList = new ArrayList();
		if (!TextUtils.isEmpty(this.mKeyword)) {
			String lowerCase = this.mKeyword.toLowerCase();
			for (NoteWithData noteWithData : filterNotes) {
				Note note = noteWithData.note;
				if (containsText(noteWithData.dataEntities, lowerCase)) {
					newArrayList.add(note);
				}
			}
		} else {
			for (NoteWithData noteWithData2 : filterNotes) {
				newArrayList.add(noteWithData2.note);
			}
		}
		if (this.mSelectLabelId == 0 && TextUtils.isEmpty(this.mKeyword)) {
			newArrayList.clear();
			this.mNoteListAdapter.setNotes(newArrayList);
			this.mEmptyViewHelper.hide();
			this.mSearchTypeLayout.setVisibility(View.VISIBLE);
			return;
		}
		// Once a filter or keyword is active, the empty view follows the result count and the
		// condition panel is hidden.
		this.mNoteListAdapter.setNotesWithKeyword(newArrayList, this.mKeyword);
		if (this.mNoteListAdapter.getItemCount() == 0) {
			this.mEmptyViewHelper.show();
		} else {
			this.mEmptyViewHelper.hide();
		}
		this.mSearchTypeLayout.setVisibility(View.GONE);
	}

	/**
	 * Chooses the list layout from the saved view mode. Mode 2 is a staggered grid whose column
	 * count depends on the device and orientation: 4 in landscape or 3 in portrait on a tablet,
	 * otherwise 3 in landscape or 2 in portrait. Any other mode is a single vertical list. Spacing
	 * is 8 dp, with a 100 dp bottom value.
	 */
	public void updateLayoutManager(Configuration configuration) {
		if (this.mRecyclerView != null) {
			RecyclerView.ItemDecoration decoration = this.mItemDecoration;
			if (decoration != null) {
				// The previous decoration is removed before a new one is added, because
				// RecyclerView keeps every added decoration and the spacing would stack on each
				// change.
				this.mRecyclerView.removeItemDecoration(decoration);
			}
			RecyclerView.LayoutManager layoutManager;
			int viewMode = NotePreferences.getInstance().getViewMode();
			int space = DensityUtils.dp2px(this, 8.0f);
			int bottomSpace = DensityUtils.dp2px(this, 100.0f);
			if (viewMode == 2) {
				boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
				int spanCount = ScreenUtils.isTablet(this) ? landscape ? 4 : 3 : landscape ? 3 : 2;
				StaggeredGridLayoutManager staggeredManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
				layoutManager = staggeredManager;
				this.mItemDecoration = new StaggeredSpacingDecoration(staggeredManager, space, space, space, bottomSpace);
			} else {
				layoutManager = new CatchExceptionLinearLayoutManager(this);
				this.mItemDecoration = new LinearSpacingDecoration(space, space, bottomSpace);
			}
			this.mRecyclerView.addItemDecoration(this.mItemDecoration);
			this.mRecyclerView.setLayoutManager(layoutManager);
			this.mNoteListAdapter.setViewType(viewMode);
		}
	}


	@Override
	protected void initView(View view, Bundle bundle) {
		StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
		View findViewById = findViewById(R.id.title_layout);
		findViewById.findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchNoteActivity.this.onBackPressed();
			}
		});
		this.mSearchClearImageView = findViewById.findViewById(R.id.search_clear);
		this.mSearchClearImageView.setOnClickListener(this);
		this.mSearchText = findViewById.findViewById(R.id.search_edit_text);
		this.mSearchText.addTextChangedListener(this);
		// Focus and the keyboard are requested after 100 ms on the field's message queue rather
		// than during initView.
		this.mSearchText.postDelayed(new Runnable() {
			@Override
			public void run() {
				SearchNoteActivity.this.mSearchText.requestFocus();
				KeyboardUtils.showSoftInput(SearchNoteActivity.this.mSearchText, SearchNoteActivity.this);

			}
		}, 100);
		this.mRecyclerView = findViewById(R.id.recyclerView);
		this.mNoteListAdapter = new NoteListAdapter(this, this.mRecyclerView);
		// The adapter must exist before this call, because updateLayoutManager passes it the view
		// mode.
		updateLayoutManager(getResources().getConfiguration());
		this.mRecyclerView.setAdapter(this.mNoteListAdapter);
		this.mEmptyViewHelper = new EmptyViewHelper(this.mRecyclerView, findViewById(R.id.layout_list_empty));
		this.mEmptyViewHelper.setEmptyImage(R.mipmap.note_serach_none);
		this.mEmptyViewHelper.setEmptyText(getString(R.string.search_note_empty));
		this.mSearchTypeLayout = findViewById(R.id.search_type_layout);
		this.mSearchTypeContainer = this.mSearchTypeLayout.findViewById(R.id.search_type_container);
		this.mLabelContainer = this.mSearchTypeLayout.findViewById(R.id.fl_category);
		// The first load is started here through reloadData.
		inflateConditionLayout(getResources().getConfiguration());
		onRefreshed(0);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_note;
	}


	@Override
	public void afterTextChanged(Editable editable) {
	}


	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}


	@Override
	protected Object loadData(Object obj) {
		// Labels and notes are sorted before the result lists are built. Notes use the sort order
		// saved under key_sort_by_all.
		List<Label> allLabels = LabelDao.getInstance().getAllLabels();
		NoteSorter.sortLabels(allLabels);
		List queryNotesByLabel = NoteDao.getInstance().queryNotesByLabel(Label.SEARCH_NOTE);
		NoteSorter.sortNotes(NotePreferences.getInstance().getInt("key_sort_by_all"), queryNotesByLabel);
		ArrayList notes = new ArrayList(queryNotesByLabel.size());
		Iterator it = queryNotesByLabel.iterator();
		while (it.hasNext()) {
			Note note = (Note) it.next();
			// Parsing each note's data here means that later searches only walk the stored
			// entities.
			notes.add(new NoteWithData(note, NoteRawJsonUtil.fromJson(note.getData())));
		}
		return new LoadResult(allLabels, notes);
	}


	@Override
	protected void onDataLoaded(Object obj, Object data) {
		if (data instanceof LoadResult) {
			LoadResult loadResult = (LoadResult) data;
			showLabels(loadResult.labels);
			this.allNotes.clear();
			this.allNotes.addAll(loadResult.notes);
			updateSearchResult();
		}
	}


	@Override
	public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
		if ("searchTypeBackground".equals(tag)) {
			view.setBackgroundResource(
					themeConfig.isLightTheme() ? R.drawable.search_item_selector : R.drawable.search_item_selector_night);
			return true;
		} else if ("searchType".equals(tag)) {
			if (view instanceof ImageView) {
				((ImageView) view).setColorFilter(themeConfig.isLightTheme() ? Color.BLACK : Color.WHITE);
			}
			return true;
		} else if ("searchEditBg".equals(tag)) {
			view.setBackgroundResource(
					themeConfig.isLightTheme() ? R.drawable.search_edit_bg_b : R.drawable.search_edit_bg_w);
			return true;
		} else if ("searchClear".equals(tag)) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(themeConfig.isLightTheme() ? R.drawable.vector_search_clear_b : R.drawable.vector_search_clear_w);
				view.setBackgroundResource(themeConfig.isLightTheme() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
			}
			return true;
		} else {
			return super.applyTheme(themeConfig, tag, view);
		}
	}


	@Override
	public void onRefreshed(int subtype) {
		// Every refresh, including the first one from initView, goes through reloadData.
		reloadData();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The adapter is null-checked because a result can arrive before initView has created it.
		NoteListAdapter noteListAdapter = this.mNoteListAdapter;
		if (noteListAdapter != null) {
			noteListAdapter.handleActivityResult(requestCode, resultCode, intent);
		}
	}


	@Override
	public void onBackPressed() {
		// Back first clears a selected filter and the search text, and only with no filter does it
		// leave the screen. Clearing the text goes through onTextChanged, which recomputes the
		// results, and filterNotes then restores the default hint.
		if (this.mSelectLabelId != 0) {
			this.mSelectLabelId = 0;
			this.mSearchText.setText("");
			return;
		}
		super.onBackPressed();
	}


	@Override
	public void onClick(View view) {
		// Checklist, doodle and clear are handled by the outer switch, and the other four content
		// types by the inner one. Ids that neither switch knows return without a refresh. The
		// content-type ids map to the same negative values that filterNotes tests.
		switch (view.getId()) {
			case R.id.ll_checklist:
				this.mSelectLabelId = -2;
				this.mSearchText.setHint(R.string.lists);
				break;
			case R.id.ll_draw:
				this.mSelectLabelId = -1;
				this.mSearchText.setHint(R.string.doodles);
				break;
			default:
				switch (view.getId()) {
					case R.id.ll_file:
						this.mSelectLabelId = -6;
						this.mSearchText.setHint(R.string.files);
						break;
					case R.id.ll_image:
						this.mSelectLabelId = -3;
						this.mSearchText.setHint(R.string.images);
						break;
					case R.id.ll_record:
						this.mSelectLabelId = -5;
						this.mSearchText.setHint(R.string.recordings);
						break;
					case R.id.ll_reminder:
						this.mSelectLabelId = -4;
						this.mSearchText.setHint(R.string.reminders);
						break;
					default:
						return;
				}
				break;
			case R.id.search_clear:
				// Clearing resets the filter and empties the field. The text watcher then calls
				// updateSearchResult, so no direct refresh is needed here.
				long labelId = this.mSelectLabelId;
				if (labelId != 0) {
					this.mSelectLabelId = 0;
				}
				this.mSearchText.setText("");
				return;
		}
		updateSearchResult();
	}


	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Both the condition panel and the list layout depend on orientation, so both are rebuilt.
		super.onConfigurationChanged(configuration);
		inflateConditionLayout(configuration);
		updateLayoutManager(configuration);
	}


	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Emoji handling covers only the changed range, from start to start plus count.
		EmojiSpanProcessor.getInstance().addEmojisInRange(this, charSequence, start, start + count);
		String trim = charSequence != null ? charSequence.toString().trim() : "";
		this.mKeyword = trim;
		// INVISIBLE keeps the clear button's space when hidden. The keyword is stored
		// trimmed, so whitespace alone counts as no keyword.
		this.mSearchClearImageView.setVisibility(TextUtils.isEmpty(trim) ? View.INVISIBLE : View.VISIBLE);
		// Each keystroke recomputes the results from the notes in memory without reloading.
		updateSearchResult();
	}
}
