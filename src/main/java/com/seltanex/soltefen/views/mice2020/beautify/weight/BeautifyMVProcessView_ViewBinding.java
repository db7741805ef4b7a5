/*
 * Butter Knife binding for BeautifyMVProcessView: it looks up each annotated view in the given
 * source, assigns it to the target's fields, and routes the cut, cancel and save buttons to their
 * handler methods. unbind reverses this by nulling those fields and removing the three click
 * listeners.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BeautifyMVProcessView_ViewBinding implements Unbinder {
  private BeautifyMVProcessView target;

  private View cutBtnView;

  private View cancelBtnView;

  private View saveBtnView;

  @UiThread
  public BeautifyMVProcessView_ViewBinding(BeautifyMVProcessView target) {
    // With one argument the target view serves as its own search root.
    this(target, target);
  }

  @UiThread
  public BeautifyMVProcessView_ViewBinding(final BeautifyMVProcessView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.beautify_mv_title_tv, "field 'titleTV'", TextView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.beautify_mv_close_btn, "field 'closeBtn'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.beautify_mv_cut_btn, "field 'cutBtn' and method 'cutBtnClick'");
    target.cutBtn = Utils.castView(view, R.id.beautify_mv_cut_btn, "field 'cutBtn'", ImageView.class);
    cutBtnView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cutBtnClick();
      }
    });
    target.mRV = Utils.findRequiredViewAsType(source, R.id.mv_process_rv, "field 'mRV'", RecyclerView.class);
    target.clipMenu = Utils.findRequiredViewAsType(source, R.id.mv_process_menu, "field 'clipMenu'", ViewGroup.class);
    target.cutRoot = Utils.findRequiredViewAsType(source, R.id.beautify_mv_cut_root, "field 'cutRoot'", ViewGroup.class);
    target.bccv = Utils.findRequiredViewAsType(source, R.id.mv_process_bccv, "field 'bccv'", BeautifyClipCutView.class);
    // The cancel and save buttons have no field; only their views are kept so unbind can detach
    // their listeners.
    view = Utils.findRequiredView(source, R.id.mv_process_cancel, "method 'cancelBtnClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mv_process_save, "method 'saveBtnClick'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeautifyMVProcessView target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.closeBtn = null;
    target.cutBtn = null;
    target.mRV = null;
    target.clipMenu = null;
    target.cutRoot = null;
    target.bccv = null;

    cutBtnView.setOnClickListener(null);
    cutBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
