/*
 * Confirm dialog that shows a preview image on one side above editable text, and passes the typed
 * text to OnShareClickListener when the confirm button is clicked. Its views are looked up only in
 * onCreate, so showLeft, showRight, setHint and getShareText need the dialog to have been created
 * first.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;

public class SimpleShareDialog extends DialogForSolteFen {
	
	private EditText mShareTextEt;
	private ImageView ivLeft;
	private ImageView ivRight;
	
	public interface OnShareClickListener{
		void onShareClick(String text);
	}

	private final OnShareClickListener onShareClickListener;
	public SimpleShareDialog(Context context, OnShareClickListener onShareClickListener){
		super(context, R.style.theme_dialog_transparent2);
		setConfirmDismissDialog(true);
		this.onShareClickListener = onShareClickListener;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFocusDismiss(false);
		
		// The text is read at click time, so edits made right before confirming are included.
		setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onShareClickListener != null)
					onShareClickListener.onShareClick(getShareText());
			}
		});
		setContentView(R.layout.dialog_simple_share);

		init();
	}



	private void init() {
		mShareTextEt = (EditText) findViewById(R.id.et_share_text);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		setMessage();
		
		setConfirmColor(ResourceUtils.getColorResource(R.color.colorPrimary));
	}



	private void setMessage() {
		setTitle(R.string.share_dialog_title);
	}
	
	@Override
	protected void onStart(){
		// The title is set again each time the dialog starts, not only on creation.
		setMessage();
		super.onStart();
	}
	
	/**
	 * showLeft and showRight exclude each other: each hides the other image and replaces the
	 * confirm label with its own string.
	 */
	public void showLeft(String snapUrl){
		ivRight.setVisibility(View.GONE);
		ivLeft.setVisibility(View.VISIBLE);
		setConfirmContent(Global.getString(R.string.trans_share_instagram_visible));
		ImageLoaderHelper.getInstance().show(snapUrl, ivLeft);
	}
	public void showRight(String snapUrl){
		ivLeft.setVisibility(View.GONE);
		ivRight.setVisibility(View.VISIBLE);
		setConfirmContent(Global.getString(R.string.trans_share_facebook_visible));
		ImageLoaderHelper.getInstance().show(snapUrl, ivRight);
	}
	public void setHint() {
		mShareTextEt.setHint(Global.getString(R.string.share_text));
		
	}
	
	public String getShareText(){
		return mShareTextEt.getText().toString();
	}
}
