/*
 * Connects the four view fields of AVAudioFragment to the inflated layout and clears them again.
 * Each id is looked up with findRequiredViewAsType, which throws when the id is missing or the
 * view has another type. unbind() nulls the fields before the base binding unbinds its own.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.widgets.audioRecord.RecordWaveView;

public class AVAudioFragment_ViewBinding extends FragmentBase_ViewBinding {
  private AVAudioFragment target;

  public AVAudioFragment_ViewBinding(AVAudioFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.av_audio_avatarIV, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.av_audio_nameTV, "field 'mNameTV'", TextView.class);
    target.recordWaveView = Utils.findRequiredViewAsType(source, R.id.recordWaveView, "field 'recordWaveView'", RecordWaveView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.av_audio_timeTV, "field 'mTimeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AVAudioFragment target = this.target;
    // A second unbind() throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mNameTV = null;
    target.recordWaveView = null;
    target.mTimeTV = null;

    super.unbind();
  }
}
