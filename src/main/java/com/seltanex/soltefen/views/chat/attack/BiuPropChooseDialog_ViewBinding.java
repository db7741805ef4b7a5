/*
 * Binds BiuPropChooseDialog's views by id and sends clicks on content_layout, root_layout and
 * img_close to its onClick through debouncing listeners. Each clickable view is kept in a field so
 * that unbind can detach its listener and clear the target's view fields.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BiuPropChooseDialog_ViewBinding implements Unbinder {
  private BiuPropChooseDialog target;

  private View view2131363562;

  private View view2131365139;

  private View view2131362891;

  public BiuPropChooseDialog_ViewBinding(final BiuPropChooseDialog target, View source) {
    this.target = target;

    View view;
    // content_layout is both stored as layoutContent and made clickable, so taps inside the
    // content are caught by the dialog's onClick rather than reaching root_layout.
    view = Utils.findRequiredView(source, R.id.content_layout, "field 'layoutContent' and method 'onClick'");
    target.layoutContent = Utils.castView(view, R.id.content_layout, "field 'layoutContent'", LinearLayout.class);
    view2131362891 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleCommon = Utils.findRequiredView(source, R.id.layout_title_common, "field 'titleCommon'");
    target.commonRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerView, "field 'commonRecyclerView'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // root_layout is looked up only for its click listener, and no field on the dialog keeps it.
    view = Utils.findRequiredView(source, R.id.root_layout, "method 'onClick'");
    view2131365139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    view2131363562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BiuPropChooseDialog target = this.target;
    // A second call throws, because target is set to null on the first call and the stored views
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.titleCommon = null;
    target.commonRecyclerView = null;
    target.recyclerView = null;

    // Listeners are detached so the views stop holding references back to the dialog.
    view2131362891.setOnClickListener(null);
    view2131362891 = null;
    view2131365139.setOnClickListener(null);
    view2131365139 = null;
    view2131363562.setOnClickListener(null);
    view2131363562 = null;
  }
}
