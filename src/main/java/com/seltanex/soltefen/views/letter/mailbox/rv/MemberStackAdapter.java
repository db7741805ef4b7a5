/*
 * Adapter that shows a list of members as avatar tiles, all of one square size.
 */
package com.seltanex.soltefen.views.letter.mailbox.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;

import java.util.List;

public class MemberStackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<IMember> mData;
	/**
	 * Stores the list as given; it must be non-null before the RecyclerView asks for a count,
	 * since getItemCount reads its size.
	 */
	public void setData(List<IMember> datas){
		mData = datas;
	}

	private final int sizePixels;
	/**
	 * The dp size is converted to pixels once, and every holder gets the same value.
	 */
	public MemberStackAdapter(int sizeDp) {
		sizePixels = DeviceUtils.dpToPx(sizeDp);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_stack, parent, false);
		return new MemberStackVH(v, sizePixels);
	}

	/**
	 * Every holder here is a MemberStackVH, because onCreateViewHolder makes only that type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((MemberStackVH)holder).setData(mData.get(position));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
}
