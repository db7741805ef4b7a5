/*
 * Binds one member tile of the switch list to its holder: the constructor looks up six views by
 * resource id and stores them in the holder's fields, and unbind clears those fields again. Each
 * lookup is required, so a layout that lacks any of these ids fails at bind time rather than
 * leaving a null field for the holder to hit later.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CameraSwitchWaterMarkDialog$VH_ViewBinding implements Unbinder {
  private CameraSwitchWaterMarkDialog.VH target;

  public CameraSwitchWaterMarkDialog$VH_ViewBinding(CameraSwitchWaterMarkDialog.VH target,
      View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_item, "field 'mRoot'", ViewGroup.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_tv, "field 'tv'", TextView.class);
    target.ind1 = Utils.findRequiredView(source, R.id.camera_switch_water_mark_ind_1, "field 'ind1'");
    target.ind2 = Utils.findRequiredView(source, R.id.camera_switch_water_mark_ind_2, "field 'ind2'");
    target.ivAddAlbum = Utils.findRequiredView(source, R.id.ivAddAlbum, "field 'ivAddAlbum'");
  }

  @Override
  public void unbind() {
    CameraSwitchWaterMarkDialog.VH target = this.target;
    // Unbind works once per binding: the target reference is dropped here, so a second call throws
    // instead of silently clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.iv = null;
    target.tv = null;
    target.ind1 = null;
    target.ind2 = null;
    target.ivAddAlbum = null;
  }
}
