/*
 * Binds BottomMenuDialog's root layout and RecyclerView fields and wires both the cancel button
 * and the blank space to close(). unbind() clears all of these before the base binding clears its
 * own. The one-argument constructor searches the window's decor view.
 */
package com.seltanex.soltefen.views.album;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;

public class BottomMenuDialog_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private BottomMenuDialog target;

  private View viewCancelBtn;
  private View viewSpace;

  public BottomMenuDialog_ViewBinding(BottomMenuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public BottomMenuDialog_ViewBinding(final BottomMenuDialog target, View source) {
    super(target, source);

    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.bottom_menu_root, "field 'root'", LinearLayout.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.bottom_menu_rv, "field 'mRV'", RecyclerView.class);
    View view;
    // The cancel button and the space area both call close(); the listener type filters rapid
    // repeated clicks.
    view = Utils.findRequiredView(source, R.id.bottom_menu_cancelBtn, "method 'close'");
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_space, "method 'close'");
    viewSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BottomMenuDialog target = this.target;
    // A second unbind fails with an exception instead of clearing already-null fields; target is
    // cleared first so that this check holds next time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mRV = null;

    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewSpace.setOnClickListener(null);
    viewSpace = null;

    super.unbind();
  }
}
