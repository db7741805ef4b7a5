/*
 * Links BaseActivityV2 to its layout: it finds the header views under a root view, stores them in
 * the activity's protected fields, and routes clicks on the back image to onClickBaseBack. unbind
 * reverses this by clearing the fields and the listener, and it may be called only once.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BaseActivityV2_ViewBinding implements Unbinder {
  private BaseActivityV2 target;

  private View ivBaseBackView;

  public BaseActivityV2_ViewBinding(BaseActivityV2 target) {
    // With no root given, the search covers the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivityV2_ViewBinding(final BaseActivityV2 target, View source) {
    this.target = target;

    View view;
    // The back image may be absent; a click listener is attached only when the view is found.
    view = source.findViewById(R.id.ivBaseBack);
    target.ivBaseBack = Utils.castView(view, R.id.ivBaseBack, "field 'ivBaseBack'", ImageView.class);
    if (view != null) {
      ivBaseBackView = view;
      // The debouncing listener stops rapid repeated taps from each triggering a back press.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickBaseBack(clicked);
        }
      });
    }
    target.tvBaseTitle = Utils.findOptionalViewAsType(source, R.id.tvBaseTitle, "field 'tvBaseTitle'", TextView.class);
    target.tvBaseOp = Utils.findOptionalViewAsType(source, R.id.tvBaseOp, "field 'tvBaseOp'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseActivityV2 target = this.target;
    // A second unbind call throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBaseBack = null;
    target.tvBaseTitle = null;
    target.tvBaseOp = null;

    if (ivBaseBackView != null) {
      ivBaseBackView.setOnClickListener(null);
      ivBaseBackView = null;
    }
  }
}
