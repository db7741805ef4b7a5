/*
 * Binds the shared bubble views onto a MsgBaseBubbleVH and routes avatar, bubble, send-failure and
 * location taps to the holder's handlers. The parent binding runs first and sets the send-time
 * field. Required lookups throw if the layout lacks the view, while optional ones leave the field
 * null. Each view that gets a listener is kept in a private field so unbind can detach it. unbind
 * clears this level before the parent's, and a second call throws.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgBaseBubbleVH_ViewBinding extends MsgBaseVH_ViewBinding {
  private MsgBaseBubbleVH target;

  private View avatarView;

  private View bubbleView;

  private View sendFailView;

  private View imLocationView;

  /**
   * The superclass constructor runs first, so tvSendTime is bound before any field here; subclass
   * bindings in turn call this constructor before binding their own views.
   */
  public MsgBaseBubbleVH_ViewBinding(final MsgBaseBubbleVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // The avatar id comes from com.seltanex.soltefen.llxj.R, not from the R class used for every
    // other id here.
    View view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatarLeft' and method 'onClickAvatar'");
    target.ivAvatarLeft = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatarLeft'", ImageView.class);
    avatarView = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself, so a rapid
    // double tap reaches onClickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
    // Optional: layouts without img_avatar_hide_loc leave this field null, so code reading it must
    // check for null.
    target.imgAvatarHideLoc = Utils.findOptionalViewAsType(source, R.id.img_avatar_hide_loc, "field 'imgAvatarHideLoc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bubble, "field 'layoutBubble' and method 'OnLongClick'");
    target.layoutBubble = Utils.castView(view, R.id.bubble, "field 'layoutBubble'", ViewGroup.class);
    bubbleView = view;
    // Not debounced; the boolean from OnLongClick goes back to the framework, and true marks the
    // press as consumed so no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnLongClick(p0);
      }
    });
    target.layoutChatStatus = Utils.findRequiredViewAsType(source, R.id.layout_chat_status, "field 'layoutChatStatus'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.ivSendFail, "field 'ivSendFail' and method 'onClickFail'");
    target.ivSendFail = Utils.castView(view, R.id.ivSendFail, "field 'ivSendFail'", ImageView.class);
    sendFailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFail(p0);
      }
    });
    target.tvSendSuccess = Utils.findRequiredViewAsType(source, R.id.tvSendSuccess, "field 'tvSendSuccess'", TextView.class);
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tvRead, "field 'tvRead'", TextView.class);
    target.pgbSending = Utils.findRequiredViewAsType(source, R.id.pgbSending, "field 'pgbSending'", android.widget.ProgressBar.class);
    target.tvSenderName = Utils.findOptionalViewAsType(source, R.id.tv_nick_name, "field 'tvSenderName'", TextView.class);
    // A plain findViewById rather than a required lookup, so a layout without layoutImLocation
    // gets a null field and no listener, and imLocationView stays null for unbind to skip.
    view = source.findViewById(R.id.layoutImLocation);
    target.layoutImLocation = view;
    if (view != null) {
      imLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLocation(p0);
        }
      });
    }
    target.ivImLocation = Utils.findOptionalViewAsType(source, R.id.ivImLocation, "field 'ivImLocation'", ImageView.class);
    target.tvImLocation = Utils.findOptionalViewAsType(source, R.id.tvImLocation, "field 'tvImLocation'", TextView.class);
    target.arrowImLocation = source.findViewById(R.id.arrowImLocation);
    target.layoutMsgContent = source.findViewById(R.id.layoutMsgContent);
  }

  @Override
  public void unbind() {
    MsgBaseBubbleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivAvatarLeft = null;
    target.imgAvatarHideLoc = null;
    target.layoutBubble = null;
    target.layoutChatStatus = null;
    target.ivSendFail = null;
    target.tvSendSuccess = null;
    target.tvRead = null;
    target.pgbSending = null;
    target.tvSenderName = null;
    target.layoutImLocation = null;
    target.ivImLocation = null;
    target.tvImLocation = null;
    target.arrowImLocation = null;
    target.layoutMsgContent = null;

    // Listeners are detached from the kept views so they stop calling into a holder whose fields
    // are now null.
    avatarView.setOnClickListener(null);
    avatarView = null;
    bubbleView.setOnLongClickListener(null);
    bubbleView = null;
    sendFailView.setOnClickListener(null);
    sendFailView = null;
    if (imLocationView != null) {
      imLocationView.setOnClickListener(null);
      imLocationView = null;
    }

    super.unbind();
  }
}
