/*
 * Shows a hint row by putting the message's text into tvHint; it extends the plain base holder,
 * not the bubble one.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class MsgNIMHintVH extends MsgBaseVH {
	@BindView(R.id.tvHint)
	TextView tvHint;
	
	public MsgNIMHintVH(View itemView) {
		super(itemView);
	}
	
	@Override
	public void setData(MsgVM data, int pos) {
		super.setData(data, pos);
		tvHint.setText(data.text);
	}
}
