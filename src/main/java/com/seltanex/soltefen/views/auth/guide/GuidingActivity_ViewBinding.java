/*
 * Binds GuidingActivity's views from the window's decor view: root, the pager, the four indicator
 * dots in order, and a debounced click handler on btnGo that calls onNextClick. unbind nulls these
 * fields, detaches the click listener and then lets the base binding release its own.
 */
package com.seltanex.soltefen.views.auth.guide;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class GuidingActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private GuidingActivity target;

  /**
   * Held only so unbind can remove the click listener from btnGo.
   */
  private View view7f0a031a;

  public GuidingActivity_ViewBinding(GuidingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuidingActivity_ViewBinding(final GuidingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.root = Utils.findRequiredView(source, R.id.guiding_root, "field 'root'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnGo, "method 'onNextClick'");
    view7f0a031a = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick burst of presses launches
    // the login screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClick();
      }
    });
    // Indicator order follows the ids 1 to 4, which is the index order GuidingActivity uses for
    // pages 0 to 3.
    target.indicatorArr = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.img_indicator_1, "field 'indicatorArr'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img_indicator_2, "field 'indicatorArr'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img_indicator_3, "field 'indicatorArr'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img_indicator_4, "field 'indicatorArr'", ImageView.class));
  }

  @Override
  public void unbind() {
    GuidingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.viewPager = null;
    target.indicatorArr = null;

    view7f0a031a.setOnClickListener(null);
    view7f0a031a = null;

    super.unbind();
  }
}
