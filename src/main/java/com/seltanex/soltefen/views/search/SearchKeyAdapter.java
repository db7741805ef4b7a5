/*
 * Lists the items of a single search result, passing each one to SearchHelper.getView to build or
 * refill its row.
 */
package com.seltanex.soltefen.views.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.repository.server.model.SearchTypeResult;

public class SearchKeyAdapter extends BaseAdapter{
	
	private final SearchTypeResult resultList;
	private final Fragment fragment;
	
	public SearchKeyAdapter(Fragment parentFragment, SearchTypeResult resultList) {
		this.resultList	= resultList;
		fragment		= parentFragment;
	}

	@Override
	public int getCount() {
		// A null result or a null data list gives an empty list instead of a crash.
		if(resultList == null || resultList.data == null){
			return 0;
		}
		return resultList.data.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fragment must be attached when rows are built, because its activity supplies the
		// inflater.
		return SearchHelper.getView(getItem(position), convertView, parent, LayoutInflater.from(fragment.getActivity()));
	}
}
