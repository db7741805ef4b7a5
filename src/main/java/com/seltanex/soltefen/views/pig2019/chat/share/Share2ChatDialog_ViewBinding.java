/*
 * Binds the share-to-chat dialog's views from a source view into fields of the target dialog, and
 * wires their clicks to the target's handlers. The share button, the blank area and the close icon
 * all call target.onClick, while the "more", Facebook and Facebook-message layouts call
 * target.onThirdShareClick. Every clickable view is also kept in a private field here, so unbind
 * can detach its listener. The clicks go through ButterKnife's DebouncingOnClickListener, which
 * drops rapid repeat clicks. unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Share2ChatDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields are filled, and null once unbind has run; unbind uses that null to detect
   * a repeated call.
   */
  private Share2ChatDialog target;

  /**
   * This field and the five below hold the clickable views in the order they are wired: share
   * button, more, Facebook, Facebook message, blank area, close icon. unbind needs them to remove
   * each listener.
   */
  private View view7f0a10a2;

  private View view7f0a0884;

  private View view7f0a0881;

  private View view7f0a0882;

  private View view7f0a11f3;

  private View view7f0a06ea;

  /**
   * Each findRequired lookup throws, naming the field in its description string, if the id is
   * absent from source; castView throws likewise if the view has another type.
   */
  public Share2ChatDialog_ViewBinding(final Share2ChatDialog target, View source) {
    this.target = target;

    View view;
    target.layoutShareContent = Utils.findRequiredViewAsType(source, R.id.layout_share_content, "field 'layoutShareContent'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.shareContentViewStub = Utils.findRequiredViewAsType(source, R.id.container_share_content, "field 'shareContentViewStub'", ViewStub.class);
    target.edtMsg = Utils.findRequiredViewAsType(source, R.id.edt_msg, "field 'edtMsg'", EditText.class);
    // tvShare is both a field and a click source, so the view is fetched untyped first, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    view7f0a10a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onClick must tell tvShare, white_space and img_close
        // apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.layoutFamilyPanel = Utils.findRequiredViewAsType(source, R.id.layout_family_panel, "field 'layoutFamilyPanel'", LinearLayout.class);
    target.layoutSharePanel = Utils.findRequiredViewAsType(source, R.id.layout_share_panel, "field 'layoutSharePanel'", LinearLayout.class);
    // The three third-party layouts share one handler, onThirdShareClick, which must tell them
    // apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.layout_share_more, "field 'layoutShareMore' and method 'onThirdShareClick'");
    target.layoutShareMore = Utils.castView(view, R.id.layout_share_more, "field 'layoutShareMore'", ViewGroup.class);
    view7f0a0884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_facebook, "field 'layoutShareFB' and method 'onThirdShareClick'");
    target.layoutShareFB = Utils.castView(view, R.id.layout_share_facebook, "field 'layoutShareFB'", ViewGroup.class);
    view7f0a0881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_facebook_msg, "field 'layoutShareFBMsg' and method 'onThirdShareClick'");
    target.layoutShareFBMsg = Utils.castView(view, R.id.layout_share_facebook_msg, "field 'layoutShareFBMsg'", ViewGroup.class);
    view7f0a0882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdShareClick(p0);
      }
    });
    // The Weixin, moment, Weibo and QQ layouts are only bound as fields; no listener is attached
    // to them here.
    target.layoutShareWeixin = Utils.findRequiredViewAsType(source, R.id.layout_share_weixin, "field 'layoutShareWeixin'", LinearLayout.class);
    target.layoutShareMoment = Utils.findRequiredViewAsType(source, R.id.layout_share_moment, "field 'layoutShareMoment'", LinearLayout.class);
    target.layoutShareWeibo = Utils.findRequiredViewAsType(source, R.id.layout_share_weibo, "field 'layoutShareWeibo'", LinearLayout.class);
    target.layoutShareQQ = Utils.findRequiredViewAsType(source, R.id.layout_share_QQ, "field 'layoutShareQQ'", LinearLayout.class);
    // white_space and img_close have no field on the target; their only reference is kept here so
    // the listener can be cleared.
    view = Utils.findRequiredView(source, R.id.white_space, "method 'onClick'");
    view7f0a11f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    view7f0a06ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Share2ChatDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutShareContent = null;
    target.recyclerView = null;
    target.shareContentViewStub = null;
    target.edtMsg = null;
    target.tvShare = null;
    target.layoutFamilyPanel = null;
    target.layoutSharePanel = null;
    target.layoutShareMore = null;
    target.layoutShareFB = null;
    target.layoutShareFBMsg = null;
    target.layoutShareWeixin = null;
    target.layoutShareMoment = null;
    target.layoutShareWeibo = null;
    target.layoutShareQQ = null;

    // Clearing the listeners drops the anonymous classes that hold the target, so the views no
    // longer reference the dialog.
    view7f0a10a2.setOnClickListener(null);
    view7f0a10a2 = null;
    view7f0a0884.setOnClickListener(null);
    view7f0a0884 = null;
    view7f0a0881.setOnClickListener(null);
    view7f0a0881 = null;
    view7f0a0882.setOnClickListener(null);
    view7f0a0882 = null;
    view7f0a11f3.setOnClickListener(null);
    view7f0a11f3 = null;
    view7f0a06ea.setOnClickListener(null);
    view7f0a06ea = null;
  }
}
