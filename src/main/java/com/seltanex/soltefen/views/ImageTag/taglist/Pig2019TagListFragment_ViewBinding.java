/*
 * Connects a Pig2019TagListFragment to views found under a source view. Four views are assigned
 * into the fragment's fields, and two buttons get debounced click listeners that forward to
 * clickAddBaby and clickAddFamily. unbind reverses all of this and can succeed only once per
 * binding object.
 */
package com.seltanex.soltefen.views.ImageTag.taglist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019TagListFragment_ViewBinding implements Unbinder {
  private Pig2019TagListFragment target;

  /**
   * Holds the button whose clicks go to clickAddBaby, so unbind can detach its listener;
   * view2131362394 does the same for clickAddFamily.
   */
  private View view2131362393;

  private View view2131362394;

  public Pig2019TagListFragment_ViewBinding(final Pig2019TagListFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.pig_2019_tag_list_srl, "field 'mSRL'", SwipeRefreshLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.pig_2019_tag_list_empty, "field 'mEmpty'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_rv, "field 'mRV'", RecyclerView.class);
    // Both buttons must exist in the layout, because findRequiredView reports a missing id as an
    // error rather than returning null.
    view = Utils.findRequiredView(source, R.id.pig_2019_album_empty_btn, "method 'clickAddBaby'");
    view2131362393 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one burst of taps reaches
    // clickAddBaby once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddBaby(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pig_2019_album_empty_btn2, "method 'clickAddFamily'");
    view2131362394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddFamily(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019TagListFragment target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mSRL = null;
    target.mEmpty = null;
    target.mRV = null;

    // Removing the listeners drops the anonymous listener objects, which hold a reference to the
    // fragment.
    view2131362393.setOnClickListener(null);
    view2131362393 = null;
    view2131362394.setOnClickListener(null);
    view2131362394 = null;
  }
}
