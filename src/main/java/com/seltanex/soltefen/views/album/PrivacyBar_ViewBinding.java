/*
 * Binds PrivacyBar's views from the bar itself and routes clicks on the root layout to
 * clickPrivacyBar. unbind clears those fields and the click listener.
 */
package com.seltanex.soltefen.views.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PrivacyBar_ViewBinding implements Unbinder {
  private PrivacyBar target;

  private View viewPrivacyBarRoot;

  public PrivacyBar_ViewBinding(PrivacyBar target) {
    this(target, target);
  }

  public PrivacyBar_ViewBinding(final PrivacyBar target, View source) {
    this.target = target;

    View view;
    // The root layout is both the mRoot field and the click target for clickPrivacyBar; the
    // listener filters rapid repeated clicks.
    view = Utils.findRequiredView(source, R.id.privacy_bar_root, "field 'mRoot' and method 'clickPrivacyBar'");
    target.mRoot = Utils.castView(view, R.id.privacy_bar_root, "field 'mRoot'", LinearLayout.class);
    viewPrivacyBarRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivacyBar(p0);
      }
    });
    target.mTv = Utils.findRequiredViewAsType(source, R.id.privacy_bar_tv, "field 'mTv'", TextView.class);
    target.mIv0 = Utils.findRequiredViewAsType(source, R.id.privacy_bar_iv0, "field 'mIv0'", ImageView.class);
    // Each of the four views is required, so a finished binding holds four entries in iv1 to iv4
    // order, which refreshPrivacyState indexes as 0 to 3.
    target.mIvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.privacy_bar_iv1, "field 'mIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.privacy_bar_iv2, "field 'mIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.privacy_bar_iv3, "field 'mIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.privacy_bar_iv4, "field 'mIvs'", ImageView.class));
  }

  @Override
  public void unbind() {
    PrivacyBar target = this.target;
    // Calling unbind a second time throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTv = null;
    target.mIv0 = null;
    target.mIvs = null;

    viewPrivacyBarRoot.setOnClickListener(null);
    viewPrivacyBarRoot = null;
  }
}
