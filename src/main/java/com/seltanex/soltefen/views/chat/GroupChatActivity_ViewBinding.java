/*
 * Wires the views of a group chat screen into fields of GroupChatActivity and routes their click
 * and touch events to its handler methods, using ButterKnife's binding helpers. The constructor
 * looks up each view by resource id in the source view and assigns it to the activity field. For
 * interactive views it also keeps a private reference, so the listener can be detached later.
 * Clicks go through DebouncingOnClickListener to target.onClick, while touches on the message list
 * and the press-to-speak area go straight to their own handlers. unbind may run only once and
 * reverses the work: it nulls the activity fields, removes the listeners, then clears the base
 * binding.
 */
package com.seltanex.soltefen.views.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.chat.attack.onAttacked.OnAttackedView;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionRootPanel;
import com.seltanex.soltefen.views.im.bar.more.ChatMoreMenuView;
import com.soltefen.chat.widget.voice.VoiceRecorderView;

import io.github.luckyandyzhang.mentionedittext.MentionEditText;

public class GroupChatActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Activity being bound; it is null after unbind, which is how a second unbind call is detected.
   */
  private GroupChatActivity target;

  /**
   * Views that received a listener are kept here so unbind can still detach the listener after the
   * matching activity field has been nulled.
   */
  private View recyclerViewRef;
  private View ivMoreRef;
  private View tvSendRef;
  private View ivVoiceRef;
  private View layoutPressToSpeakRef;
  private View ivCannonGuideRef;
  private View ivCannonRef;

  /**
   * Uses the window's decor view as the lookup root, so each id is searched for in the whole
   * window hierarchy.
   */
  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
    // The base binding runs first, so the views bound by BaseActivityV2_ViewBinding are in place
    // before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException naming the quoted field or method if the
    // id is absent from source, so a layout lacking any of these ids fails here at construction
    // rather than later as a null field.
    target.loUnreadMsg = Utils.findRequiredView(source, R.id.loUnreadMsg, "field 'loUnreadMsg'");
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tvUnreadCount, "field 'tvUnreadCount'", TextView.class);
    target.tvUnreadMsg = Utils.findRequiredViewAsType(source, R.id.tvUnreadMsg, "field 'tvUnreadMsg'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", TwinklingRefreshLayout.class);
    // For views with handlers, lookup and cast are split: the untyped view is kept for the
    // listener, while castView checks the type for the field.
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onRecyclerViewTouch'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    recyclerViewRef = view;
    // The handler's result is passed straight back, so when onRecyclerViewTouch returns true the
    // RecyclerView's own onTouchEvent is skipped for that event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRecyclerViewTouch(p0, p1);
      }
    });
    target.voiceRecorderView = Utils.findRequiredViewAsType(source, R.id.voiceRecorderView, "field 'voiceRecorderView'", VoiceRecorderView.class);
    target.edtInput = Utils.findRequiredViewAsType(source, R.id.edtInput, "field 'edtInput'", MentionEditText.class);
    view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", ImageView.class);
    ivMoreRef = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The btnSend id is stored in the tvSend field as a plain View, so no cast is checked.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'tvSend' and method 'onClick'");
    target.tvSend = view;
    tvSendRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchPanelRoot = Utils.findRequiredViewAsType(source, R.id.chatPanelRoot, "field 'switchPanelRoot'", KPSwitchPanelLinearLayout.class);
    target.expressionPanel = Utils.findRequiredViewAsType(source, R.id.expressionPanel, "field 'expressionPanel'", ChatExpressionRootPanel.class);
    target.morePanel = Utils.findRequiredViewAsType(source, R.id.morePanel, "field 'morePanel'", ChatMoreMenuView.class);
    view = Utils.findRequiredView(source, R.id.ivVoice, "field 'ivVoice' and method 'onClick'");
    target.ivVoice = Utils.castView(view, R.id.ivVoice, "field 'ivVoice'", ImageView.class);
    ivVoiceRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivExpression = Utils.findRequiredViewAsType(source, R.id.ivExpression, "field 'ivExpression'", ImageView.class);
    target.loExpressionPreview = Utils.findRequiredViewAsType(source, R.id.loExpressionPreview, "field 'loExpressionPreview'", FrameLayout.class);
    target.ivExpressionPreview = Utils.findRequiredViewAsType(source, R.id.ivExpressionPreview, "field 'ivExpressionPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layoutPressToSpeak, "field 'layoutPressToSpeak' and method 'onLayoutPressToSpeakTouch'");
    target.layoutPressToSpeak = view;
    layoutPressToSpeakRef = view;
    // As with the list, the boolean from onLayoutPressToSpeakTouch decides whether the view's
    // default touch handling still runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onLayoutPressToSpeakTouch(p0, p1);
      }
    });
    target.loChatTitle = Utils.findRequiredViewAsType(source, R.id.loChatTitle, "field 'loChatTitle'", ViewGroup.class);
    target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tvChatName, "field 'tvChatName'", TextView.class);
    target.tvChatMemberCount = Utils.findRequiredViewAsType(source, R.id.tvChatMemberCount, "field 'tvChatMemberCount'", TextView.class);
    target.onAttackedView = Utils.findRequiredViewAsType(source, R.id.OnAttackedView, "field 'onAttackedView'", OnAttackedView.class);
    target.swHideLocation = Utils.findRequiredViewAsType(source, R.id.swHideLocation, "field 'swHideLocation'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ivCannonGuide, "field 'ivCannonGuide' and method 'onClick'");
    target.ivCannonGuide = view;
    ivCannonGuideRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivCannon gets a click handler but no activity field, so ivCannonRef is its only handle. The
    // five clickable views all share target.onClick, which must tell them apart by id.
    view = Utils.findRequiredView(source, R.id.ivCannon, "method 'onClick'");
    ivCannonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupChatActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loUnreadMsg = null;
    target.tvUnreadCount = null;
    target.tvUnreadMsg = null;
    target.swipeRefresh = null;
    target.recyclerView = null;
    target.voiceRecorderView = null;
    target.edtInput = null;
    target.ivMore = null;
    target.tvSend = null;
    target.switchPanelRoot = null;
    target.expressionPanel = null;
    target.morePanel = null;
    target.ivVoice = null;
    target.ivExpression = null;
    target.loExpressionPreview = null;
    target.ivExpressionPreview = null;
    target.layoutPressToSpeak = null;
    target.loChatTitle = null;
    target.tvChatName = null;
    target.tvChatMemberCount = null;
    target.onAttackedView = null;
    target.swHideLocation = null;
    target.ivCannonGuide = null;

    // Listeners are detached through the saved references because the target fields above are
    // already null, and ivCannon never had one.
    recyclerViewRef.setOnTouchListener(null);
    recyclerViewRef = null;
    ivMoreRef.setOnClickListener(null);
    ivMoreRef = null;
    tvSendRef.setOnClickListener(null);
    tvSendRef = null;
    ivVoiceRef.setOnClickListener(null);
    ivVoiceRef = null;
    layoutPressToSpeakRef.setOnTouchListener(null);
    layoutPressToSpeakRef = null;
    ivCannonGuideRef.setOnClickListener(null);
    ivCannonGuideRef = null;
    ivCannonRef.setOnClickListener(null);
    ivCannonRef = null;

    // The base binding is cleared last, the reverse of the constructor, which bound it first.
    super.unbind();
  }
}
