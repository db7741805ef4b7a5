/*
 * Connects the fragment's six notification switches and six setting rows to the layout. Each
 * switch is looked up, cast into the fragment's field and given a checked-change listener that
 * forwards to onSwitchChanged. Each row gets a debouncing click listener that forwards to
 * onViewClicked. The constructor does this right after the base binding runs, and unbind reverses
 * it: it clears the fragment's fields, detaches every listener, then hands off to the base unbind.
 * The class holds its own View references so listeners can still be removed after the fragment's
 * fields are nulled.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class NotifySettingFragment_ViewBinding extends FragmentBase_ViewBinding {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private NotifySettingFragment target;

  /**
   * Same objects as the fragment's Switch fields, kept separately because unbind clears those
   * fields before it detaches the listeners.
   */
  private View momentMobileView;
  private View captionMobileView;
  private View likeMobileView;
  private View familyMobileView;
  private View fansMobileView;
  private View todayInPastView;
  /**
   * Row containers have no fragment field; these references exist only so unbind can remove their
   * click listeners.
   */
  private View uploadNewMomentView;
  private View newCaptionView;
  private View newCommentAndLikeView;
  private View familyFansRequestView;
  private View buddyUpdateView;
  private View todayView;

  public NotifySettingFragment_ViewBinding(final NotifySettingFragment target, View source) {
    // Lets the base binding handle its own views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.swtNewMomentMobile, "field 'momentMobileBtn' and method 'onSwitchChanged'");
    // castView throws if the found view is not a Switch, so changing the widget type in the layout
    // fails here instead of later.
    target.momentMobileBtn = Utils.castView(view, R.id.swtNewMomentMobile, "field 'momentMobileBtn'", Switch.class);
    momentMobileView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            // Forwards every checked change, including those caused by setChecked in
            // refreshSetting; the fragment's mNeedUpload flag filters those out.
            target.onSwitchChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.swtNewCaptionMobile, "field 'captionMobileBtn' and method 'onSwitchChanged'");
    target.captionMobileBtn = Utils.castView(view, R.id.swtNewCaptionMobile, "field 'captionMobileBtn'", Switch.class);
    captionMobileView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onSwitchChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.swtNewComLikeMobile, "field 'likeMobileBtn' and method 'onSwitchChanged'");
    target.likeMobileBtn = Utils.castView(view, R.id.swtNewComLikeMobile, "field 'likeMobileBtn'", Switch.class);
    likeMobileView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onSwitchChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.swtBuddyRequestMobile, "field 'familyMobileBtn' and method 'onSwitchChanged'");
    target.familyMobileBtn = Utils.castView(view, R.id.swtBuddyRequestMobile, "field 'familyMobileBtn'", Switch.class);
    familyMobileView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onSwitchChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.swtBuddyUpdateMobile, "field 'fansMobileBtn' and method 'onSwitchChanged'");
    target.fansMobileBtn = Utils.castView(view, R.id.swtBuddyUpdateMobile, "field 'fansMobileBtn'", Switch.class);
    fansMobileView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onSwitchChanged(p0, p1);
          }
        });
    view = Utils.findRequiredView(source, R.id.swtTITP, "field 'todayInPast' and method 'onSwitchChanged'");
    target.todayInPast = Utils.castView(view, R.id.swtTITP, "field 'todayInPast'", Switch.class);
    todayInPastView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onSwitchChanged(p0, p1);
          }
        });
    // Rows are bound only for clicks, so no cast or field assignment is made.
    view = Utils.findRequiredView(source, R.id.ll_setting_upload_new_moment, "method 'onViewClicked'");
    uploadNewMomentView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs; the fragment adds
    // its own AntiShakeUtils check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment toggles the matching switch, which then reaches onSwitchChanged through the
        // listener set above.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_new_caption, "method 'onViewClicked'");
    newCaptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_new_comment_and_like, "method 'onViewClicked'");
    newCommentAndLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_family_fans_request, "method 'onViewClicked'");
    familyFansRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_buddy_update, "method 'onViewClicked'");
    buddyUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_today, "method 'onViewClicked'");
    todayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotifySettingFragment target = this.target;
    // Unbinding twice is a caller error and fails immediately here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    // With these fields nulled, setNotiSettingState skips the switches if a server reply arrives
    // after unbind.
    target.momentMobileBtn = null;
    target.captionMobileBtn = null;
    target.likeMobileBtn = null;
    target.familyMobileBtn = null;
    target.fansMobileBtn = null;
    target.todayInPast = null;

    ((CompoundButton) momentMobileView).setOnCheckedChangeListener(null);
    // The listener is detached first, so the switch stops calling into the fragment; then the
    // reference is dropped.
    momentMobileView = null;
    ((CompoundButton) captionMobileView).setOnCheckedChangeListener(null);
    captionMobileView = null;
    ((CompoundButton) likeMobileView).setOnCheckedChangeListener(null);
    likeMobileView = null;
    ((CompoundButton) familyMobileView).setOnCheckedChangeListener(null);
    familyMobileView = null;
    ((CompoundButton) fansMobileView).setOnCheckedChangeListener(null);
    fansMobileView = null;
    ((CompoundButton) todayInPastView).setOnCheckedChangeListener(null);
    todayInPastView = null;
    // Row click listeners are removed the same way, so later clicks on these rows no longer reach
    // the fragment.
    uploadNewMomentView.setOnClickListener(null);
    uploadNewMomentView = null;
    newCaptionView.setOnClickListener(null);
    newCaptionView = null;
    newCommentAndLikeView.setOnClickListener(null);
    newCommentAndLikeView = null;
    familyFansRequestView.setOnClickListener(null);
    familyFansRequestView = null;
    buddyUpdateView.setOnClickListener(null);
    buddyUpdateView = null;
    todayView.setOnClickListener(null);
    todayView = null;

    // Base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
