/*
 * Binds each @BindView field of SimpleParentInfoWithAvatar to its view in the inflated layout and
 * clears them again on unbind. The constructor looks up every id under the source view and casts
 * it to the field's type, and ButterKnife's lookup fails with a message naming the field when a
 * view is missing or of another type. unbind sets the same fields back to null and may run only
 * once per binding.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class SimpleParentInfoWithAvatar_ViewBinding implements Unbinder {
  private SimpleParentInfoWithAvatar target;

  public SimpleParentInfoWithAvatar_ViewBinding(SimpleParentInfoWithAvatar target) {
    // Uses the widget itself as the search root, which works because its init inflates the layout
    // into itself before binding.
    this(target, target);
  }

  public SimpleParentInfoWithAvatar_ViewBinding(SimpleParentInfoWithAvatar target, View source) {
    this.target = target;

    // The quoted field name is only used in the failure message when the view is missing or has
    // the wrong type.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImagePlus.class);
    // tvName and tvEmail take their ids from the com.seltanex.soltefen.llxj R class, matching the
    // ids in the widget's @BindView annotations.
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.layoutNickName = Utils.findRequiredViewAsType(source, R.id.layoutNickName, "field 'layoutNickName'", RelativeLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layoutPhone, "field 'layoutPhone'", RelativeLayout.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.layoutEmail, "field 'layoutEmail'", RelativeLayout.class);
    target.tvRecentVisit = Utils.findRequiredViewAsType(source, R.id.tv_recent_visit, "field 'tvRecentVisit'", TextView.class);
    target.tvTotalVisit = Utils.findRequiredViewAsType(source, R.id.tv_total_visit, "field 'tvTotalVisit'", TextView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tvRelation, "field 'tvRelation'", TextView.class);
    target.layoutRelation = Utils.findRequiredViewAsType(source, R.id.layoutRelation, "field 'layoutRelation'", RelativeLayout.class);
    target.tvPending = Utils.findRequiredViewAsType(source, R.id.tv_pending_tips, "field 'tvPending'", TextView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", LinearLayout.class);
    // The dividers are declared as plain View, so they are looked up without a cast.
    target.dvdLast = Utils.findRequiredView(source, R.id.dvdLast, "field 'dvdLast'");
    target.dvdMiddle = Utils.findRequiredView(source, R.id.dvdMiddle, "field 'dvdMiddle'");
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tvPermission, "field 'tvPermission'", TextView.class);
    target.layoutPermission = Utils.findRequiredViewAsType(source, R.id.layoutPermission, "field 'layoutPermission'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SimpleParentInfoWithAvatar target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a call made while the fields are being reset is also treated as
    // already cleared.
    this.target = null;

    // After this, widget methods that touch any of these fields would throw NullPointerException,
    // so unbind must come after the widget's last update.
    target.imgAvatar = null;
    target.tvName = null;
    target.tvNickName = null;
    target.layoutNickName = null;
    target.tvPhone = null;
    target.layoutPhone = null;
    target.tvEmail = null;
    target.layoutEmail = null;
    target.tvRecentVisit = null;
    target.tvTotalVisit = null;
    target.tvRelation = null;
    target.layoutRelation = null;
    target.tvPending = null;
    target.layoutInfo = null;
    target.dvdLast = null;
    target.dvdMiddle = null;
    target.tvPermission = null;
    target.layoutPermission = null;
  }
}
