/*
 * Binds the chat screen's own views onto ChatActivity fields after the base chat bindings, and
 * routes taps on eight views to the activity's single onClick(View) handler. The constructor must
 * finish before the activity uses these fields. unbind() undoes it once: it nulls the activity's
 * fields, detaches each stored click listener, then hands off to the base class so the inherited
 * bindings are cleared last.
 */
package com.seltanex.soltefen.views.im.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatActivity_ViewBinding extends ChatBaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind(), so a null value is how a second unbind() is
   * detected.
   */
  private ChatActivity target;

  /**
   * These views are kept only so unbind() can remove the click listeners set on them. Three of
   * them (back, mission, album root) have no matching activity field.
   */
  private View tvTitleView;
  private View tvUnreadCountView;
  private View layoutRelationHintView;
  private View toolBarBtnView;
  private View filterBtnView;
  private View ivBackView;
  private View btnMissionView;
  private View chatHintTimelineAlbumRootView;

  /**
   * Searches the window's decor view, so every id below must be present somewhere in the
   * activity's inflated layout.
   */
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    // Base bindings run first, so the inherited fields are set before any listener here can fire.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'onClick'");
    // castView throws if the found view is not a TextView.
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    // Every click listener in this binding forwards to the same onClick, so the activity must tell
    // the sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUnreadCount, "field 'tvUnreadCount' and method 'onClick'");
    target.tvUnreadCount = Utils.castView(view, R.id.tvUnreadCount, "field 'tvUnreadCount'", TextView.class);
    tvUnreadCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields bound without listeners are only looked up and cast; a missing id or wrong type fails
    // here during construction.
    target.mIMListRoot = Utils.findRequiredViewAsType(source, R.id.layout_im_root, "field 'mIMListRoot'", ViewGroup.class);
    target.rootTimelineBar = Utils.findRequiredViewAsType(source, R.id.chat_hint_timeline_root, "field 'rootTimelineBar'", ViewGroup.class);
    target.childTitleTV = Utils.findRequiredViewAsType(source, R.id.chat_hint_timeline_v2_title_tv, "field 'childTitleTV'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.chat_hint_timeline_v2_age_tv, "field 'tvAge'", TextView.class);
    target.photoMask = Utils.findRequiredView(source, R.id.layout_more_mask, "field 'photoMask'");
    view = Utils.findRequiredView(source, R.id.layoutRelationHint, "field 'layoutRelationHint' and method 'onClick'");
    target.layoutRelationHint = view;
    layoutRelationHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRelationHint = Utils.findRequiredViewAsType(source, R.id.tvRelationHint, "field 'tvRelationHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chat_toolbar_btn, "field 'toolBarBtn' and method 'onClick'");
    target.toolBarBtn = view;
    toolBarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_filter_btn, "field 'filterBtn' and method 'onClick'");
    target.filterBtn = view;
    filterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.keyExpressionRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_key_expression, "field 'keyExpressionRecyclerView'", RecyclerView.class);
    // Bound for its click only: the view is never stored on the activity, only here so unbind()
    // can detach it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMission, "method 'onClick'");
    btnMissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_hint_timeline_album_root, "method 'onClick'");
    chatHintTimelineAlbumRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Collects the three timeline photos in order v1, v2, v3. Each lookup is required and throws
    // when the view is missing, so no entry is filtered out and the array always has three
    // elements.
    target.ivsPhotosTimeline = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.chat_hint_timeline_v2_photo_v1, "field 'ivsPhotosTimeline'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.chat_hint_timeline_v2_photo_v2, "field 'ivsPhotosTimeline'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.chat_hint_timeline_v2_photo_v3, "field 'ivsPhotosTimeline'", ImageView.class)
    );
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind() throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so the guard above trips on any later call.
    this.target = null;

    target.tvTitle = null;
    target.tvUnreadCount = null;
    target.mIMListRoot = null;
    target.rootTimelineBar = null;
    target.childTitleTV = null;
    target.tvAge = null;
    target.photoMask = null;
    target.layoutRelationHint = null;
    target.tvRelationHint = null;
    target.toolBarBtn = null;
    target.filterBtn = null;
    target.keyExpressionRecyclerView = null;
    target.ivsPhotosTimeline = null;

    // Listeners are detached so the views stop holding the anonymous listeners, which capture the
    // activity.
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    tvUnreadCountView.setOnClickListener(null);
    tvUnreadCountView = null;
    layoutRelationHintView.setOnClickListener(null);
    layoutRelationHintView = null;
    toolBarBtnView.setOnClickListener(null);
    toolBarBtnView = null;
    filterBtnView.setOnClickListener(null);
    filterBtnView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnMissionView.setOnClickListener(null);
    btnMissionView = null;
    chatHintTimelineAlbumRootView.setOnClickListener(null);
    chatHintTimelineAlbumRootView = null;

    // Called last, so the base bindings are cleared after this subclass's own, in reverse of
    // construction.
    super.unbind();
  }
}
