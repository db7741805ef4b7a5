/*
 * Wires the tag screen's views into a MiceTagFragment. The constructor looks up each view by id in
 * the source hierarchy and stores it on the target's fields. It also sends clicks on the add
 * button to target.clickAddTagBtn through a debouncing listener. unbind runs after the constructor
 * and clears what it set: it nulls every bound field and detaches the click listener. A second
 * call to unbind throws IllegalStateException.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;

public class MiceTagFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private MiceTagFragment target;

  /**
   * Kept apart from target.addBtn so that unbind can still detach the listener after the target's
   * own fields have been nulled.
   */
  private View viewAddBtn;

  public MiceTagFragment_ViewBinding(final MiceTagFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field in the message. A layout that lacks any of these ids therefore fails here, not later
    // with a null field.
    target.statusBar = Utils.findRequiredView(source, R.id.mice_tag_sb, "field 'statusBar'");
    target.mAB = Utils.findRequiredViewAsType(source, R.id.mice_tag_actionbar, "field 'mAB'", ViewGroup.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.mice_tag_ab_title, "field 'titleTV'", TextView.class);
    target.titleIV = Utils.findRequiredView(source, R.id.mice_tag_ab_title_ic, "field 'titleIV'");
    view = Utils.findRequiredView(source, R.id.mice_tag_ab_add_btn, "field 'addBtn' and method 'clickAddTagBtn'");
    target.addBtn = view;
    viewAddBtn = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so a burst
    // of taps reaches clickAddTagBtn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddTagBtn(v);
      }
    });
    target.hint = Utils.findRequiredViewAsType(source, R.id.mice_tag_hint, "field 'hint'", NotificationHintView.class);
    target.emptyVS = Utils.findRequiredViewAsType(source, R.id.tag_member_empty_vs, "field 'emptyVS'", ViewStub.class);
    target.babyRV = Utils.findRequiredViewAsType(source, R.id.mice_tag_member_rv, "field 'babyRV'", RecyclerView.class);
    target.mListRoot = Utils.findRequiredViewAsType(source, R.id.mice_tag_list_root, "field 'mListRoot'", ViewGroup.class);
    target.mVIPVS = Utils.findRequiredViewAsType(source, R.id.mice_tag_list_vipVS, "field 'mVIPVS'", ViewStub.class);
    target.mSRL = Utils.findRequiredViewAsType(source, R.id.mice_tag_srl, "field 'mSRL'", SwipeRefreshLayout.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.mice_tag_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MiceTagFragment target = this.target;
    // The target is captured and the field cleared before anything else. A second call therefore
    // fails here instead of writing to a target that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.mAB = null;
    target.titleTV = null;
    target.titleIV = null;
    target.addBtn = null;
    target.hint = null;
    target.emptyVS = null;
    target.babyRV = null;
    target.mListRoot = null;
    target.mVIPVS = null;
    target.mSRL = null;
    target.mRV = null;

    // Clearing the listener drops the button's reference to the fragment, so the view no longer
    // keeps the fragment reachable after unbind.
    viewAddBtn.setOnClickListener(null);
    viewAddBtn = null;
  }
}
