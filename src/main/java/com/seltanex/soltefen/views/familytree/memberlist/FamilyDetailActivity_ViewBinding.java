/*
 * Binds the family detail screen's views to fields of FamilyDetailActivity and routes their
 * clicks, plus one long click, to its handler methods, on top of what the base activity binding
 * wires. The constructor looks up each view under the given root, casting it where the field type
 * needs that. It keeps every view that gets a listener in a private field of its own. unbind may
 * run only once; it clears the target's fields and detaches those listeners so the views no longer
 * reach back to the activity.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class FamilyDetailActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Set in the constructor and nulled first in unbind, so a second unbind call can be detected.
   */
  private FamilyDetailActivity target;

  /**
   * Views that carry listeners are held here so that unbind can detach them even after the
   * target's own fields are cleared.
   */
  private View descTvView;
  private View btnResendView;
  private View layoutRemarkNameTipView;
  private View relationBtnView;
  private View adminBtnView;
  private View permission1View;
  private View permission2View;
  private View layoutRemarkNameView;

  /**
   * Uses the window's decor view as the lookup root, so every id must be somewhere in the
   * activity's content.
   */
  public FamilyDetailActivity_ViewBinding(FamilyDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamilyDetailActivity_ViewBinding(final FamilyDetailActivity target, View source) {
    // The base binding wires its own fields first; this class only adds the detail screen's views.
    super(target, source);

    this.target = target;

    View view;
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_family_name_tv, "field 'mNameTV'", TextView.class);
    // findRequiredView throws if the id is absent; the string names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.detail_family_desc_tv, "field 'mDescTV' and method 'copyPhoneNum'");
    target.mDescTV = Utils.castView(view, R.id.detail_family_desc_tv, "field 'mDescTV'", TextView.class);
    descTvView = view;
    // The long click returns whatever copyPhoneNum returns, which tells Android whether the long
    // press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.copyPhoneNum(p0);
      }
    });
    target.tvPending = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvPending, "field 'tvPending'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnResend, "field 'btnResend' and method 'clickResend'");
    target.btnResend = view;
    btnResendView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a fast
    // double tap calls clickResend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickResend(p0);
      }
    });
    target.tvRemarkName = Utils.findRequiredViewAsType(source, R.id.tvRemarkName, "field 'tvRemarkName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutRemarkNameTip, "field 'layoutRemarkNameTip' and method 'clickRemarkBtn'");
    target.layoutRemarkNameTip = view;
    layoutRemarkNameTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemarkBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_family_relation_btn, "field 'relationBtn' and method 'clickRelationBtn'");
    target.relationBtn = Utils.castView(view, R.id.detail_family_relation_btn, "field 'relationBtn'", ViewGroup.class);
    relationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRelationBtn(p0);
      }
    });
    target.relationTV = Utils.findRequiredViewAsType(source, R.id.detail_family_relation_tv, "field 'relationTV'", TextView.class);
    target.relationTV2 = Utils.findRequiredViewAsType(source, R.id.detail_family_relation_tv2, "field 'relationTV2'", TextView.class);
    target.adminSwitch = Utils.findRequiredViewAsType(source, R.id.family_detail_admin_switch, "field 'adminSwitch'", Switch.class);
    // The admin row and both permission rows all go to clickBtn, which must tell them apart by the
    // view it is passed.
    view = Utils.findRequiredView(source, R.id.family_detail_admin_btn, "field 'adminBtn' and method 'clickBtn'");
    target.adminBtn = Utils.castView(view, R.id.family_detail_admin_btn, "field 'adminBtn'", ViewGroup.class);
    adminBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.family_detail_p1, "field 'permission1' and method 'clickBtn'");
    target.permission1 = Utils.castView(view, R.id.family_detail_p1, "field 'permission1'", ViewGroup.class);
    permission1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.family_detail_p2, "field 'permission2' and method 'clickBtn'");
    target.permission2 = Utils.castView(view, R.id.family_detail_p2, "field 'permission2'", ViewGroup.class);
    permission2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    target.permissionC1 = Utils.findRequiredViewAsType(source, R.id.family_detail_c1, "field 'permissionC1'", ImageView.class);
    target.permissionC2 = Utils.findRequiredViewAsType(source, R.id.family_detail_c2, "field 'permissionC2'", ImageView.class);
    target.permissionTv1 = Utils.findRequiredViewAsType(source, R.id.family_detail_t11, "field 'permissionTv1'", TextView.class);
    target.permissionTv2 = Utils.findRequiredViewAsType(source, R.id.family_detail_t12, "field 'permissionTv2'", TextView.class);
    target.permissionTitleTips = Utils.findRequiredViewAsType(source, R.id.family_detail_admin_tv2, "field 'permissionTitleTips'", TextView.class);
    // This view gets no field, only a listener, and it shares clickRemarkBtn with
    // layoutRemarkNameTip.
    view = Utils.findRequiredView(source, R.id.layoutRemarkName, "method 'clickRemarkBtn'");
    layoutRemarkNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemarkBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyDetailActivity target = this.target;
    // Unbinding twice is treated as a usage error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTV = null;
    target.mDescTV = null;
    target.tvPending = null;
    target.btnResend = null;
    target.tvRemarkName = null;
    target.layoutRemarkNameTip = null;
    target.relationBtn = null;
    target.relationTV = null;
    target.relationTV2 = null;
    target.adminSwitch = null;
    target.adminBtn = null;
    target.permission1 = null;
    target.permission2 = null;
    target.permissionC1 = null;
    target.permissionC2 = null;
    target.permissionTv1 = null;
    target.permissionTv2 = null;
    target.permissionTitleTips = null;

    // Detaching the listeners drops the anonymous classes that hold the activity, and nulling the
    // fields lets the views be released.
    descTvView.setOnLongClickListener(null);
    descTvView = null;
    btnResendView.setOnClickListener(null);
    btnResendView = null;
    layoutRemarkNameTipView.setOnClickListener(null);
    layoutRemarkNameTipView = null;
    relationBtnView.setOnClickListener(null);
    relationBtnView = null;
    adminBtnView.setOnClickListener(null);
    adminBtnView = null;
    permission1View.setOnClickListener(null);
    permission1View = null;
    permission2View.setOnClickListener(null);
    permission2View = null;
    layoutRemarkNameView.setOnClickListener(null);
    layoutRemarkNameView = null;

    // The base binding is cleared last, after this class has released everything it set.
    super.unbind();
  }
}
