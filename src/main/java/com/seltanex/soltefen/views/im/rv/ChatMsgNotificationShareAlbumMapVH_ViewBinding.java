/*
 * Binds the six views of the album-map notification holder by finding each id in the item view and
 * casting it to its type. The base binding runs first and binds the shared fields. unbind undoes
 * this in the reverse order: it clears this class's fields and then hands off to the base.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationShareAlbumMapVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Set while the binding is active and set back to null by unbind, which marks the binding as
   * cleared.
   */
  private ChatMsgNotificationShareAlbumMapVH target;

  public ChatMsgNotificationShareAlbumMapVH_ViewBinding(ChatMsgNotificationShareAlbumMapVH target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all six views.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvSharePicTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_pic_title, "field 'tvSharePicTitle'", TextView.class);
    target.tvShareLocation = Utils.findRequiredViewAsType(source, R.id.tv_share_location, "field 'tvShareLocation'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share_pic, "field 'imgShare'", ImageView.class);
    target.imgMapPicture = Utils.findRequiredViewAsType(source, R.id.img_map_picture, "field 'imgMapPicture'", ImageView.class);
    target.tvPicCount = Utils.findRequiredViewAsType(source, R.id.tv_pic_count, "field 'tvPicCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationShareAlbumMapVH target = this.target;
    // A second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvSharePicTitle = null;
    target.tvShareLocation = null;
    target.imgShare = null;
    target.imgMapPicture = null;
    target.tvPicCount = null;

    // The base fields are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
