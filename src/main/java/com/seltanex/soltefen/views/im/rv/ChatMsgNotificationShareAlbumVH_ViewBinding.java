/*
 * Binds the album notification holder's title, location, root layout and picture grid after the
 * base binding has bound the shared fields. unbind clears these four fields and then calls the
 * base unbind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;

public class ChatMsgNotificationShareAlbumVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  /**
   * Non-null only between construction and unbind. Null means the binding is already cleared.
   */
  private ChatMsgNotificationShareAlbumVH target;

  public ChatMsgNotificationShareAlbumVH_ViewBinding(ChatMsgNotificationShareAlbumVH target,
      View source) {
    super(target, source);

    this.target = target;

    // Each call throws when the id is absent or the view has the wrong type, so the layout must
    // contain all four.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
    target.tvSharePicTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_pic_title, "field 'tvSharePicTitle'", TextView.class);
    target.tvShareLocation = Utils.findRequiredViewAsType(source, R.id.tv_share_location, "field 'tvShareLocation'", TextView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", MultiPictureContainerView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationShareAlbumVH target = this.target;
    // Calling unbind twice fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRoot = null;
    target.tvSharePicTitle = null;
    target.tvShareLocation = null;
    target.imageContainer = null;

    // The base fields are cleared after this class's own fields.
    super.unbind();
  }
}
