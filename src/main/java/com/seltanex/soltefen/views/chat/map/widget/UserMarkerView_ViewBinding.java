/*
 * Attaches UserMarkerView's five child-view fields (avatar, border, info layout, hide icon and
 * time) by id, and clears them all on unbind. By default the lookup root is the marker itself; the
 * second constructor takes any root view. Each lookup is required, so a missing id or wrong type
 * throws during binding instead of leaving a null field. A second unbind throws because target is
 * already null.
 */
package com.seltanex.soltefen.views.chat.map.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class UserMarkerView_ViewBinding implements Unbinder {
  private UserMarkerView target;

  @UiThread
  public UserMarkerView_ViewBinding(UserMarkerView target) {
    this(target, target);
  }

  @UiThread
  public UserMarkerView_ViewBinding(UserMarkerView target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.ivBorder = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.ivBorder, "field 'ivBorder'", ImageView.class);
    target.layoutInfo = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.layoutInfo, "field 'layoutInfo'");
    target.ivHide = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.ivHide, "field 'ivHide'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMarkerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivBorder = null;
    target.layoutInfo = null;
    target.ivHide = null;
    target.tvTime = null;
  }
}
