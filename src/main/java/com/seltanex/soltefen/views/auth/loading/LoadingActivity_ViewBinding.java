/*
 * Binds LoadingActivity's root and videoView from the window's decor view after the base binding
 * has done its own, failing if either is missing or the video view has the wrong type. unbind
 * refuses a second call, nulls both fields and then calls the base unbind.
 */
package com.seltanex.soltefen.views.auth.loading;

import android.view.View;
import android.widget.VideoView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class LoadingActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private LoadingActivity target;

  public LoadingActivity_ViewBinding(LoadingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.login_guide_root, "field 'root'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    LoadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.videoView = null;

    super.unbind();
  }
}
