/*
 * Looks up the activity's six views by id, assigns them to its fields, and routes clicks on the
 * done, cancel and star buttons to btnClick through debouncing listeners. unbind clears those
 * fields and listeners and may run only once per binding.
 */
package com.seltanex.soltefen.widgets.audioRecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;

public class BlurAudioRecordActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
	private BlurAudioRecordActivity target;

	private View doneBtnView;
	private View cancelBtnView;
	private View starBtnView;

	public BlurAudioRecordActivity_ViewBinding(BlurAudioRecordActivity target) {
		// Uses the window's decor view as the root for every id lookup.
		this(target, target.getWindow().getDecorView());
	}

	public BlurAudioRecordActivity_ViewBinding(final BlurAudioRecordActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// A required lookup fails immediately if the id is absent from the layout or has the wrong
		// view type.
		target.recordWaveView = Utils.findRequiredViewAsType(source, R.id.recordWaveView, "field 'recordWaveView'", RecordWaveView.class);
		target.bgIV = Utils.findRequiredViewAsType(source, R.id.blur_audio_record_BGIV, "field 'bgIV'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.blur_audio_record_doneBtn, "field 'doneBtn' and method 'btnClick'");
		target.doneBtn = Utils.castView(view, R.id.blur_audio_record_doneBtn, "field 'doneBtn'", ImageView.class);
		// The raw view is kept so unbind can remove its click listener after the field has been
		// nulled.
		doneBtnView = view;
		// A debouncing listener ignores a click that arrives too soon after another, so a double
		// tap cannot toggle the recording state twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.btnClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.blur_audio_record_cancelBtn, "field 'cancelBtn' and method 'btnClick'");
		target.cancelBtn = Utils.castView(view, R.id.blur_audio_record_cancelBtn, "field 'cancelBtn'", ImageView.class);
		cancelBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.btnClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.blur_audio_record_starBtn, "field 'starBtn' and method 'btnClick'");
		target.starBtn = Utils.castView(view, R.id.blur_audio_record_starBtn, "field 'starBtn'", ImageView.class);
		starBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.btnClick(clicked);
			}
		});
		target.durationTV = Utils.findRequiredViewAsType(source, R.id.blur_audio_record_timeTV, "field 'durationTV'", TextView.class);
	}

	@Override
	public void unbind() {
		BlurAudioRecordActivity target = this.target;
		// A second unbind throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recordWaveView = null;
		target.bgIV = null;
		target.doneBtn = null;
		target.cancelBtn = null;
		target.starBtn = null;
		target.durationTV = null;

		// Removing the listeners drops the views' references to the activity through the anonymous
		// listeners.
		doneBtnView.setOnClickListener(null);
		doneBtnView = null;
		cancelBtnView.setOnClickListener(null);
		cancelBtnView = null;
		starBtnView.setOnClickListener(null);
		starBtnView = null;

		super.unbind();
	}
}
