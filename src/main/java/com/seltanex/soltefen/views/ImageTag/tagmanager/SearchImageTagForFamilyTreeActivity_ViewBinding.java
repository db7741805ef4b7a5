/*
 * Binds SearchImageTagForFamilyTreeActivity's search box, create button, tag list, history title
 * and search layout after the base activity's own bindings, and sends create button clicks to the
 * activity's onClick. It keeps the create button so unbind can remove that listener. unbind clears
 * these fields, detaches the listener, then releases the base bindings, and it may run once per
 * binding.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class SearchImageTagForFamilyTreeActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private SearchImageTagForFamilyTreeActivity target;

  private View btnCreateView;

  public SearchImageTagForFamilyTreeActivity_ViewBinding(SearchImageTagForFamilyTreeActivity target) {
    // The window's decor view is the root searched for every id, so the binding sees the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public SearchImageTagForFamilyTreeActivity_ViewBinding(final SearchImageTagForFamilyTreeActivity target,
      View source) {
    // The base bindings are made first so the base class's fields exist before this screen's own
    // fields are filled.
    super(target, source);

    this.target = target;

    View view;
    target.historyTitleTv = Utils.findRequiredViewAsType(source, R.id.history_title_tv, "field 'historyTitleTv'", TextView.class);
    target.searchET = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'searchET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btnCreate' and method 'onClick'");
    target.btnCreate = view;
    btnCreateView = view;
    // The debouncing listener drops a quick second tap, so one double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTagRV = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'mTagRV'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'searchLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchImageTagForFamilyTreeActivity target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyTitleTv = null;
    target.searchET = null;
    target.btnCreate = null;
    target.mTagRV = null;
    target.searchLayout = null;

    btnCreateView.setOnClickListener(null);
    btnCreateView = null;

    // The base bindings are released last, after this class's fields and listener.
    super.unbind();
  }
}
