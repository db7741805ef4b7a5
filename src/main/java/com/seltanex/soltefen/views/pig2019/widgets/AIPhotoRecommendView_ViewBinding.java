/*
 * Connects AIPhotoRecommendView's fields and handlers by view id. The bubble and the avatar root
 * each get a debounced click listener that calls clickAvatarRoot. The avatar root also gets a
 * long-click listener that returns longClickAvatarRoot's result, while the avatar image and the
 * red point are plain lookups. A missing view or wrong type makes the lookup throw. unbind clears
 * the fields and listeners once.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AIPhotoRecommendView_ViewBinding implements Unbinder {
  private AIPhotoRecommendView target;

  /**
   * The views are kept here so that unbind can still remove their listeners after the target's
   * fields are nulled.
   */
  private View sessionTvView;
  private View avatarRootView;

  public AIPhotoRecommendView_ViewBinding(AIPhotoRecommendView target) {
    // The single-argument form searches the target's own hierarchy.
    this(target, target);
  }

  public AIPhotoRecommendView_ViewBinding(final AIPhotoRecommendView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ai_photo_recommend_session_tv, "field 'mSessionTV' and method 'clickAvatarRoot'");
    target.mSessionTV = Utils.castView(view, R.id.ai_photo_recommend_session_tv, "field 'mSessionTV'", ViewGroup.class);
    sessionTvView = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatarRoot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ai_photo_recommend_avatar_root, "field 'mAvatarRoot', method 'clickAvatarRoot', and method 'longClickAvatarRoot'");
    target.mAvatarRoot = Utils.castView(view, R.id.ai_photo_recommend_avatar_root, "field 'mAvatarRoot'", ViewGroup.class);
    avatarRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatarRoot(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClickAvatarRoot(p0);
      }
    });
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.ai_photo_recommend_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mRedPoint = Utils.findRequiredView(source, R.id.ai_photo_recommend_red_point, "field 'mRedPoint'");
  }

  @Override
  public void unbind() {
    AIPhotoRecommendView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSessionTV = null;
    target.mAvatarRoot = null;
    target.mAvatarIV = null;
    target.mRedPoint = null;

    sessionTvView.setOnClickListener(null);
    sessionTvView = null;
    avatarRootView.setOnClickListener(null);
    avatarRootView.setOnLongClickListener(null);
    avatarRootView = null;
  }
}
