/*
 * ButterKnife binding for the album notification holder. The base binding first wires the shared
 * views and the bubble click, and then each album view is looked up by id and assigned to the
 * holder's fields. unbind clears these fields and then delegates to the base, so each level
 * releases its own references.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;

public class ChatMsgNotificationAlbumVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationAlbumVH target;

  public ChatMsgNotificationAlbumVH_ViewBinding(ChatMsgNotificationAlbumVH target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from the row
    // layout or the view has another type, so a layout change fails at bind time.
    target.tvAlbumAction = Utils.findRequiredViewAsType(source, R.id.tv_album_action, "field 'tvAlbumAction'", TextView.class);
    target.tvAlbumDate = Utils.findRequiredViewAsType(source, R.id.tv_album_date, "field 'tvAlbumDate'", TextView.class);
    target.tvAlbumComment = Utils.findRequiredViewAsType(source, R.id.tv_album_comment, "field 'tvAlbumComment'", TextView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", MultiPictureContainerView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.item_chat_msg_notification_album_tags, "field 'tags'", LinearLayout.class);
    target.tagsTv1 = Utils.findRequiredViewAsType(source, R.id.item_chat_msg_notification_album_tags_1, "field 'tagsTv1'", TextView.class);
    target.tagsTv2 = Utils.findRequiredViewAsType(source, R.id.item_chat_msg_notification_album_tags_2, "field 'tagsTv2'", TextView.class);
    // tagsMore is a plain View, so no type check is needed.
    target.tagsMore = Utils.findRequiredView(source, R.id.item_chat_msg_notification_album_tags_m, "field 'tagsMore'");
    target.location = Utils.findRequiredViewAsType(source, R.id.item_chat_msg_notification_album_location, "field 'location'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationAlbumVH target = this.target;
    // A second unbind fails fast instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlbumAction = null;
    target.tvAlbumDate = null;
    target.tvAlbumComment = null;
    target.imageContainer = null;
    target.tags = null;
    target.tagsTv1 = null;
    target.tagsTv2 = null;
    target.tagsMore = null;
    target.location = null;

    super.unbind();
  }
}
