/*
 * Binds NotifyBaseVH's views and card click, and undoes both in unbind. Subclass bindings extend
 * it, calling this constructor first and this unbind last.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyBaseVH_ViewBinding implements Unbinder {
  private NotifyBaseVH target;

  private View layoutCard;

  public NotifyBaseVH_ViewBinding(final NotifyBaseVH target, View source) {
    this.target = target;

    View view;
    // Optional lookups set the field to null when the layout lacks the id, which is why
    // NotifyBaseVH null-checks these views.
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // The listener is attached only when layoutCard exists, and the debouncing listener drops
    // repeated taps that come in quick succession.
    view = source.findViewById(R.id.layoutCard);
    if (view != null) {
      layoutCard = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickCard(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    NotifyBaseVH target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;

    // Detaching the listener releases its reference to the holder.
    if (layoutCard != null) {
      layoutCard.setOnClickListener(null);
      layoutCard = null;
    }
  }
}
