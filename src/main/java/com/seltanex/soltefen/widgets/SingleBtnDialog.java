/*
 * Single-button dialog whose message text and gravity are stored by setters and applied only in
 * onCreate, so they must be set before the dialog is first created; an unset gravity stays 0.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.soltefen.R;

public class SingleBtnDialog extends DialogForSolteFen {

	public SingleBtnDialog(Context context) {
		super(context, R.style.theme_dialog_transparent2);
		setConfirmDismissDialog(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSingleButton();

		setContentView(R.layout.single_buttom_dialog);
		((TextView)findViewById(R.id.singletvDlgMsg)).setText(contentStr);
		((TextView)findViewById(R.id.singletvDlgMsg)).setGravity(gravity);
	}

	private String contentStr;
	public void setContentTV(String content){
		this.contentStr = content;
	}

	private int gravity;
	@Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
}
