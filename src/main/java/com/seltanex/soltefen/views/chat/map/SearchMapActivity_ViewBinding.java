/*
 * Binds the search map screen's views onto SearchMapActivity's fields after the base map binding
 * has run, and nulls them again on unbind. Each lookup fails at once, naming the quoted field, if
 * its id is missing from the layout.
 */
package com.seltanex.soltefen.views.chat.map;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseMapActivity_ViewBinding;

public class SearchMapActivity_ViewBinding extends BaseMapActivity_ViewBinding {
  private SearchMapActivity target;

  /**
   * Uses the activity window's decor view as the root, so the activity's content view must already
   * be set when this runs.
   */
  public SearchMapActivity_ViewBinding(SearchMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchMapActivity_ViewBinding(SearchMapActivity target, View source) {
    super(target, source);

    this.target = target;

    target.fakeNavBar = Utils.findRequiredView(source, R.id.fakeNavBar, "field 'fakeNavBar'");
    target.tvMapTitle = Utils.findRequiredViewAsType(source, R.id.tvMapTitle, "field 'tvMapTitle'", TextView.class);
    target.layoutMember = Utils.findRequiredView(source, R.id.layoutMember, "field 'layoutMember'");
    target.loMemberBG = Utils.findRequiredView(source, R.id.loMemberBG, "field 'loMemberBG'");
    target.RVMember = Utils.findRequiredViewAsType(source, R.id.RVMember, "field 'RVMember'", RecyclerView.class);
    target.tvBiuGuide = Utils.findRequiredViewAsType(source, R.id.tvBiuGuide, "field 'tvBiuGuide'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchMapActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fakeNavBar = null;
    target.tvMapTitle = null;
    target.layoutMember = null;
    target.loMemberBG = null;
    target.RVMember = null;
    target.tvBiuGuide = null;

    // Base fields are cleared last, the reverse of the constructor, which binds the base first.
    super.unbind();
  }
}
