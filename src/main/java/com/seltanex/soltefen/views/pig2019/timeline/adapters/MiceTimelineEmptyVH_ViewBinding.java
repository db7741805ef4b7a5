/*
 * Connects MiceTimelineEmptyVH to its layout: the constructor fills the holder's view fields and
 * routes the two button clicks to its handler methods, and unbind undoes all of it. unbind may run
 * only once per instance.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MiceTimelineEmptyVH_ViewBinding implements Unbinder {
  private MiceTimelineEmptyVH target;

  /**
   * The button views are kept here only so unbind can take their listeners off again.
   */
  private View addBabyBtn;

  private View lineBabyBtn;

  @UiThread
  public MiceTimelineEmptyVH_ViewBinding(final MiceTimelineEmptyVH target, View source) {
    this.target = target;

    // Lookups run in order and throw when an id is missing or its view has the wrong type, so a
    // failure partway leaves the earlier fields already set.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.mice_tag_empty_root, "field 'mRoot'", ViewGroup.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.mice_tag_empty_tv, "field 'tv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mice_tag_empty_add_btn, "method 'clickAddBabyBtn'");
    addBabyBtn = view;
    // The debouncing listener drops further clicks until the next frame, on top of the holder's
    // own AntiShakeUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddBabyBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mice_tag_empty_link_btn, "method 'clickLineBabyBtn'");
    lineBabyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLineBabyBtn(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MiceTimelineEmptyVH target = this.target;
    // A second call finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.tv = null;

    // The anonymous listeners hold a reference to the holder, so removing them lets it be released
    // with its views.
    addBabyBtn.setOnClickListener(null);
    addBabyBtn = null;
    lineBabyBtn.setOnClickListener(null);
    lineBabyBtn = null;
  }
}
