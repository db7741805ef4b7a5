/*
 * Connects an NTagDetailAlbumVH to its item layout. It looks up the three thumbnail views into the
 * holder's ivs array and sends taps on each of them to the holder's onClick through a debouncing
 * listener. unbind reverses this by nulling the array and detaching each listener.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;

public class NTagDetailAlbumVH_ViewBinding implements Unbinder {
  private NTagDetailAlbumVH target;

  /**
   * These views are kept only so unbind can remove the click listeners attached below.
   */
  private View iv1View;
  private View iv2View;
  private View iv3View;

  public NTagDetailAlbumVH_ViewBinding(final NTagDetailAlbumVH target, View source) {
    this.target = target;

    View view;
    // The order of ids here fixes ivs[0], ivs[1] and ivs[2], which bindData and onClick both treat
    // as slots 0, 1 and 2.
    target.ivs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.n_tag_detail_album_item_iv1, "field 'ivs'", VideoStateImageView.class),
        Utils.findRequiredViewAsType(source, R.id.n_tag_detail_album_item_iv2, "field 'ivs'", VideoStateImageView.class),
        Utils.findRequiredViewAsType(source, R.id.n_tag_detail_album_item_iv3, "field 'ivs'", VideoStateImageView.class));
    view = Utils.findRequiredView(source, R.id.n_tag_detail_album_item_iv1, "method 'onClick'");
    iv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.n_tag_detail_album_item_iv2, "method 'onClick'");
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.n_tag_detail_album_item_iv3, "method 'onClick'");
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NTagDetailAlbumVH target = this.target;
    // target is cleared right after this check, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivs = null;

    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
  }
}
