/*
 * Binds the moments screen's address text and list by id, failing with the field name if either is
 * missing, and routes back-icon clicks to onClick through a debouncing listener. The superclass
 * binds first and unbinds last, and a second unbind throws.
 */
package com.seltanex.soltefen.views.im.views.map;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class LocationMomentsActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private LocationMomentsActivity target;

  private View ivBackView;

  @UiThread
  public LocationMomentsActivity_ViewBinding(LocationMomentsActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationMomentsActivity_ViewBinding(final LocationMomentsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.location_moments_RV, "field 'mRV'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    this.ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationMomentsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvAddress = null;
    target.mRV = null;

    // The listener is removed before the reference is dropped, so the back icon no longer calls
    // into the activity.
    this.ivBackView.setOnClickListener(null);
    this.ivBackView = null;

    super.unbind();
  }
}
