/*
 * Wires the voice player's views into its fields. Each id is looked up in the source view and
 * cast, failing when a view is absent or of the wrong type. The control button also gets a
 * debouncing click listener that forwards to the player's onClick. unbind clears every field and
 * detaches that listener.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TaskVoicePlayerView_ViewBinding implements Unbinder {
  private TaskVoicePlayerView target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View btnControlView;

  public TaskVoicePlayerView_ViewBinding(TaskVoicePlayerView target) {
    this(target, target);
  }

  public TaskVoicePlayerView_ViewBinding(final TaskVoicePlayerView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnControl, "field 'btnControl' and method 'onClick'");
    target.btnControl = Utils.castView(view, R.id.btnControl, "field 'btnControl'", ImageView.class);
    btnControlView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so rapid
    // taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.voice_loading, "field 'mProgressBar'", ProgressBar.class);
    target.imgPlayAnimator = Utils.findRequiredViewAsType(source, R.id.img_audio_play_progress, "field 'imgPlayAnimator'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.rich_vpv_content, "field 'contentTV'", TextView.class);
    target.pgbProgress = Utils.findRequiredViewAsType(source, R.id.pgbProgress, "field 'pgbProgress'", AppCompatSeekBar.class);
  }

  @Override
  public void unbind() {
    TaskVoicePlayerView target = this.target;
    // A second unbind on the same binding throws here, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnControl = null;
    target.mProgressBar = null;
    target.imgPlayAnimator = null;
    target.tvDuration = null;
    target.contentTV = null;
    target.pgbProgress = null;

    btnControlView.setOnClickListener(null);
    btnControlView = null;
  }
}
