/*
 * Routes debounced clicks on tvBaseOp, bgLover, bgPet and bgCommon to
 * GroupCreateGuideActivity.onClick. It keeps those four views so unbind can detach their
 * listeners. Apart from what the base binding does, no activity fields are set.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class GroupCreateGuideActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private GroupCreateGuideActivity target;

  private View tvBaseOpView;
  private View bgLoverView;
  private View bgPetView;
  private View bgCommonView;

  public GroupCreateGuideActivity_ViewBinding(GroupCreateGuideActivity target) {
    // Views are looked up under the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public GroupCreateGuideActivity_ViewBinding(final GroupCreateGuideActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id, so all four views must exist in the layout.
    view = Utils.findRequiredView(source, R.id.tvBaseOp, "method 'onClick'");
    tvBaseOpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgLover, "method 'onClick'");
    bgLoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgPet, "method 'onClick'");
    bgPetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgCommon, "method 'onClick'");
    bgCommonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching listeners drops the views' references to the activity before the base binding
    // unbinds.
    tvBaseOpView.setOnClickListener(null);
    tvBaseOpView = null;
    bgLoverView.setOnClickListener(null);
    bgLoverView = null;
    bgPetView.setOnClickListener(null);
    bgPetView = null;
    bgCommonView.setOnClickListener(null);
    bgCommonView = null;

    super.unbind();
  }
}
