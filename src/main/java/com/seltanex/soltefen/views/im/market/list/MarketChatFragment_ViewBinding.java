/*
 * Binds the fragment's RecyclerView on top of whatever FragmentBase_ViewBinding binds, and on
 * unbind clears that field before passing to the base unbind; a second unbind throws.
 */
package com.seltanex.soltefen.views.im.market.list;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class MarketChatFragment_ViewBinding extends FragmentBase_ViewBinding {
  private MarketChatFragment target;

  @UiThread
  public MarketChatFragment_ViewBinding(MarketChatFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the inflated layout lacks this id, so market_chat_fragment must contain
    // market_recycler_view.
    target.marketRecyclerView = Utils.findRequiredViewAsType(source, R.id.market_recycler_view, "field 'marketRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marketRecyclerView = null;

    super.unbind();
  }
}
