/*
 * Binds the dialog's seven view fields by resource id when the dialog's view is created, and nulls
 * them on unbind. Each lookup is required, so a layout without one of these ids fails at bind time
 * instead of leaving the dialog code to hit a null field in initView or refreshGaMembers.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CameraSwitchWaterMarkDialog_ViewBinding implements Unbinder {
  private CameraSwitchWaterMarkDialog target;

  public CameraSwitchWaterMarkDialog_ViewBinding(CameraSwitchWaterMarkDialog target, View source) {
    this.target = target;

    target.markLine = Utils.findRequiredView(source, R.id.camera_switch_water_mark_line, "field 'markLine'");
    target.mRV = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_rv, "field 'mRV'", RecyclerView.class);
    target.inviteBtn = Utils.findRequiredView(source, R.id.water_mark_invite_btn, "field 'inviteBtn'");
    target.mPrivacyRV = Utils.findRequiredViewAsType(source, R.id.water_mark_privacy_rv, "field 'mPrivacyRV'", RecyclerView.class);
    target.tvGaMembersCount = Utils.findRequiredViewAsType(source, R.id.tvGaMembersCount, "field 'tvGaMembersCount'", TextView.class);
    target.btnInviteGa = Utils.findRequiredViewAsType(source, R.id.btnInviteGa, "field 'btnInviteGa'", TextView.class);
    target.RVGaMembers = Utils.findRequiredViewAsType(source, R.id.RVGaMembers, "field 'RVGaMembers'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CameraSwitchWaterMarkDialog target = this.target;
    // Guards against a second unbind: the target reference is cleared right after this check, so
    // any repeated call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markLine = null;
    target.mRV = null;
    target.inviteBtn = null;
    target.mPrivacyRV = null;
    target.tvGaMembersCount = null;
    target.btnInviteGa = null;
    target.RVGaMembers = null;
  }
}
