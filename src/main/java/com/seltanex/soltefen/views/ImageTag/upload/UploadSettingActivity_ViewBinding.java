/*
 * Binds the upload settings screen's views by id to the activity's fields and sends clicks on the
 * upload button and the show-more text to its onClick through a debouncing listener. unbind
 * releases all of these.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class UploadSettingActivity_ViewBinding extends BaseActivityV2_ViewBinding {
	private UploadSettingActivity target;

	/**
	 * The clickable views are kept here only so that unbind can detach their listeners.
	 */
	private View view7f0a10e6;
	private View view7f0a0d86;

	public UploadSettingActivity_ViewBinding(UploadSettingActivity target) {
		// With no view given, the lookups search the activity window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	public UploadSettingActivity_ViewBinding(final UploadSettingActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// findRequiredView fails with the quoted description when the id is missing from the
		// layout.
		view = Utils.findRequiredView(source, R.id.upload_btn, "field 'uploadBtn' and method 'onClick'");
		target.uploadBtn = Utils.castView(view, R.id.upload_btn, "field 'uploadBtn'", TextView.class);
		view7f0a10e6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
		target.mUploaderRV = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'mUploaderRV'", RecyclerView.class);
		target.mUploadTitle = Utils.findRequiredViewAsType(source, R.id.upload_to_tv, "field 'mUploadTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.show_more_tv, "field 'showMoreTv' and method 'onClick'");
		target.showMoreTv = Utils.castView(view, R.id.show_more_tv, "field 'showMoreTv'", TextView.class);
		view7f0a0d86 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mPrivacyRV = Utils.findRequiredViewAsType(source, R.id.upload_setting_privacy_rv, "field 'mPrivacyRV'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		UploadSettingActivity target = this.target;
		// A second unbind throws, because target was cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.uploadBtn = null;
		target.numTv = null;
		target.mUploaderRV = null;
		target.mUploadTitle = null;
		target.showMoreTv = null;
		target.mPrivacyRV = null;

		// Detaching the listeners drops their references to the activity, which the listeners
		// capture.
		view7f0a10e6.setOnClickListener(null);
		view7f0a10e6 = null;
		view7f0a0d86.setOnClickListener(null);
		view7f0a0d86 = null;

		super.unbind();
	}
}
