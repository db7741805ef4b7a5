/*
 * Binds the views of the GroupAlbumInviteActivity layout to the activity's fields with ButterKnife
 * helpers. It sends clicks on six views to the activity's single onViewClick handler, each through
 * a DebouncingOnClickListener. The constructor looks up every view by id in the source view and
 * fails when a required one is absent. It keeps its own references to the clickable views so that
 * unbind can detach their listeners. unbind clears the activity's fields and listeners and then
 * unbinds the base class, and it must run at most once.
 */
package com.seltanex.soltefen.views.groupAlbum.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.RolePermissionView;

public class GroupAlbumInviteActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Held only until unbind, where setting it to null marks the bindings as cleared.
   */
  private GroupAlbumInviteActivity target;

  /**
   * Kept apart from the activity's fields because btnShare, btnShare2 and the permission button
   * have no field on the activity, yet unbind still needs them to remove their listeners.
   */
  private View btnLaterView;
  private View tvBabyRelationView;
  private View btnSkipView;
  private View btnShareView;
  private View btnShare2View;
  private View invitePermissionBtnView;

  public GroupAlbumInviteActivity_ViewBinding(GroupAlbumInviteActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public GroupAlbumInviteActivity_ViewBinding(final GroupAlbumInviteActivity target, View source) {
    // The base class binds its own views from the same source before this class binds the rest.
    super(target, source);

    this.target = target;

    // Each findRequired call throws when the id is not in the source view, and the quoted
    // description names the missing field in the error.
    target.tvInviteDesc = Utils.findRequiredViewAsType(source, R.id.tvInviteDesc, "field 'tvInviteDesc'", TextView.class);
    // Some ids come from com.seltanex.soltefen.llxj.R and others from R, so moving a view means
    // keeping its id in the same resource class.
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    target.layoutShare = Utils.findRequiredView(source, R.id.layoutShare, "field 'layoutShare'");
    target.loBaby = Utils.findRequiredView(source, R.id.loBaby, "field 'loBaby'");
    target.loGroup = Utils.findRequiredView(source, R.id.loGroup, "field 'loGroup'");
    target.rolePermissionView = Utils.findRequiredViewAsType(source, R.id.rolePermissionView, "field 'rolePermissionView'", RolePermissionView.class);
    target.layoutShared = Utils.findRequiredView(source, R.id.layoutShared, "field 'layoutShared'");
    target.ivSplash = Utils.findRequiredView(source, R.id.ivSplash, "field 'ivSplash'");
    // Reused for each clickable view, which is then stored in a field, given a listener, or both.
    View view;
    view = Utils.findRequiredView(source, R.id.btnLater, "field 'btnLater' and method 'onViewClick'");
    target.btnLater = view;
    btnLaterView = view;
    // The debouncing listener ignores a click that arrives in quick succession after another, so a
    // fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvBabyPermission1 = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.invite_member_album_permission_tv1, "field 'tvBabyPermission1'", TextView.class);
    target.tvBabyPermission2 = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.invite_member_album_permission_tv2, "field 'tvBabyPermission2'", TextView.class);
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.invite_member_relation_btn, "field 'tvBabyRelation' and method 'onViewClick'");
    // The same view is both stored as a typed field and given a listener, so it is found once and
    // then cast with a checked castView.
    target.tvBabyRelation = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.invite_member_relation_btn, "field 'tvBabyRelation'", TextView.class);
    tvBabyRelationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    target.ivDurian = Utils.findRequiredViewAsType(source, R.id.ivDurian, "field 'ivDurian'", ImageView.class);
    target.tvSharedDesc = Utils.findRequiredViewAsType(source, R.id.tvSharedDesc, "field 'tvSharedDesc'", TextView.class);
    target.tvContinueShare = Utils.findRequiredViewAsType(source, R.id.tvContinueShare, "field 'tvContinueShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onViewClick'");
    target.btnSkip = view;
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Bound only for its click: the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.btnShare, "method 'onViewClick'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare2, "method 'onViewClick'");
    btnShare2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.invite_member_permission_btn, "method 'onViewClick'");
    invitePermissionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupAlbumInviteActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after unbinding.
    target.tvInviteDesc = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.layoutShare = null;
    target.loBaby = null;
    target.loGroup = null;
    target.rolePermissionView = null;
    target.layoutShared = null;
    target.ivSplash = null;
    target.btnLater = null;
    target.tvBabyPermission1 = null;
    target.tvBabyPermission2 = null;
    target.tvBabyRelation = null;
    target.tvInvite = null;
    target.ivDurian = null;
    target.tvSharedDesc = null;
    target.tvContinueShare = null;
    target.btnSkip = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the activity reachable.
    btnLaterView.setOnClickListener(null);
    btnLaterView = null;
    tvBabyRelationView.setOnClickListener(null);
    tvBabyRelationView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnShare2View.setOnClickListener(null);
    btnShare2View = null;
    invitePermissionBtnView.setOnClickListener(null);
    invitePermissionBtnView = null;

    // Called last, after this class has released everything it bound itself.
    super.unbind();
  }
}
