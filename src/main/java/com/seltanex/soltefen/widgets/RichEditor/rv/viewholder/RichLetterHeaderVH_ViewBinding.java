/*
 * Binds the views of a RichLetterHeaderVH from its item layout and wires its callbacks, then
 * undoes both on unbind. The constructor looks up each view in source by id and stores it in the
 * holder's field. The four views that get listeners are also kept in this binding so that unbind
 * can detach them. Clicks on three layouts go to target.onClickView, and touches on the member
 * list go to target.onRvTouch. Each binding can be unbound only once.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RichLetterHeaderVH_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private RichLetterHeaderVH target;

  /**
   * Held so unbind can remove the click listener from layoutTo.
   */
  private View view7f0a084c;

  /**
   * Held so unbind can remove the touch listener from RVMembers.
   */
  private View view7f0a0017;

  /**
   * Holds time_layout, and the next field holds offline_layout, so unbind can remove their click
   * listeners.
   */
  private View view7f0a0f24;

  private View view7f0a0b65;

  public RichLetterHeaderVH_ViewBinding(final RichLetterHeaderVH target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the given description, when the id is
    // absent from source, so a layout missing any of these views fails here instead of with a
    // later null.
    view = Utils.findRequiredView(source, R.id.layoutTo, "field 'layoutTo' and method 'onClickView'");
    target.layoutTo = view;
    view7f0a084c = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // layoutTo, timeLayout and offlineLayout all call the same onClickView, which has to tell
        // them apart by the view it receives.
        target.onClickView(v);
      }
    });
    target.ivConsigneeEdit = Utils.findRequiredViewAsType(source, R.id.ivConsigneeEdit, "field 'ivConsigneeEdit'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.RVMembers, "field 'RVMembers' and method 'onRvTouch'");
    // castView throws IllegalStateException if the view found under this id is not a RecyclerView.
    target.RVMembers = Utils.castView(view, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
    view7f0a0017 = view;
    // The value from onRvTouch goes back to Android: true consumes the event, so the
    // RecyclerView's own onTouchEvent, which drives its scrolling, is skipped; false lets it run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onRvTouch(v, event);
      }
    });
    target.layoutMoreCount = Utils.findRequiredView(source, R.id.layoutMoreCount, "field 'layoutMoreCount'");
    target.tvMoreCount = Utils.findRequiredViewAsType(source, R.id.tvMoreCount, "field 'tvMoreCount'", TextView.class);
    // This id is taken from the llxj package's R class, not from the app's own R.
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout' and method 'onClickView'");
    target.timeLayout = Utils.castView(view, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    view7f0a0f24 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_layout, "field 'offlineLayout' and method 'onClickView'");
    target.offlineLayout = Utils.castView(view, R.id.offline_layout, "field 'offlineLayout'", LinearLayout.class);
    view7f0a0b65 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacy_layout, "field 'privacyLayout'", LinearLayout.class);
    target.mIconTV = Utils.findRequiredViewAsType(source, R.id.babybook_diary_iconTV, "field 'mIconTV'", TextView.class);
    target.mTimeTV1 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_time1TV, "field 'mTimeTV1'", TextView.class);
    target.mTimeTV2 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_time2TV, "field 'mTimeTV2'", TextView.class);
    target.tvOfflineDays = Utils.findRequiredViewAsType(source, R.id.tvOfflineDays, "field 'tvOfflineDays'", TextView.class);
    target.ivOfflineEdit = Utils.findRequiredViewAsType(source, R.id.rich_letter_offline_editIV, "field 'ivOfflineEdit'", ImageView.class);
    target.editIV = Utils.findRequiredViewAsType(source, R.id.rich_diary_header_editIV, "field 'editIV'", ImageView.class);
    target.privacyArrowIV = Utils.findRequiredViewAsType(source, R.id.rich_diary_header_privacyIV, "field 'privacyArrowIV'", ImageView.class);
    target.mPrivacyBtn = Utils.findRequiredViewAsType(source, R.id.diary_activity_privacyBtn, "field 'mPrivacyBtn'", Spinner.class);
  }

  @Override
  public void unbind() {
    RichLetterHeaderVH target = this.target;
    // A second unbind fails here instead of touching a holder whose fields are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.layoutTo = null;
    target.ivConsigneeEdit = null;
    target.RVMembers = null;
    target.layoutMoreCount = null;
    target.tvMoreCount = null;
    target.tvName = null;
    target.timeLayout = null;
    target.offlineLayout = null;
    target.privacyLayout = null;
    target.mIconTV = null;
    target.mTimeTV1 = null;
    target.mTimeTV2 = null;
    target.tvOfflineDays = null;
    target.ivOfflineEdit = null;
    target.editIV = null;
    target.privacyArrowIV = null;
    target.mPrivacyBtn = null;

    // Listeners are removed so these views no longer hold the anonymous listeners, each of which
    // captures target.
    view7f0a084c.setOnClickListener(null);
    view7f0a084c = null;
    view7f0a0017.setOnTouchListener(null);
    view7f0a0017 = null;
    view7f0a0f24.setOnClickListener(null);
    view7f0a0f24 = null;
    view7f0a0b65.setOnClickListener(null);
    view7f0a0b65 = null;
  }
}
