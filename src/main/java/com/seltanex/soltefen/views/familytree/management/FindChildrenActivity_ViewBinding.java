/*
 * Wires FindChildrenActivity to its layout: it finds each bound view by id, checks it exists and
 * has the right type, stores it in the activity's fields, and attaches click listeners that call
 * the matching click method. unbind undoes all of this in reverse, clearing the fields and
 * removing the listeners. Views found with findRequiredView make binding fail at once if the
 * layout lacks that id.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class FindChildrenActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Held until unbind. Null marks the bindings as cleared.
   */
  private FindChildrenActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners, since the guide and
   * tips views have no field in the activity.
   */
  private View searchBtnView;
  private View clearBtnView;
  private View qrBtnView;
  private View inviteBtnView;
  private View guideBtnView;
  private View tipsView;

  public FindChildrenActivity_ViewBinding(FindChildrenActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public FindChildrenActivity_ViewBinding(final FindChildrenActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mET = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mET'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.a_find_children_search_btn, "field 'searchBtn' and method 'clickSearchBtn'");
    target.searchBtn = view;
    searchBtnView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after a previous one, so a
    // double tap starts only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'clearContentBtn' and method 'clickClearContent'");
    target.clearContentBtn = view;
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearContent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_code, "field 'QRBtn' and method 'clickQRBtn'");
    target.QRBtn = view;
    qrBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQRBtn(p0);
      }
    });
    target.mSearchBarRoot = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mSearchBarRoot'", ViewGroup.class);
    target.mGuideRoot = Utils.findRequiredViewAsType(source, R.id.a_find_children_guide_root, "field 'mGuideRoot'", ViewGroup.class);
    target.mResultRoot = Utils.findRequiredViewAsType(source, R.id.a_find_children_result_root, "field 'mResultRoot'", ViewGroup.class);
    target.mResultEmptyView = Utils.findRequiredViewAsType(source, R.id.a_find_children_result_empty_view, "field 'mResultEmptyView'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.a_find_children_rv, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.a_find_children_find_btn, "field 'mInviteBtn' and method 'clickInviteBtn'");
    // castView makes sure the found view is a TextView before assigning it, and fails naming the
    // field otherwise.
    target.mInviteBtn = Utils.castView(view, R.id.a_find_children_find_btn, "field 'mInviteBtn'", TextView.class);
    inviteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteBtn(p0);
      }
    });
    // The guide and tips views are bound for clicks only and are never stored on the activity.
    view = Utils.findRequiredView(source, R.id.a_find_children_guide_btn, "method 'clickSearchGuide'");
    guideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchGuide(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_find_children_tips, "method 'clickHelpBtn'");
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelpBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindChildrenActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.mET = null;
    target.searchBtn = null;
    target.clearContentBtn = null;
    target.QRBtn = null;
    target.mSearchBarRoot = null;
    target.mGuideRoot = null;
    target.mResultRoot = null;
    target.mResultEmptyView = null;
    target.mRV = null;
    target.mInviteBtn = null;

    // Each stored view loses its listener, so none can still call into the activity once unbound.
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    qrBtnView.setOnClickListener(null);
    qrBtnView = null;
    inviteBtnView.setOnClickListener(null);
    inviteBtnView = null;
    guideBtnView.setOnClickListener(null);
    guideBtnView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;

    super.unbind();
  }
}
