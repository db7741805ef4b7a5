/*
 * Provides a three-option gender selector (boy, girl, unknown) inflated from a layout, which
 * tracks one selected int code. A tap on an option calls setChecked, which restyles all three,
 * notifies the gender listener and then forwards the click to the optional extra click listener.
 * getSelected turns the code into a string, in child or adult wording.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;

public class LayoutGetGender extends LinearLayout {

	public static final int GENDER_TYPE_CHILDREN = 0;
    public static final int GENDER_TYPE_HUMAN = 1;

	public static final int GENDER_BOY = 3;
	public static final int GENDER_GIRL = 4;
	public static final int GENDER_UNKNOW = 7;
	private OnGenderChangeListener listener;
	/**
	 * Selected code, one of the GENDER_ constants when set by a tap; defaults to girl.
	 */
	private int isSelected = GENDER_GIRL;
	
	private LinearLayout layoutBoy;
	private LinearLayout layoutGirl;
	private LinearLayout layoutUnknow;
	private TextView boyTV;
	private TextView girlTV;
	private TextView unknowTV;

	private OnClickListener mOnClickListener;

	public LayoutGetGender(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.layout_get_gender, this, true);
		// Shares the width among three options; hideUnknowItem lowers it to 2 when one is hidden.
		setWeightSum(3);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		layoutBoy = (LinearLayout)findViewById(R.id.layoutBoy);
		layoutGirl = (LinearLayout)findViewById(R.id.layoutGirl);
		layoutUnknow = (LinearLayout)findViewById(R.id.layoutUnknow);
		boyTV = (TextView)findViewById(R.id.rdBoy);
		girlTV = (TextView)findViewById(R.id.rdGirl);
		unknowTV = (TextView)findViewById(R.id.rdUnknow);

		// The onClickListener field is assigned by its initializer, which runs after super() and
		// before init(), so it is non-null here.
		layoutBoy.setOnClickListener(onClickListener);
		layoutGirl.setOnClickListener(onClickListener);
		layoutUnknow.setOnClickListener(onClickListener);

		// Applies the default styling; no gender listener is set yet, so none is notified.
		setChecked(isSelected);
	}

	public void hideUnknowItem(){
		layoutUnknow.setVisibility(GONE);
		setWeightSum(2);
	}
	
	/**
	 * Uses the string's length as the code: "boy" gives 3 (GENDER_BOY), "girl" gives 4
	 * (GENDER_GIRL), "unknown" gives 7 (GENDER_UNKNOW). Null or empty input is ignored.
	 */
	public void setChecked(String gender) {
		if(!TextUtils.isEmpty(gender))
			setChecked(gender.length());
    }

	public void addOnClickListener(OnClickListener listener){
		mOnClickListener = listener;
	}
	
	/**
	 * Resets all three options to gray before highlighting one. Any code other than boy or unknown
	 * highlights girl through the default branch, but isSelected keeps the raw value. The listener
	 * fires on every call, even when the code is unchanged.
	 */
	public void setChecked(int g) {
		isSelected = g;
		layoutBoy.setBackground(null);
		layoutGirl.setBackground(null);
		layoutUnknow.setBackground(null);
		layoutBoy.setBackgroundResource(R.drawable.round_gray_normal);
		layoutGirl.setBackgroundResource(R.drawable.round_gray_normal);
		layoutUnknow.setBackgroundResource(R.drawable.round_gray_normal);

		boyTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
		girlTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
		unknowTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
		switch (g) {
		case GENDER_BOY:
			boyTV.setTextColor(Color.WHITE);
			layoutBoy.setBackgroundResource(R.drawable.bb_blue_btn);
			break;
		case GENDER_GIRL:
		default:
			girlTV.setTextColor(Color.WHITE);
			layoutGirl.setBackgroundResource(R.drawable.bb_red_btn);
			break;
		case GENDER_UNKNOW:
			unknowTV.setTextColor(Color.WHITE);
			layoutUnknow.setBackgroundResource(R.drawable.bb_yellow_btn);
			break;
		}
		
		if (listener != null) {
			listener.onGenderChanged(isSelected);
		}
	}
	
	public String getSelected(){
		return getSelected(GENDER_TYPE_CHILDREN);
	}
	
	/**
	 * GENDER_TYPE_HUMAN gives "male" or "female"; any other type gives "boy" or "girl". Unknown is
	 * "unknown" for both types, and an unrecognized code gives "".
	 */
	public String getSelected(int type) {
		switch (isSelected) {
		case GENDER_BOY:
			return type == GENDER_TYPE_HUMAN ? "male" : "boy";
		case GENDER_GIRL:
			return type == GENDER_TYPE_HUMAN ? "female" : "girl";
		case GENDER_UNKNOW:
			return "unknown";
		}
		return "";
	}
	
	/**
	 * Sets whether the gender items are clickable.
	 * @param enable true to make the items clickable
	 */
	public void setDisable(boolean enable) {
		// Changes clickability only; styling stays the same and setChecked still works from code.
		layoutBoy.setClickable(enable);
		layoutGirl.setClickable(enable);
		layoutUnknow.setClickable(enable);
	}
	
	public void setGenderChangeListener(OnGenderChangeListener listener){
		this.listener = listener;
	}

	public interface OnGenderChangeListener{
		public void onGenderChanged(int gender);
	}
	
	/**
	 * One shared handler maps each option's view id to its gender code.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layoutBoy:
					setChecked(GENDER_BOY);
					break;
				case R.id.layoutGirl:
					setChecked(GENDER_GIRL);
					break;
				case R.id.layoutUnknow:
					setChecked(GENDER_UNKNOW);
					break;
			}
			// The extra listener runs after the selection and styling are already updated.
			if(mOnClickListener != null){
				mOnClickListener.onClick(v);
			}
		}
	};
}
