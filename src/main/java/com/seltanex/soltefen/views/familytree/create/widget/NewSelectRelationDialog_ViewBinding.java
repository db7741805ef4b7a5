/*
 * Connects the relation dialog's title, subtitle and list views to its fields and sends taps on
 * the close button to closeClick. unbind clears those fields and the listener, and refuses to run
 * twice.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NewSelectRelationDialog_ViewBinding implements Unbinder {
  private NewSelectRelationDialog target;

  private View closeBtnView;

  /**
   * The dialog's initView calls ButterKnife.bind(this, view), and this constructor does the
   * lookups, throwing if any id is missing from that view.
   */
  public NewSelectRelationDialog_ViewBinding(NewSelectRelationDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subTitleTv'", TextView.class);
    target.relationRv = Utils.findRequiredViewAsType(source, R.id.relation_rv, "field 'relationRv'", RecyclerView.class);
    // The close button has only a handler, no field. Its view is kept so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewSelectRelationDialog target = this.target;
    // Clearing target first means a repeated unbind throws instead of touching the dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.subTitleTv = null;
    target.relationRv = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
