/*
 * Connects RemovingMomentsActivity to its layout. It looks up the required recycler view and
 * routes clicks on the renew and bottom buttons to the activity's onClick through debouncing
 * listeners. The two-argument constructor searches a given root view, while the one-argument form
 * uses the window's decor view. unbind undoes each assignment.
 */
package com.seltanex.soltefen.views.VideoSpace.removing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class RemovingMomentsActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private RemovingMomentsActivity target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View view7f0a033d;

  private View view7f0a0c85;

  public RemovingMomentsActivity_ViewBinding(RemovingMomentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemovingMomentsActivity_ViewBinding(final RemovingMomentsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_renew, "method 'onClick'");
    view7f0a033d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.removing_moments_bottomBtn, "method 'onClick'");
    view7f0a0c85 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RemovingMomentsActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    view7f0a033d.setOnClickListener(null);
    view7f0a033d = null;
    view7f0a0c85.setOnClickListener(null);
    view7f0a0c85 = null;

    super.unbind();
  }
}
