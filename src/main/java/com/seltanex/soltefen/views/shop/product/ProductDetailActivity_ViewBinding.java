/*
 * Binds ProductDetailActivity's view fields and click handling to a view hierarchy, on top of the
 * base class bindings. The constructor looks up each view by id under the source view, stores it
 * in the activity's field, and for clickable views attaches a debounced listener that forwards to
 * target.onClick. The binding keeps its own reference to every clickable view so unbind can later
 * detach those listeners. The expected order is one constructor call followed by at most one
 * unbind; unbind clears the activity's fields and listeners before handing off to the base class.
 */
package com.seltanex.soltefen.views.shop.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagFlowView.FlowLayout;

public class ProductDetailActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; unbind uses a null value here to detect that it
   * has already run.
   */
  private ProductDetailActivity target;

  /**
   * These View fields are held only so unbind can remove the click listeners; the activity has no
   * field for some of these views.
   */
  private View btnTipView;
  private View makeView;
  private View btnServerView;
  private View btnAddView;
  private View btnBuyView;
  private View btnShoppingCartView;
  private View imgCloseView;
  private View layoutBookshelfView;
  private View layoutOrderView;
  private View layoutTicketView;
  private View layoutHelpView;
  private View btnHelpView;
  private View viewTopBgView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * window.
   */
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
    // The base class binds its own views first, before any of this class's lookups run.
    super(target, source);

    this.target = target;

    View view;
    // The Butter Knife lookup throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error, so a layout missing any of these ids fails here
    // rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The view is fetched once as a plain View so the same reference can be cast for the field,
    // stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.btnTip, "field 'btnTip' and method 'onClick'");
    target.btnTip = Utils.castView(view, R.id.btnTip, "field 'btnTip'", TextView.class);
    btnTipView = view;
    // The debouncing listener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same target.onClick, which has to tell the sources
        // apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make, "field 'make' and method 'onClick'");
    target.make = Utils.castView(view, R.id.make, "field 'make'", TextView.class);
    makeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layoutButton is bound as a plain View with no cast, so any view type under this id is
    // accepted.
    target.layoutButton = Utils.findRequiredView(source, R.id.layoutButton, "field 'layoutButton'");
    target.tvServerMsg = Utils.findRequiredViewAsType(source, R.id.tvServerMsg, "field 'tvServerMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnServer, "field 'btnServer' and method 'onClick'");
    target.btnServer = Utils.castView(view, R.id.btnServer, "field 'btnServer'", FrameLayout.class);
    btnServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutServerBar = Utils.findRequiredViewAsType(source, R.id.layoutServerBar, "field 'layoutServerBar'", RelativeLayout.class);
    // mBtnAdd, mBtnBuy and mBtnShoppingCart are typed as View on the activity, so they are
    // assigned without castView.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onClick'");
    target.mBtnAdd = view;
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy' and method 'onClick'");
    target.mBtnBuy = view;
    btnBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shopping_cart, "field 'mBtnShoppingCart' and method 'onClick'");
    target.mBtnShoppingCart = view;
    btnShoppingCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutVariant = Utils.findRequiredViewAsType(source, R.id.layout_variant, "field 'layoutVariant'", LinearLayout.class);
    target.imgDeviceLogo = Utils.findRequiredViewAsType(source, R.id.img_device_logo, "field 'imgDeviceLogo'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceDescription = Utils.findRequiredViewAsType(source, R.id.tv_device_description, "field 'tvDeviceDescription'", TextView.class);
    target.tvDevicePrice = Utils.findRequiredViewAsType(source, R.id.tv_device_price, "field 'tvDevicePrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.modelFlow = Utils.findRequiredViewAsType(source, R.id.model_flow, "field 'modelFlow'", FlowLayout.class);
    target.tvVariantName = Utils.findRequiredViewAsType(source, R.id.tv_variant_name, "field 'tvVariantName'", TextView.class);
    target.variantFlow = Utils.findRequiredViewAsType(source, R.id.variant_flow, "field 'variantFlow'", FlowLayout.class);
    target.tbConfirm = Utils.findRequiredViewAsType(source, R.id.tb_confirm, "field 'tbConfirm'", TextView.class);
    // From here the views are bound only for the click handler; no activity field receives them,
    // yet the lookup still requires each id to exist.
    view = Utils.findRequiredView(source, R.id.layoutBookshelf, "method 'onClick'");
    layoutBookshelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutOrder, "method 'onClick'");
    layoutOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTicket, "method 'onClick'");
    layoutTicketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutHelp, "method 'onClick'");
    layoutHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "method 'onClick'");
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Even the top background view forwards its clicks to onClick.
    view = Utils.findRequiredView(source, R.id.view_top_bg, "method 'onClick'");
    viewTopBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must run at most once: a second call finds target already null and throws.
   */
  @Override
  public void unbind() {
    ProductDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest of the work means a second call always hits the guard above.
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.mRecyclerView = null;
    target.btnTip = null;
    target.make = null;
    target.layoutButton = null;
    target.tvServerMsg = null;
    target.btnServer = null;
    target.layoutServerBar = null;
    target.mBtnAdd = null;
    target.mBtnBuy = null;
    target.tvPrice = null;
    target.mBtnShoppingCart = null;
    target.layoutVariant = null;
    target.imgDeviceLogo = null;
    target.tvDeviceName = null;
    target.tvDeviceDescription = null;
    target.tvDevicePrice = null;
    target.imgClose = null;
    target.modelFlow = null;
    target.tvVariantName = null;
    target.variantFlow = null;
    target.tbConfirm = null;

    // Each listener holds target through the anonymous class, so it is removed before the stored
    // view reference is dropped.
    btnTipView.setOnClickListener(null);
    btnTipView = null;
    makeView.setOnClickListener(null);
    makeView = null;
    btnServerView.setOnClickListener(null);
    btnServerView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
    btnShoppingCartView.setOnClickListener(null);
    btnShoppingCartView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    layoutBookshelfView.setOnClickListener(null);
    layoutBookshelfView = null;
    layoutOrderView.setOnClickListener(null);
    layoutOrderView = null;
    layoutTicketView.setOnClickListener(null);
    layoutTicketView = null;
    layoutHelpView.setOnClickListener(null);
    layoutHelpView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
    viewTopBgView.setOnClickListener(null);
    viewTopBgView = null;

    // The base class clears its own bindings last, after everything this class set up has been
    // undone.
    super.unbind();
  }
}
