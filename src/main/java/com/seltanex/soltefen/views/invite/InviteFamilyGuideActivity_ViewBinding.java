/*
 * Connects the views of InviteFamilyGuideActivity's layout to its fields and sends clicks on the
 * relation, permission, send and skip buttons to its handler methods. The constructor looks up
 * each required id in the source view and fails if one is missing or has the wrong type. It keeps
 * each clickable view so that unbind() can detach its listener. unbind() may run once: it clears
 * the target's fields and listeners, then lets the base binding clear its own.
 */
package com.seltanex.soltefen.views.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class InviteFamilyGuideActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Null after unbind(); a second unbind() throws because of it.
   */
  private InviteFamilyGuideActivity target;

  /**
   * These views are kept only so their click listeners can be removed in unbind().
   */
  private View relationBtnView;
  private View permissionBtnView;
  private View sendBtnView;
  private View skipBtnView;

  public InviteFamilyGuideActivity_ViewBinding(InviteFamilyGuideActivity target) {
    // Binding against the window's decor view reaches every view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public InviteFamilyGuideActivity_ViewBinding(final InviteFamilyGuideActivity target, View source) {
    // The base class binds before this class assigns its own fields.
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_title_tv, "field 'title'", TextView.class);
    target.babyIv = Utils.findRequiredViewAsType(source, R.id.register_create_baby_img_1_iv, "field 'babyIv'", ImageView.class);
    View view;
    // The description names both the field and the method, so a lookup failure message points at
    // both uses of the id.
    view = Utils.findRequiredView(source, R.id.invite_family_guide_relation_btn, "field 'relationBtn' and method 'clickRelationBtn'");
    target.relationBtn = Utils.castView(view, R.id.invite_family_guide_relation_btn, "field 'relationBtn'", TextView.class);
    relationBtnView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, on top of the AntiShakeUtils check
    // inside each handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRelationBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_family_guide_permission_btn, "field 'permissionBtn' and method 'clickPermissionBtn'");
    target.permissionBtn = Utils.castView(view, R.id.invite_family_guide_permission_btn, "field 'permissionBtn'", ViewGroup.class);
    permissionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPermissionBtn(p0);
      }
    });
    target.permissionTV1 = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_permission_tv, "field 'permissionTV1'", TextView.class);
    target.permissionTV2 = Utils.findRequiredViewAsType(source, R.id.invite_family_guide_permission_tv2, "field 'permissionTV2'", TextView.class);
    // Send and skip have no fields, so only their views are kept, for unbind().
    view = Utils.findRequiredView(source, R.id.invite_family_guide_send_btn, "method 'clickSendBtn'");
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_family_guide_skip_btn, "method 'clickSkipBtn'");
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkipBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFamilyGuideActivity target = this.target;
    // Guards against a second unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.babyIv = null;
    target.relationBtn = null;
    target.permissionBtn = null;
    target.permissionTV1 = null;
    target.permissionTV2 = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds the
    // target through the anonymous listener.
    relationBtnView.setOnClickListener(null);
    relationBtnView = null;
    permissionBtnView.setOnClickListener(null);
    permissionBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
    skipBtnView.setOnClickListener(null);
    skipBtnView = null;

    // The base fields are cleared last, after this class's own.
    super.unbind();
  }
}
