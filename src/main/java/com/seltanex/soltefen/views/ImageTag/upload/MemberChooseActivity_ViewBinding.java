/*
 * Connects MemberChooseActivity's views. It looks up RVMembers in the source view and gives
 * layoutSpace and btnDone click listeners that call target.onClick; unbind undoes all of this.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class MemberChooseActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private MemberChooseActivity target;

  private View layoutSpaceView;
  private View btnDoneView;

  @UiThread
  public MemberChooseActivity_ViewBinding(MemberChooseActivity target) {
    // This constructor binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberChooseActivity_ViewBinding(final MemberChooseActivity target, View source) {
    super(target, source);

    this.target = target;

    // The description string names the field or method in the error raised when the view id is not
    // found.
    target.RVMembers = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layoutSpace, "method 'onClick'");
    layoutSpaceView = view;
    // The debouncing listener drops quick repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MemberChooseActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RVMembers = null;

    // Listeners and references are cleared so the views no longer point back to the activity.
    layoutSpaceView.setOnClickListener(null);
    layoutSpaceView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;

    super.unbind();
  }
}
