/*
 * Connects a VIP_PolicyV2_DetailView to its inflated layout. The constructor looks up each
 * required view by id, stores it in the target's fields, and sends clicks from seven views to the
 * target's single onClick, which must tell them apart by the clicked view. unbind undoes this
 * once, clearing the fields and listeners so the binding no longer holds the target or the views.
 * Every lookup is required, so a layout missing any of these ids fails at construction instead of
 * later.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.VideoSpace.ProductView;

public class VIP_PolicyV2_DetailView_ViewBinding implements Unbinder {
  private VIP_PolicyV2_DetailView target;

  /**
   * These are kept only so unbind can detach listeners. Reload and the three multi views have no
   * field on the target, so these are the only references to them.
   */
  private View backClickView;
  private View singleClickView;
  private View singleStateClickView;
  private View reloadClickView;
  private View multi1ClickView;
  private View multi2ClickView;
  private View multi3ClickView;

  /**
   * source is the root that is searched. findRequiredView throws IllegalStateException naming the
   * field when an id is absent, and castView throws when the view has another class. If an early
   * lookup succeeds and a later one fails, the target is left with some fields set.
   */
  public VIP_PolicyV2_DetailView_ViewBinding(VIP_PolicyV2_DetailView target, View source) {
    this.target = target;

    target.faceAB = Utils.findRequiredViewAsType(source, R.id.vip_fake_action_bar, "field 'faceAB'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vip_detail_back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.vip_detail_back_btn, "field 'backBtn'", ImageView.class);
    backClickView = view;
    // Debounced listener: once one click is accepted, further clicks through any such listener are
    // dropped until the main thread re-enables them. A quick double tap on back therefore calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.pigTitle = Utils.findRequiredViewAsType(source, R.id.vip_detail_title_tv, "field 'pigTitle'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.vipdetail_policyv2_rv, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.single_one_root, "field 'singleBtn' and method 'onClick'");
    target.singleBtn = Utils.castView(view, R.id.single_one_root, "field 'singleBtn'", ViewGroup.class);
    singleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.singleBtnTitleTv = Utils.findRequiredViewAsType(source, R.id.single_product_price_tv, "field 'singleBtnTitleTv'", TextView.class);
    target.singleDiscountTv = Utils.findRequiredViewAsType(source, R.id.single_product_discount_tv, "field 'singleDiscountTv'", TextView.class);
    target.singleBtnDescTv = Utils.findRequiredViewAsType(source, R.id.vip_detail_foot_promotionTipsTV, "field 'singleBtnDescTv'", TextView.class);
    target.layoutBottomPrice = Utils.findRequiredViewAsType(source, R.id.layoutBottomPrice, "field 'layoutBottomPrice'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.single_state_btn, "field 'singleStateBtn' and method 'onClick'");
    target.singleStateBtn = Utils.castView(view, R.id.single_state_btn, "field 'singleStateBtn'", LinearLayout.class);
    singleStateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.singleStateTV = Utils.findRequiredViewAsType(source, R.id.single_state_tv, "field 'singleStateTV'", TextView.class);
    target.productDescTV = Utils.findRequiredViewAsType(source, R.id.vip_product_desc_tv, "field 'productDescTV'", TextView.class);
    target.layoutFooterLoading = Utils.findRequiredViewAsType(source, R.id.layoutFooterLoading, "field 'layoutFooterLoading'", LinearLayout.class);
    target.layoutFooterLoadFailed = Utils.findRequiredViewAsType(source, R.id.layoutFooterLoadFailed, "field 'layoutFooterLoadFailed'", RelativeLayout.class);
    target.layoutFooterRoot = Utils.findRequiredViewAsType(source, R.id.layoutFooter, "field 'layoutFooterRoot'", FrameLayout.class);
    // Reload only dispatches to onClick; nothing is stored on the target for it.
    view = Utils.findRequiredView(source, R.id.tvReload, "method 'onClick'");
    reloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The multi views get click listeners here and are looked up again below as ProductView. Both
    // lookups return the same view instance.
    view = Utils.findRequiredView(source, R.id.vip_product_multi1, "method 'onClick'");
    multi1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_product_multi2, "method 'onClick'");
    multi2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_product_multi3, "method 'onClick'");
    multi3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // arrayFilteringNull drops null entries, but required lookups throw instead of returning null.
    // The array therefore always holds three views in the order multi1, multi2, multi3, so index 0
    // is multi1.
    target.multiProductViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.vip_product_multi1, "field 'multiProductViews'", ProductView.class), 
        Utils.findRequiredViewAsType(source, R.id.vip_product_multi2, "field 'multiProductViews'", ProductView.class), 
        Utils.findRequiredViewAsType(source, R.id.vip_product_multi3, "field 'multiProductViews'", ProductView.class));
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first means a second unbind fails at once
    // with IllegalStateException.
    VIP_PolicyV2_DetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceAB = null;
    target.backBtn = null;
    target.pigTitle = null;
    target.mRV = null;
    target.singleBtn = null;
    target.singleBtnTitleTv = null;
    target.singleDiscountTv = null;
    target.singleBtnDescTv = null;
    target.layoutBottomPrice = null;
    target.singleStateBtn = null;
    target.singleStateTV = null;
    target.productDescTV = null;
    target.layoutFooterLoading = null;
    target.layoutFooterLoadFailed = null;
    target.layoutFooterRoot = null;
    target.multiProductViews = null;

    // Removing the listeners releases the anonymous listeners, which capture target. After this,
    // clicks on these views do nothing.
    backClickView.setOnClickListener(null);
    backClickView = null;
    singleClickView.setOnClickListener(null);
    singleClickView = null;
    singleStateClickView.setOnClickListener(null);
    singleStateClickView = null;
    reloadClickView.setOnClickListener(null);
    reloadClickView = null;
    multi1ClickView.setOnClickListener(null);
    multi1ClickView = null;
    multi2ClickView.setOnClickListener(null);
    multi2ClickView = null;
    multi3ClickView.setOnClickListener(null);
    multi3ClickView = null;
  }
}
