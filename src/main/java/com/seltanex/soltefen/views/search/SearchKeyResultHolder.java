/*
 * Caches the views of one search_key_result_item row. The lookup happens once, when the row is
 * inflated, so SearchHelper can refill a recycled row without searching it again.
 */
package com.seltanex.soltefen.views.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;

public class SearchKeyResultHolder {
	/**
	 * Shown only for section header rows; every other item uses the content layout below instead.
	 */
	public TextView tvSearchTitleItem;
	public RelativeLayout layoutSearcnContentItem;
	public RelativeLayout layoutPicture;
	public ImageView imgContent;
	public TextView tvDuration;
	public TextView tvDiaryBy;
	public TextView tvTakenAt;
	public TextView tvContent;
	
	public SearchKeyResultHolder(View v) {
		tvSearchTitleItem = (TextView) v.findViewById(R.id.tvSearchTitleItem);
    	layoutSearcnContentItem = (RelativeLayout) v.findViewById(R.id.layoutSearcnContentItem);
    	layoutPicture = (RelativeLayout) v.findViewById(R.id.layoutPicture);
    	imgContent = (ImageView) v.findViewById(R.id.imgContent);
    	tvDuration = (TextView) v.findViewById(R.id.tvDuration);
    	tvDiaryBy = (TextView) v.findViewById(R.id.tvDiaryBy);
    	tvTakenAt = (TextView) v.findViewById(R.id.tvTakenAt);
    	tvContent = (TextView) v.findViewById(R.id.tvContent);
	}
}
