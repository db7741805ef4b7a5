/*
 * Binds the bar view of one waveform row into its holder and clears it on unbind. A missing view
 * id throws at construction, and a second unbind throws.
 */
package com.seltanex.soltefen.views.mice2020.beautify.music;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MusicVoiceWaveAdapter$VH_ViewBinding implements Unbinder {
  private MusicVoiceWaveAdapter.VH target;

  public MusicVoiceWaveAdapter$VH_ViewBinding(MusicVoiceWaveAdapter.VH target, View source) {
    this.target = target;

    target.wave = Utils.findRequiredView(source, R.id.music_voice_wave, "field 'wave'");
  }

  @Override
  public void unbind() {
    MusicVoiceWaveAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wave = null;
  }
}
