/*
 * Connects THTwoDialog's view fields and click handler to an inflated layout. The constructor
 * looks up each required view by id, stores it in the matching target field, and gives each of the
 * four buttons a click listener that calls target.onClick. It keeps the four clickable views so
 * unbind can detach their listeners, and unbind nulls every view field on the target.
 */
package com.seltanex.soltefen.base.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class THTwoDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private THTwoDialog target;

  /**
   * Holds the simple_two_dialog_v_btn1 view (and vBtn3View holds v_btn2), kept only so unbind can
   * remove their listeners.
   */
  private View vBtn2View;

  private View vBtn3View;

  private View hBtn1View;

  private View hBtn2View;

  public THTwoDialog_ViewBinding(THTwoDialog target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw if the id is absent from source, naming the quoted field in
    // the message; the AsType variants also cast to the given class.
    target.topIV = Utils.findRequiredViewAsType(source, R.id.simple_two_top_iv, "field 'topIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.simple_two_top_title, "field 'titleTV'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.simple_two_top_content, "field 'contentTV'", TextView.class);
    target.btnsTopDivider = Utils.findRequiredView(source, R.id.simple_two_btns_divider, "field 'btnsTopDivider'");
    target.vBtnsRoot = Utils.findRequiredViewAsType(source, R.id.simple_two_dialog_v_btns, "field 'vBtnsRoot'", ViewGroup.class);
    target.vDivider = Utils.findRequiredView(source, R.id.simple_two_dialog_v_divider, "field 'vDivider'");
    target.hBtnsRoot = Utils.findRequiredViewAsType(source, R.id.simple_two_dialog_h_btns, "field 'hBtnsRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.simple_two_dialog_v_btn1, "method 'onClick'");
    vBtn2View = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // does not run onClick, and its dismiss, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.simple_two_dialog_v_btn2, "method 'onClick'");
    vBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.simple_two_dialog_h_btn1, "method 'onClick'");
    hBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.simple_two_dialog_h_btn2, "method 'onClick'");
    hBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same button views serve as both click targets and array elements. arrayFilteringNull
    // drops null entries, though the required lookups already rule nulls out.
    target.vBtns = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.simple_two_dialog_v_btn1, "field 'vBtns'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.simple_two_dialog_v_btn2, "field 'vBtns'", TextView.class));
    target.hBtns = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.simple_two_dialog_h_btn1, "field 'hBtns'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.simple_two_dialog_h_btn2, "field 'hBtns'", TextView.class));
  }

  @Override
  public void unbind() {
    THTwoDialog target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topIV = null;
    target.titleTV = null;
    target.contentTV = null;
    target.btnsTopDivider = null;
    target.vBtnsRoot = null;
    target.vDivider = null;
    target.hBtnsRoot = null;
    target.vBtns = null;
    target.hBtns = null;

    // Listeners are removed through the references kept in this object, since the target's fields
    // were already cleared above.
    vBtn2View.setOnClickListener(null);
    vBtn2View = null;
    vBtn3View.setOnClickListener(null);
    vBtn3View = null;
    hBtn1View.setOnClickListener(null);
    hBtn1View = null;
    hBtn2View.setOnClickListener(null);
    hBtn2View = null;
  }
}
