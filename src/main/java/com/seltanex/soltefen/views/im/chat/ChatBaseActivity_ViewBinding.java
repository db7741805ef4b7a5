/*
 * Looks up the shared chat input, panel and message-list views in the given root and assigns them
 * to ChatBaseActivity fields. It wires two touch handlers and eight click handlers to the
 * activity. Touches on the message list go to onChatTouch and touches on the press-to-speak area
 * go to onVoiceTouch, each returning the activity's boolean as the consumed flag; every click goes
 * to onClickBase. The constructor chains to the activity-wide base binding first, and unbind()
 * clears this level's fields and listeners before calling up to that base. ChatActivity's binding
 * extends this one, so these fields are in place before its own are bound.
 */
package com.seltanex.soltefen.views.im.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionRootPanel;
import com.seltanex.soltefen.views.im.bar.more.ChatMoreMenuView;
import com.soltefen.chat.widget.voice.VoiceRecorderView;

import io.github.luckyandyzhang.mentionedittext.MentionEditText;

public class ChatBaseActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Non-null from construction until unbind(); its null state is the guard against unbinding
   * twice.
   */
  private ChatBaseActivity target;

  /**
   * Kept so unbind() can detach listeners: two of these views hold touch listeners and the rest
   * hold click listeners. Five of them are bound for their listener only and have no activity
   * field.
   */
  private View recyclerViewTouchView;
  private View vBlockInputView;
  private View layoutPressToSpeakView;
  private View ivVoiceView;
  private View tvSend2View;
  private View imInputBarPhotoView;
  private View btnSendView;
  private View btnAlbumView;
  private View ivExpressionView;
  private View btnRTAudioView;

  /**
   * Searches the whole window decor view, so every required id below must be in the inflated
   * layout or construction throws.
   */
  public ChatBaseActivity_ViewBinding(ChatBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatBaseActivity_ViewBinding(final ChatBaseActivity target, View source) {
    // Parent bindings come first, which unbind() reverses by calling super last.
    super(target, source);

    this.target = target;

    View view;
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", TwinklingRefreshLayout.class);
    // The message list is both stored as a RecyclerView field and given a touch listener; a
    // missing id or a view that is not a RecyclerView throws here.
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onChatTouch'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    recyclerViewTouchView = view;
    // A plain touch listener with no debouncing: every MotionEvent reaches onChatTouch. Returning
    // true stops the list's own onTouchEvent from seeing the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onChatTouch(p0, p1);
      }
    });
    target.voiceRecorderView = Utils.findRequiredViewAsType(source, R.id.voiceRecorderView, "field 'voiceRecorderView'", VoiceRecorderView.class);
    target.layoutInputBar = Utils.findRequiredView(source, R.id.layoutInputBar, "field 'layoutInputBar'");
    // The click goes to onClickBase, which must tell this view apart from the other seven click
    // sources by the view it receives.
    view = Utils.findRequiredView(source, R.id.vBlockInput, "field 'vBlockInput' and method 'onClickBase'");
    target.vBlockInput = view;
    vBlockInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    target.layoutInput = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput'");
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", MentionEditText.class);
    // Bound as a touch listener rather than a click, so onVoiceTouch sees the down, move and up
    // events of a press.
    view = Utils.findRequiredView(source, R.id.layoutPressToSpeak, "field 'layoutPressToSpeak' and method 'onVoiceTouch'");
    target.layoutPressToSpeak = view;
    layoutPressToSpeakView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onVoiceTouch(p0, p1);
      }
    });
    target.layoutExtend = Utils.findRequiredView(source, R.id.layoutExtend, "field 'layoutExtend'");
    view = Utils.findRequiredView(source, R.id.ivVoice, "field 'ivVoice' and method 'onClickBase'");
    target.ivVoice = Utils.castView(view, R.id.ivVoice, "field 'ivVoice'", ImageView.class);
    ivVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    // These lookups only assign fields. Each typed lookup throws if the view is not of the stated
    // class, for example if the view at chatPanelRoot is not a KPSwitchPanelLinearLayout.
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
    target.ivExpression2 = Utils.findRequiredViewAsType(source, R.id.ivExpression2, "field 'ivExpression2'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.btnExpression3 = Utils.findRequiredViewAsType(source, R.id.layoutExpression3, "field 'btnExpression3'", ViewGroup.class);
    target.btnExpression2 = Utils.findRequiredViewAsType(source, R.id.layoutExpression2, "field 'btnExpression2'", ViewGroup.class);
    target.btnMenuMore = Utils.findRequiredViewAsType(source, R.id.layoutMenuMore, "field 'btnMenuMore'", ViewGroup.class);
    target.chatPanelRoot = Utils.findRequiredViewAsType(source, R.id.chatPanelRoot, "field 'chatPanelRoot'", KPSwitchPanelLinearLayout.class);
    target.keyboardExpressionPanel = Utils.findRequiredViewAsType(source, R.id.expression_panel, "field 'keyboardExpressionPanel'", ChatExpressionRootPanel.class);
    target.keyboardLayoutMoreMenu = Utils.findRequiredViewAsType(source, R.id.vMore, "field 'keyboardLayoutMoreMenu'", ChatMoreMenuView.class);
    target.layoutExpressionPreview = Utils.findRequiredViewAsType(source, R.id.layout_expression_detail, "field 'layoutExpressionPreview'", FrameLayout.class);
    target.imgExpressionDetail = Utils.findRequiredViewAsType(source, R.id.img_expression_detail, "field 'imgExpressionDetail'", ImageView.class);
    target.layoutImagePossible = Utils.findRequiredViewAsType(source, R.id.layout_image_possible, "field 'layoutImagePossible'", LinearLayout.class);
    target.imagePossible = Utils.findRequiredViewAsType(source, R.id.image_possible, "field 'imagePossible'", ImageView.class);
    // Field tvSend2 is bound from id btnSend2, and the same view also gets the click listener.
    view = Utils.findRequiredView(source, R.id.btnSend2, "field 'tvSend2' and method 'onClickBase'");
    target.tvSend2 = Utils.castView(view, R.id.btnSend2, "field 'tvSend2'", TextView.class);
    tvSend2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    // From here on, views are bound for clicks only and are never exposed as activity fields.
    view = Utils.findRequiredView(source, R.id.im_input_bar_photo, "method 'onClickBase'");
    imInputBarPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'onClickBase'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAlbum, "method 'onClickBase'");
    btnAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivExpression, "method 'onClickBase'");
    ivExpressionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRTAudio, "method 'onClickBase'");
    btnRTAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBase(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatBaseActivity target = this.target;
    // A second call throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to this layout's views.
    target.swipeRefresh = null;
    target.recyclerView = null;
    target.voiceRecorderView = null;
    target.layoutInputBar = null;
    target.vBlockInput = null;
    target.layoutInput = null;
    target.etInput = null;
    target.layoutPressToSpeak = null;
    target.layoutExtend = null;
    target.ivVoice = null;
    target.ivEmoji = null;
    target.ivExpression2 = null;
    target.ivMore = null;
    target.btnExpression3 = null;
    target.btnExpression2 = null;
    target.btnMenuMore = null;
    target.chatPanelRoot = null;
    target.keyboardExpressionPanel = null;
    target.keyboardLayoutMoreMenu = null;
    target.layoutExpressionPreview = null;
    target.imgExpressionDetail = null;
    target.layoutImagePossible = null;
    target.imagePossible = null;
    target.tvSend2 = null;

    // Touch listeners are cleared with setOnTouchListener and click listeners with
    // setOnClickListener, matching how each was set.
    recyclerViewTouchView.setOnTouchListener(null);
    recyclerViewTouchView = null;
    vBlockInputView.setOnClickListener(null);
    vBlockInputView = null;
    layoutPressToSpeakView.setOnTouchListener(null);
    layoutPressToSpeakView = null;
    ivVoiceView.setOnClickListener(null);
    ivVoiceView = null;
    tvSend2View.setOnClickListener(null);
    tvSend2View = null;
    imInputBarPhotoView.setOnClickListener(null);
    imInputBarPhotoView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnAlbumView.setOnClickListener(null);
    btnAlbumView = null;
    ivExpressionView.setOnClickListener(null);
    ivExpressionView = null;
    btnRTAudioView.setOnClickListener(null);
    btnRTAudioView = null;

    // The base level is unbound last, mirroring the constructor order.
    super.unbind();
  }
}
