/*
 * Wires the dialog's message field and its cancel and OK buttons from the inflated layout, and
 * undoes that wiring on unbind. Both buttons route to the same onClick, which tells them apart by
 * view id.
 */
package com.seltanex.soltefen.views.babybook.circle.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class SendFollowDialog_ViewBinding implements Unbinder {
	private SendFollowDialog target;
	private View tvCancelView;
	private View tvOkView;

	public SendFollowDialog_ViewBinding(final SendFollowDialog target, View source) {
		this.target = target;

		target.msgEt = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'msgEt'", EditText.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
		tvCancelView = view;
		// DebouncingOnClickListener drops rapid repeat taps, so a quick double tap is delivered
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
		tvOkView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		SendFollowDialog target = this.target;
		// A second unbind throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.msgEt = null;

		tvCancelView.setOnClickListener(null);
		tvCancelView = null;
		tvOkView.setOnClickListener(null);
		tvOkView = null;
	}
}
