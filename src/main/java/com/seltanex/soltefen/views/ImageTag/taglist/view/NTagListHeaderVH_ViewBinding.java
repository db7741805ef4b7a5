/*
 * Binds NTagListHeaderVH's three views and routes debounced clicks on the add-tag button to
 * clickAddTagBtn; unbind clears the fields and detaches that listener.
 */
package com.seltanex.soltefen.views.ImageTag.taglist.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;

public class NTagListHeaderVH_ViewBinding implements Unbinder {
  private NTagListHeaderVH target;

  /**
   * The add-tag button is kept only here, not in the holder, so that unbind can remove its
   * listener.
   */
  private View view2131362385;

  public NTagListHeaderVH_ViewBinding(final NTagListHeaderVH target, View source) {
    this.target = target;

    View view;
    target.mRV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_header_member_rv, "field 'mRV'", RecyclerView.class);
    target.addTagTV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_header_add_tag_tv, "field 'addTagTV'", TextView.class);
    target.vNotificationBar = Utils.findRequiredViewAsType(source, R.id.pig_2019_tag_nhv, "field 'vNotificationBar'", NotificationHintView.class);
    view = Utils.findRequiredView(source, R.id.n_tag_list_header_add_tag_btn, "method 'clickAddTagBtn'");
    view2131362385 = view;
    // Rapid repeat taps are suppressed by DebouncingOnClickListener before they reach
    // clickAddTagBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddTagBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NTagListHeaderVH target = this.target;
    // A second unbind call throws here, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.addTagTV = null;
    target.vNotificationBar = null;

    view2131362385.setOnClickListener(null);
    view2131362385 = null;
  }
}
