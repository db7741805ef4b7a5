/*
 * Binds the views of a notification bubble layout into the fields of a MsgChatNotificationVH,
 * attaches click handlers to them, and undoes both in unbind. The constructor lets the parent
 * binding fill the shared bubble fields first, then looks up each view by id; a missing or wrongly
 * typed view throws at bind time, and the description string names the field in the error. Eleven
 * views forward debounced clicks to clickBtn, and the bubble forwards to onClick. The clickable
 * views are kept in this binding's own fields so unbind can remove their listeners. unbind may run
 * only once per binding.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgChatNotificationVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  /**
   * Holds the view holder from construction until unbind; null here is the sign that the bindings
   * were already cleared.
   */
  private MsgChatNotificationVH target;

  /**
   * Each *View field keeps a clickable view only so unbind can reach it to remove its listener;
   * the target's own fields are cleared before that step runs.
   */
  private View iv11View;
  private View iv12View;
  private View iv13View;
  private View iv21View;
  private View iv22View;
  private View iv23View;
  private View iv31View;
  private View iv32View;
  private View iv33View;
  private View loNotifyMoreView;
  private View localMaskView;
  /**
   * bubble has no matching field on the target, so this reference is the only way unbind can reach
   * its listener.
   */
  private View bubbleView;

  public MsgChatNotificationVH_ViewBinding(final MsgChatNotificationVH target, View source) {
    // The base bubble fields are bound before any of this class's fields, and unbind clears them
    // in the reverse order.
    super(target, source);

    this.target = target;

    target.loNotifyRoot = Utils.findRequiredView(source, R.id.loNotifyRoot, "field 'loNotifyRoot'");
    target.tvNotifyTitle = Utils.findRequiredViewAsType(source, R.id.tvNotifyTitle, "field 'tvNotifyTitle'", TextView.class);
    target.tvNotifyContent = Utils.findRequiredViewAsType(source, R.id.tvNotifyContent, "field 'tvNotifyContent'", TextView.class);
    target.groupBar = Utils.findRequiredViewAsType(source, R.id.groupBar, "field 'groupBar'", Group.class);
    target.groupLocation = Utils.findRequiredViewAsType(source, R.id.groupLocation, "field 'groupLocation'", Group.class);
    target.ivNotifyLocation = Utils.findRequiredViewAsType(source, R.id.ivNotifyLocation, "field 'ivNotifyLocation'", ImageView.class);
    target.tvNotifyLocation = Utils.findRequiredViewAsType(source, R.id.tvNotifyLocation, "field 'tvNotifyLocation'", TextView.class);
    target.tvNotifyName = Utils.findRequiredViewAsType(source, R.id.tvNotifyName, "field 'tvNotifyName'", TextView.class);
    target.tvNotifyDesc = Utils.findRequiredViewAsType(source, R.id.tvNotifyDesc, "field 'tvNotifyDesc'", TextView.class);
    target.ivNotify0 = Utils.findRequiredViewAsType(source, R.id.ivNotify0, "field 'ivNotify0'", ImageView.class);
    target.loNotifyBar = Utils.findRequiredView(source, R.id.loNotifyBar, "field 'loNotifyBar'");
    target.bgMoments = Utils.findRequiredView(source, R.id.bgMoments, "field 'bgMoments'");
    target.ll1 = Utils.findRequiredView(source, R.id.ll1, "field 'll1'");
    // The description names both the field and the method, so a missing iv11 produces an error
    // that points at both the field and clickBtn.
    View iv11 = Utils.findRequiredView(source, R.id.iv11, "field 'iv11' and method 'clickBtn'");
    // castView checks the found view against ImageView and throws with the description if the
    // layout gives it another type.
    target.iv11 = Utils.castView(iv11, R.id.iv11, "field 'iv11'", ImageView.class);
    iv11View = iv11;
    // The ButterKnife debouncing listener drops a further click until the main thread has
    // re-enabled clicks after the current one, so a quick double tap reaches clickBtn once.
    iv11.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every view that forwards to clickBtn passes itself as p0, so clickBtn receives the
        // clicked view along with the click.
        target.clickBtn(p0);
      }
    });
    View iv12 = Utils.findRequiredView(source, R.id.iv12, "field 'iv12' and method 'clickBtn'");
    target.iv12 = Utils.castView(iv12, R.id.iv12, "field 'iv12'", ImageView.class);
    iv12View = iv12;
    iv12.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    View iv13 = Utils.findRequiredView(source, R.id.iv13, "field 'iv13' and method 'clickBtn'");
    target.iv13 = Utils.castView(iv13, R.id.iv13, "field 'iv13'", ImageView.class);
    iv13View = iv13;
    iv13.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    target.ll2 = Utils.findRequiredView(source, R.id.ll2, "field 'll2'");
    View iv21 = Utils.findRequiredView(source, R.id.iv21, "field 'iv21' and method 'clickBtn'");
    target.iv21 = Utils.castView(iv21, R.id.iv21, "field 'iv21'", ImageView.class);
    iv21View = iv21;
    iv21.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    View iv22 = Utils.findRequiredView(source, R.id.iv22, "field 'iv22' and method 'clickBtn'");
    target.iv22 = Utils.castView(iv22, R.id.iv22, "field 'iv22'", ImageView.class);
    iv22View = iv22;
    iv22.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    View iv23 = Utils.findRequiredView(source, R.id.iv23, "field 'iv23' and method 'clickBtn'");
    target.iv23 = Utils.castView(iv23, R.id.iv23, "field 'iv23'", ImageView.class);
    iv23View = iv23;
    iv23.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    target.ll3 = Utils.findRequiredView(source, R.id.ll3, "field 'll3'");
    View iv31 = Utils.findRequiredView(source, R.id.iv31, "field 'iv31' and method 'clickBtn'");
    target.iv31 = Utils.castView(iv31, R.id.iv31, "field 'iv31'", ImageView.class);
    iv31View = iv31;
    iv31.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    View iv32 = Utils.findRequiredView(source, R.id.iv32, "field 'iv32' and method 'clickBtn'");
    target.iv32 = Utils.castView(iv32, R.id.iv32, "field 'iv32'", ImageView.class);
    iv32View = iv32;
    iv32.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    View iv33 = Utils.findRequiredView(source, R.id.iv33, "field 'iv33' and method 'clickBtn'");
    target.iv33 = Utils.castView(iv33, R.id.iv33, "field 'iv33'", ImageView.class);
    iv33View = iv33;
    iv33.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    target.tvNotifyMoreCount = Utils.findRequiredViewAsType(source, R.id.tvNotifyMoreCount, "field 'tvNotifyMoreCount'", TextView.class);
    // loNotifyMore is stored as a plain View with no cast, so any view type in the layout is
    // accepted.
    View loNotifyMore = Utils.findRequiredView(source, R.id.loNotifyMore, "field 'loNotifyMore' and method 'clickBtn'");
    target.loNotifyMore = loNotifyMore;
    loNotifyMoreView = loNotifyMore;
    loNotifyMore.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    // localMask is both a field on the target and a click source for clickBtn, like the image
    // views.
    View localMask = Utils.findRequiredView(source, R.id.localMask, "field 'localMask' and method 'clickBtn'");
    target.localMask = localMask;
    localMaskView = localMask;
    localMask.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    // tvLocalMaskProgress is bound without a listener; only the views wired with
    // setOnClickListener react to taps.
    target.tvLocalMaskProgress = Utils.findRequiredViewAsType(source, R.id.tvLocalMaskProgress, "field 'tvLocalMaskProgress'", TextView.class);
    // The bubble is bound only for its click, which goes to onClick and not to clickBtn.
    View bubble = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = bubble;
    bubble.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is set to null before any clearing, so a
    // second unbind hits the check and throws IllegalStateException.
    MsgChatNotificationVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the target's fields to null drops the holder's references to the bound views.
    target.loNotifyRoot = null;
    target.tvNotifyTitle = null;
    target.tvNotifyContent = null;
    target.groupBar = null;
    target.groupLocation = null;
    target.ivNotifyLocation = null;
    target.tvNotifyLocation = null;
    target.tvNotifyName = null;
    target.tvNotifyDesc = null;
    target.ivNotify0 = null;
    target.loNotifyBar = null;
    target.bgMoments = null;
    target.ll1 = null;
    target.iv11 = null;
    target.iv12 = null;
    target.iv13 = null;
    target.ll2 = null;
    target.iv21 = null;
    target.iv22 = null;
    target.iv23 = null;
    target.ll3 = null;
    target.iv31 = null;
    target.iv32 = null;
    target.iv33 = null;
    target.tvNotifyMoreCount = null;
    target.loNotifyMore = null;
    target.localMask = null;
    target.tvLocalMaskProgress = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the target it calls.
    iv11View.setOnClickListener(null);
    iv11View = null;
    iv12View.setOnClickListener(null);
    iv12View = null;
    iv13View.setOnClickListener(null);
    iv13View = null;
    iv21View.setOnClickListener(null);
    iv21View = null;
    iv22View.setOnClickListener(null);
    iv22View = null;
    iv23View.setOnClickListener(null);
    iv23View = null;
    iv31View.setOnClickListener(null);
    iv31View = null;
    iv32View.setOnClickListener(null);
    iv32View = null;
    iv33View.setOnClickListener(null);
    iv33View = null;
    loNotifyMoreView.setOnClickListener(null);
    loNotifyMoreView = null;
    localMaskView.setOnClickListener(null);
    localMaskView = null;
    bubbleView.setOnClickListener(null);
    bubbleView = null;

    // The parent binding is cleared last, after this class's fields and listeners.
    super.unbind();
  }
}
