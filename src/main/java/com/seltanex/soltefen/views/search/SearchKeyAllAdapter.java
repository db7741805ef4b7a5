/*
 * Flattens a combined search result into one list. Each non-empty section (events, pictures,
 * texts, rich texts, videos, in that order) takes a header row followed by its items. The
 * constructor computes each section's inclusive start and end positions and the total once.
 * getItem maps a position back to a header or an item through those ranges, and getView passes
 * that to SearchHelper. The positions are not recomputed if the result's lists change later.
 */
package com.seltanex.soltefen.views.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.repository.server.model.SearchResult;

public class SearchKeyAllAdapter extends BaseAdapter {

	private final SearchResult mSearchResult;
	private final Fragment fragment;

	/**
	 * A section's start is its header position and its end is its last item's position, both
	 * inclusive. Empty sections keep 0 and 0.
	 */
	private int total = 0;
	private int momentEventsStart = 0;
	private int momentPictureStart = 0;
	private int momentDiaryStart = 0;
	private int momentRichDiaryStart = 0;
	private int momentVideoStart = 0;
	private int momentEventsEnd = 0;
	private int momentPictureEnd = 0;
	private int momentDiaryEnd = 0;
	private int momentRichDiaryEnd = 0;
	private int momentVideoEnd = 0;

	public SearchKeyAllAdapter(Fragment fragment, SearchResult mSearchResult) {
		this.mSearchResult = mSearchResult;
		this.fragment = fragment;

		total = 0;
		// events, pictures, texts and videos, and their data lists, must be non-null. Only
		// rich_texts may be null.
		if (mSearchResult.events.data.size() > 0) {
			momentEventsStart = total;
			// Example with 2 events, no pictures and 3 texts: events span 0 to 2, texts start at 3
			// and end at 6, and total becomes 7.
			total = total + mSearchResult.events.data.size() + 1;
			momentEventsEnd = total - 1;
		}
		if (mSearchResult.pictures.data.size() > 0) {
			momentPictureStart = total;
			total = total + mSearchResult.pictures.data.size() + 1;
			momentPictureEnd = total - 1;
		}
		if (mSearchResult.texts.data.size() > 0) {
			momentDiaryStart = total;
			total = total + mSearchResult.texts.data.size() + 1;
			momentDiaryEnd = total - 1;
		}
		if (mSearchResult.rich_texts != null && mSearchResult.rich_texts.data.size() > 0) {
			momentRichDiaryStart = total;
			total = total + mSearchResult.rich_texts.data.size() + 1;
			momentRichDiaryEnd = total - 1;
		}
		if (mSearchResult.videos.data.size() > 0) {
			momentVideoStart = total;
			total = total + mSearchResult.videos.data.size() + 1;
			momentVideoEnd = total - 1;
		}
	}

	/**
	 * After clear, getCount reports zero and getItem returns null for any position, since every
	 * range then has equal ends.
	 */
	public void clear() {
		total = 0;
		momentEventsStart = 0;
		momentPictureStart = 0;
		momentDiaryStart = 0;
		momentRichDiaryStart = 0;
		momentVideoStart = 0;
		momentEventsEnd = 0;
		momentPictureEnd = 0;
		momentDiaryEnd = 0;
		momentRichDiaryEnd = 0;
		momentVideoEnd = 0;
	}

	@Override
	public int getCount() {
		return total;
	}

	@Override
	public Object getItem(int position) {
		if (isInArea(position, momentEventsStart, momentEventsEnd)) {
			if (position == momentEventsStart) {
				return new SearchAllHeader("events", Global.getString(R.string.item_search_key_result_header_event, mSearchResult.events.count));
			} else {
				// Subtracting one skips the header, so the position right after the header is item
				// 0.
				int index = position - momentEventsStart - 1;
				return mSearchResult.events.data.get(index);
			}
		} else if (isInArea(position, momentPictureStart, momentPictureEnd)) {
			if (position == momentPictureStart) {
				return new SearchAllHeader("pictures", Global.getString(R.string.item_search_key_result_header_picture, mSearchResult.pictures.count));
			} else {
				int index = position - momentPictureStart - 1;
				return mSearchResult.pictures.data.get(index);
			}
		} else if (isInArea(position, momentVideoStart, momentVideoEnd)) {
			if (position == momentVideoStart) {
				return new SearchAllHeader("videos", Global.getString(R.string.videos_count, mSearchResult.videos.count));
			} else {
				int index = position - momentVideoStart - 1;
				return mSearchResult.videos.data.get(index);
			}
		} else if (isInArea(position, momentDiaryStart, momentDiaryEnd)) {
			if (position == momentDiaryStart) {
				return new SearchAllHeader("texts", Global.getString(R.string.item_search_key_result_header_diary, mSearchResult.texts.count));
			} else {
				int index = position - momentDiaryStart - 1;
				return mSearchResult.texts.data.get(index);
			}
		} else if (isInArea(position, momentRichDiaryStart, momentRichDiaryEnd)) {
			if (position == momentRichDiaryStart) {
				// Rich texts reuse the texts key and the diary header string, filled with the
				// rich-text count.
				return new SearchAllHeader("texts", Global.getString(R.string.item_search_key_result_header_diary, mSearchResult.rich_texts.count));
			} else {
				int index = position - momentRichDiaryStart - 1;
				return mSearchResult.rich_texts.data.get(index);
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return SearchHelper.getView(getItem(position), convertView, parent, LayoutInflater.from(fragment.getActivity()));
	}

	private static boolean isInArea(int position, int start, int end) {
		// A non-empty section always ends past its start, because end equals start plus its size.
		// Equal ends therefore mark an empty or cleared section, including the 0-to-0 default that
		// would otherwise claim position 0.
		if (start == end) {
			return false;
		} else if (position >= start && position <= end) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Header row whose title SearchHelper shows in place of the content block.
	 */
	public class SearchAllHeader {
		String title;
		String key;

		public SearchAllHeader(String key, String title) {
			this.title = title;
			this.key = key;
		}
	}
}
