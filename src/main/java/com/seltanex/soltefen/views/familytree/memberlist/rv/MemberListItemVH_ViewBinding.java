/*
 * Connects a MemberListItemVH to the views of one list row: the constructor looks up ten child
 * views by resource id, stores each in a field of the holder, and makes the whole row clickable so
 * taps reach the holder's onClick. unbind reverses this one time, clearing those fields and the
 * row listener. Construction must come before unbind.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberListItemVH_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a second unbind is detected.
   */
  private MemberListItemVH target;

  /**
   * Row view that received the click listener, kept so unbind can detach it.
   */
  private View viewSource;

  public MemberListItemVH_ViewBinding(final MemberListItemVH target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the layout lacks the id or the view has another
    // type, so a renamed id fails at bind time.
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.family_management_normal_arrow, "field 'ivArrow'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.family_management_normal_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.singleTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_single_tv, "field 'singleTV'", TextView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_tv, "field 'tvRelation'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.family_management_normal_detail_tv, "field 'tvRemark'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_tv, "field 'tvTitle'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_root, "field 'titleLayout'", ViewGroup.class);
    // These two are plain View fields, so no type check is made.
    target.bottomDivideView = Utils.findRequiredView(source, R.id.family_management_normal_bottom_white, "field 'bottomDivideView'");
    target.topDivideView = Utils.findRequiredView(source, R.id.topDivideView, "field 'topDivideView'");
    target.tvRightDesc = Utils.findRequiredViewAsType(source, R.id.tvRightDesc, "field 'tvRightDesc'", TextView.class);
    view = source;
    viewSource = view;
    // The listener is on the row itself, not a child. The debouncing listener suppresses rapid
    // repeated taps before target.onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MemberListItemVH target = this.target;
    // target is already null after an earlier unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArrow = null;
    target.ivAvatar = null;
    target.singleTV = null;
    target.tvRelation = null;
    target.tvRemark = null;
    target.tvTitle = null;
    target.titleLayout = null;
    target.bottomDivideView = null;
    target.topDivideView = null;
    target.tvRightDesc = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
