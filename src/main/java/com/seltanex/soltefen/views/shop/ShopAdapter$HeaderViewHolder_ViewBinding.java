/*
 * Wires a HeaderViewHolder to its header layout. It looks up the banner and the four tappable
 * tiles, sends their taps to the holder's onClick and the help tile's long press to onLongClick,
 * and undoes all of it in unbind. The four View fields are kept only so that unbind can detach the
 * listeners set here.
 */
package com.seltanex.soltefen.views.shop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.ShopConvenientBanner;

public class ShopAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ShopAdapter.HeaderViewHolder target;

  private View layoutBookshelfView;

  private View layoutOrderView;

  private View layoutTicketView;

  private View layoutHelpView;

  public ShopAdapter$HeaderViewHolder_ViewBinding(final ShopAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here, at bind time, with a message naming the
    // field.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.shop_banner, "field 'mBanner'", ShopConvenientBanner.class);
    view = Utils.findRequiredView(source, R.id.layoutBookshelf, "method 'onClick'");
    layoutBookshelfView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a quick double tap does not start the same screen twice.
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
    view = Utils.findRequiredView(source, R.id.layoutHelp, "method 'onClick' and method 'onLongClick'");
    layoutHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The holder's return value is passed through; true consumes the press, so the help tile's
    // click does not fire as well.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShopAdapter.HeaderViewHolder target = this.target;
    // Clearing target before the rest makes a second unbind fail at once instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;

    layoutBookshelfView.setOnClickListener(null);
    layoutBookshelfView = null;
    layoutOrderView.setOnClickListener(null);
    layoutOrderView = null;
    layoutTicketView.setOnClickListener(null);
    layoutTicketView = null;
    // Only the help tile carries a long-press listener, so it is the only one that needs two
    // listeners removed.
    layoutHelpView.setOnClickListener(null);
    layoutHelpView.setOnLongClickListener(null);
    layoutHelpView = null;
  }
}
