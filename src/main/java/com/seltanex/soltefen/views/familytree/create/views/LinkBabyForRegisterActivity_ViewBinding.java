/*
 * Binds the activity's title, list and message views and its enter button, on top of whatever the
 * base activity binds. unbind clears this class's bindings before handing over to the base class.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class LinkBabyForRegisterActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private LinkBabyForRegisterActivity target;

  private View btnEnterView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set when this
   * runs.
   */
  public LinkBabyForRegisterActivity_ViewBinding(LinkBabyForRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LinkBabyForRegisterActivity_ViewBinding(LinkBabyForRegisterActivity target, View source) {
    // Base bindings are made first and released last, because super.unbind is called at the end of
    // unbind.
    super(target, source);

    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tips_tv, "field 'titleTv'", TextView.class);
    target.rvBaby = Utils.findRequiredViewAsType(source, R.id.rv_baby, "field 'rvBaby'", RecyclerView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.message_tips_tv, "field 'msgTv'", TextView.class);
    // The enter button has no field in the activity. Its view is kept so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onClick'");
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LinkBabyForRegisterActivity target = this.target;
    // A second unbind throws here, before super.unbind could run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.rvBaby = null;
    target.msgTv = null;

    btnEnterView.setOnClickListener(null);
    btnEnterView = null;

    super.unbind();
  }
}
