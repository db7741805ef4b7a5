/*
 * Binds the title, time and event container of NewUploadActivity on top of the base activity's
 * bindings, and clears them on unbind. Each id is looked up as a required view, so a missing id
 * throws during binding.
 */
package com.seltanex.soltefen.views.notify;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class NewUploadActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private NewUploadActivity target;

  @UiThread
  public NewUploadActivity_ViewBinding(NewUploadActivity target) {
    // The decor view is the search root, so ids anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewUploadActivity_ViewBinding(NewUploadActivity target, View source) {
    // Base bindings are set up first; this class adds only its three fields.
    super(target, source);

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.layoutEvents = Utils.findRequiredViewAsType(source, R.id.layoutEvents, "field 'layoutEvents'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUploadActivity target = this.target;
    // Calling unbind twice throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.layoutEvents = null;

    // The base class is released only after this class's own fields are cleared.
    super.unbind();
  }
}
