/*
 * Binds the picture holder's divider, root, frame and image view by id after the base media
 * binding has bound its own fields. On unbind it clears these four fields and then hands over to
 * the base unbind.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RichImageViewHolder_ViewBinding extends RichBaseMediaViewHolder_ViewBinding {
  private RichImageViewHolder target;

  public RichImageViewHolder_ViewBinding(RichImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.rich_content_divider, "field 'divider'");
    target.root = Utils.findRequiredViewAsType(source, R.id.rich_media_base_root, "field 'root'", FrameLayout.class);
    target.ivFrame = Utils.findRequiredViewAsType(source, R.id.rich_image_ivFrame, "field 'ivFrame'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RichImageViewHolder target = this.target;
    // A second call throws. This class clears its own fields first and then calls super.unbind(),
    // the reverse of the constructor's order.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.root = null;
    target.ivFrame = null;
    target.imageView = null;

    super.unbind();
  }
}
