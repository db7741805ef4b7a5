/*
 * Binds the member detail screen's views. It runs the base bindings first, then fills six view
 * fields on the activity, and sends clicks on the remove button to onViewClick through a
 * debouncing listener. unbind clears those fields and the listener before handing off to the base
 * unbind.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.widgets.RolePermissionView;

public class GroupAlbumMemberDetailActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private GroupAlbumMemberDetailActivity target;

  private View btnRemoveView;

  @UiThread
  public GroupAlbumMemberDetailActivity_ViewBinding(GroupAlbumMemberDetailActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAlbumMemberDetailActivity_ViewBinding(final GroupAlbumMemberDetailActivity target,
      View source) {
    // Base bindings are set up before this screen's own views.
    super(target, source);

    this.target = target;

    View view;
    // The avatar and name ids come from the llxj R class, while the other ids come from the app's
    // main R class.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPermission = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvPermission, "field 'tvPermission'", TextView.class);
    target.rolePermissionView = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.rolePermissionView, "field 'rolePermissionView'", RolePermissionView.class);
    target.dividerBottom = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.dividerBottom, "field 'dividerBottom'");
    // The remove button is stored on the activity and also kept here, so unbind can still detach
    // its listener after the activity field is cleared.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.btnRemove, "field 'btnRemove' and method 'onViewClick'");
    target.btnRemove = view;
    btnRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupAlbumMemberDetailActivity target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvPermission = null;
    target.rolePermissionView = null;
    target.dividerBottom = null;
    target.btnRemove = null;

    btnRemoveView.setOnClickListener(null);
    btnRemoveView = null;

    // Base bindings are released last, after this screen's own fields.
    super.unbind();
  }
}
