/*
 * Binds the member-management screen. It stores the member list on the activity and sends clicks
 * on the remove and cancel buttons through debouncing listeners to onViewClick, which tells them
 * apart by view id. unbind clears the list field, detaches both listeners, then releases the base
 * bindings.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class GroupAlbumMemberManageActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private GroupAlbumMemberManageActivity target;

  private View btnRemoveView;

  private View btnCancelView;

  @UiThread
  public GroupAlbumMemberManageActivity_ViewBinding(GroupAlbumMemberManageActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAlbumMemberManageActivity_ViewBinding(final GroupAlbumMemberManageActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.RVMembers = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
    // The buttons are not stored on the activity; they are kept here only so unbind can detach
    // their listeners.
    view = Utils.findRequiredView(source, R.id.btnRemove, "method 'onViewClick'");
    btnRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupAlbumMemberManageActivity target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RVMembers = null;

    btnRemoveView.setOnClickListener(null);
    btnRemoveView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    // Base bindings are released last, after this screen's own views.
    super.unbind();
  }
}
