/*
 * Binds the activity's layout views to its fields and sends clicks on four views to onViewClick.
 * unbind clears them all again. The constructor looks up each view by id and throws if one is
 * missing or of the wrong type. The click sources are kept in fields so unbind can detach their
 * listeners, and unbind may run only once.
 */
package com.seltanex.soltefen.views.im.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class RelationPermissionSettingActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private RelationPermissionSettingActivity target;

  private View swAdminView;
  private View btnCheck1View;
  private View btnCheck2View;
  private View permissionAdminBtnView;

  public RelationPermissionSettingActivity_ViewBinding(RelationPermissionSettingActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RelationPermissionSettingActivity_ViewBinding(final RelationPermissionSettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.layoutAdmin = Utils.findRequiredView(source, R.id.layoutAdmin, "field 'layoutAdmin'");
    View view;
    // The switch is both a bound field and a click source, so it is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.swAdmin, "field 'swAdmin' and method 'onViewClick'");
    target.swAdmin = Utils.castView(view, R.id.swAdmin, "field 'swAdmin'", Switch.class);
    swAdminView = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks on all bound views until a runnable
    // posted after the current click has run, so a fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.adminTips = Utils.findRequiredViewAsType(source, R.id.tvAdminDesc, "field 'adminTips'", TextView.class);
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tvDesc1, "field 'tvDesc1'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tvDesc2, "field 'tvDesc2'", TextView.class);
    // The buttons are only click sources. Their view is kept just to detach the listener later.
    view = Utils.findRequiredView(source, R.id.btnCheck1, "method 'onViewClick'");
    btnCheck1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck2, "method 'onViewClick'");
    btnCheck2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_admin_btn, "method 'onViewClick'");
    permissionAdminBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Builds ivChecks from ivCheck1 and ivCheck2 in that order. Index 0 is the upload check and
    // index 1 the view-only check, which is the order setAlbumCheck and refreshView rely on.
    target.ivChecks = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.ivCheck1, "field 'ivChecks'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivCheck2, "field 'ivChecks'", ImageView.class));
  }

  @Override
  public void unbind() {
    RelationPermissionSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching the activity again.
    this.target = null;

    target.layoutAdmin = null;
    target.swAdmin = null;
    target.adminTips = null;
    target.tvDesc1 = null;
    target.tvDesc2 = null;
    target.ivChecks = null;

    // Listeners are removed so the views stop calling into the activity after unbinding.
    swAdminView.setOnClickListener(null);
    swAdminView = null;
    btnCheck1View.setOnClickListener(null);
    btnCheck1View = null;
    btnCheck2View.setOnClickListener(null);
    btnCheck2View = null;
    permissionAdminBtnView.setOnClickListener(null);
    permissionAdminBtnView = null;

    // The base class bindings are cleared last.
    super.unbind();
  }
}
