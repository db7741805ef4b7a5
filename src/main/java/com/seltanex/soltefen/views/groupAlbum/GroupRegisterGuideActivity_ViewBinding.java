/*
 * Hooks btnCreate in GroupRegisterGuideActivity's layout to onViewClick through a debounced
 * listener and detaches it on unbind, which may run only once.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class GroupRegisterGuideActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private GroupRegisterGuideActivity target;

  private View btnCreateView;

  public GroupRegisterGuideActivity_ViewBinding(GroupRegisterGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRegisterGuideActivity_ViewBinding(final GroupRegisterGuideActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no btnCreate.
    view = Utils.findRequiredView(source, R.id.btnCreate, "method 'onViewClick'");
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnCreateView.setOnClickListener(null);
    btnCreateView = null;

    super.unbind();
  }
}
