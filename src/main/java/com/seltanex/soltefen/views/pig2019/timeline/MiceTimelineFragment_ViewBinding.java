/*
 * Wires a MiceTimelineFragment to its inflated layout. The constructor looks up each required view
 * under source, stores it in a fragment field, and attaches debounced click listeners that forward
 * to the fragment's click handlers. Six clickable views are also kept in private fields so their
 * listeners can be removed later. unbind may run only once after construction; it clears those
 * fields and listeners so the fragment stops referencing the views.
 */
package com.seltanex.soltefen.views.pig2019.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.BadgeTextView;

public class MiceTimelineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here marks the binding as already cleared.
   */
  private MiceTimelineFragment target;

  /**
   * Kept only so unbind can detach listeners; the setting button and ivHiddenChat have no fragment
   * field, so these are the only references to them.
   */
  private View loHiddenMsgView;
  private View mChatBtnView;
  private View mABAddBtnView;
  private View tvNotifyTopView;
  private View settingBtnView;
  private View ivHiddenChatView;

  /**
   * Each lookup throws if the id is missing from source, and the quoted string names the field or
   * method in that error. A failure partway leaves earlier fields of target already assigned.
   */
  public MiceTimelineFragment_ViewBinding(final MiceTimelineFragment target, View source) {
    this.target = target;

    View view;
    target.fakeStatusBar = Utils.findRequiredView(source, R.id.fakeStatusBar, "field 'fakeStatusBar'");
    target.loHiddenHeader = Utils.findRequiredView(source, R.id.loHiddenHeader, "field 'loHiddenHeader'");
    target.tvHiddenTitle = Utils.findRequiredViewAsType(source, R.id.tvHiddenTitle, "field 'tvHiddenTitle'", TextView.class);
    target.tvChatBadge = Utils.findRequiredViewAsType(source, R.id.tvChatBadge, "field 'tvChatBadge'", BadgeTextView.class);
    view = Utils.findRequiredView(source, R.id.loHiddenMsg, "field 'loHiddenMsg' and method 'clickChat2Btn'");
    target.loHiddenMsg = view;
    loHiddenMsgView = view;
    // The debounced listener passes the clicked view to the fragment; loHiddenMsg and ivHiddenChat
    // both route to clickChat2Btn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChat2Btn(p0);
      }
    });
    target.tvHiddenMsg = Utils.findRequiredViewAsType(source, R.id.tvHiddenMsg, "field 'tvHiddenMsg'", TextView.class);
    target.navBG = Utils.findRequiredView(source, R.id.mice_nav_bg, "field 'navBG'");
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_nav_bar, "field 'mNavBar'", PigAlbumNavBar.class);
    target.mABRoot = Utils.findRequiredViewAsType(source, R.id.mice_ab_root, "field 'mABRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.mice_ab_chat_btn, "field 'mChatBtn' and method 'clickChatBtn'");
    // The view is found once and then cast, so the raw view can be kept for listener removal while
    // the field gets the typed ImageView.
    target.mChatBtn = Utils.castView(view, R.id.mice_ab_chat_btn, "field 'mChatBtn'", ImageView.class);
    mChatBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChatBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mice_timeline_add_btn, "field 'mABAddBtn' and method 'clickFAB'");
    target.mABAddBtn = view;
    mABAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFAB(p0);
      }
    });
    target.ABBg = Utils.findRequiredView(source, R.id.mice_ab_bg, "field 'ABBg'");
    target.titleTV1 = Utils.findRequiredViewAsType(source, R.id.mice_ab_title, "field 'titleTV1'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.mice_ab_title2, "field 'titleTV'", TextView.class);
    target.mChatNewMsgTips = Utils.findRequiredViewAsType(source, R.id.mice_ab_chat_new, "field 'mChatNewMsgTips'", TextView.class);
    // Uses the same clickChatBtn handler as the chat button, so tapping the notification text acts
    // like tapping chat.
    view = Utils.findRequiredView(source, R.id.tvNotifyTop, "field 'tvNotifyTop' and method 'clickChatBtn'");
    target.tvNotifyTop = Utils.castView(view, R.id.tvNotifyTop, "field 'tvNotifyTop'", TextView.class);
    tvNotifyTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChatBtn(p0);
      }
    });
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_main_srl, "field 'mSRL'", SwipeRefreshLayout.class);
    target.timelineRV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_main_rv, "field 'timelineRV'", RecyclerView.class);
    target.connectionTV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_net_speed_tv, "field 'connectionTV'", TextView.class);
    // Only a handler is bound here; the fragment gets no field for this button.
    view = Utils.findRequiredView(source, R.id.mice_ab_setting_btn, "method 'clickSettingBtn'");
    settingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSettingBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHiddenChat, "method 'clickChat2Btn'");
    ivHiddenChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChat2Btn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MiceTimelineFragment target = this.target;
    // A second call fails here instead of dereferencing listener views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above trips on any later call.
    this.target = null;

    // Dropping these references stops the fragment from keeping the old view hierarchy reachable.
    target.fakeStatusBar = null;
    target.loHiddenHeader = null;
    target.tvHiddenTitle = null;
    target.tvChatBadge = null;
    target.loHiddenMsg = null;
    target.tvHiddenMsg = null;
    target.navBG = null;
    target.mNavBar = null;
    target.mABRoot = null;
    target.mChatBtn = null;
    target.mABAddBtn = null;
    target.ABBg = null;
    target.titleTV1 = null;
    target.titleTV = null;
    target.mChatNewMsgTips = null;
    target.tvNotifyTop = null;
    target.mSRL = null;
    target.timelineRV = null;
    target.connectionTV = null;

    // Each anonymous listener captures target, so removing it breaks the view-to-fragment link.
    loHiddenMsgView.setOnClickListener(null);
    loHiddenMsgView = null;
    mChatBtnView.setOnClickListener(null);
    mChatBtnView = null;
    mABAddBtnView.setOnClickListener(null);
    mABAddBtnView = null;
    tvNotifyTopView.setOnClickListener(null);
    tvNotifyTopView = null;
    settingBtnView.setOnClickListener(null);
    settingBtnView = null;
    ivHiddenChatView.setOnClickListener(null);
    ivHiddenChatView = null;
  }
}
