/*
 * Page of an emoji pager that lays out one tab's emoji presets in a six-column grid. bindEmojis
 * picks the tab from the page index through EmojiLayout.emojiCodes and hands its presets to the
 * inner adapter. Tapping an emoji posts an insert event on the shared EventBus instead of calling
 * the editor directly, so the page holds no reference to the editor.
 */
package app.inputstyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.emoji.EmojiPresets;
import app.event.EmojiInsertAction;
import pager.PageAdapter;
import app.common.ListUtils;
import app.util.EventBus;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.List;

import net.calrorex.notes.view.inputstyle.EmojiLayout;

import note.reminder.notepad.notebook.R;

public class EmojiGridViewHolder extends PageAdapter.PageHolder {
	private final EmojiAdapter adapter;
	private Context context;

	public EmojiGridViewHolder(Context context, View view) {
		super(view);
		this.context = context;
		RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
		// Six columns per row, so a tab with 20 presets takes four rows, the last one holding two.
		recyclerView.setLayoutManager(new GridLayoutManager(this.context, 6));
		this.adapter = new EmojiAdapter();
		recyclerView.setAdapter(this.adapter);
	}

	/**
	 * Must run once the page index is known, since that index selects the tab code whose presets
	 * are shown.
	 */
	public void bindEmojis() {
		this.adapter.setEmojis(EmojiPresets.presetsForTab(EmojiLayout.emojiCodes[getPageIndex()]));
	}

	private static class EmojiItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView imageView;
		private EmojiPreset preset;

		public EmojiItemViewHolder(View view) {
			super(view);
			this.imageView = view.findViewById(R.id.image);
			view.setOnClickListener(this);
		}

		public void bind(EmojiPreset preset) {
			this.preset = preset;
			this.imageView.setImageResource(preset.getEmojiResId());
		}

		/**
		 * Sends the preset bound to this row, which bind replaces each time the row is recycled.
		 */
		@Override
		public void onClick(View view) {
			EventBus.getInstance().post(new EmojiInsertAction(this.preset));
		}
	}

	private class EmojiAdapter extends RecyclerView.Adapter<EmojiItemViewHolder> {
		private List<EmojiPreset> emojis;
		private final LayoutInflater inflater = LayoutInflater.from(EmojiGridViewHolder.this.context);

		public EmojiAdapter() {
		}

		@Override
		public void onBindViewHolder(EmojiItemViewHolder holder, int position) {
			holder.bind(emojis.get(position));
		}

		@Override
		public EmojiItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new EmojiItemViewHolder(this.inflater.inflate(R.layout.layout_input_style_emoji_page_item, parent, false));
		}

		/**
		 * Replaces the whole list and redraws every row, because a tab switch changes all items at
		 * once.
		 */
		public void setEmojis(List<EmojiPreset> list) {
			this.emojis = list;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return ListUtils.size(this.emojis);
		}
	}
}
