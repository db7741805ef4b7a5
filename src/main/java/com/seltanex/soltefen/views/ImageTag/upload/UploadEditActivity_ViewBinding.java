/*
 * Connects UploadEditActivity's views to its fields and clicks. The constructor finds each
 * required view by id in the source view and assigns it to the matching field. btnRotate, btnDone,
 * layoutUploadTo, btnDelete, layoutPrivacy and layoutTakenAt get a debouncing listener that
 * forwards to viewClick. Those clickable views are also kept here so unbind can detach their
 * listeners. unbind then nulls every field before letting the parent binding clear its own.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.TagFlowView;

public class UploadEditActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private UploadEditActivity target;

  private View btnRotateView;
  private View btnDoneView;
  private View uploadToLayoutView;
  private View btnDeleteView;
  private View privacyLayoutView;
  private View takenAtLayoutView;

  /**
   * Uses the window's decor view as source, so the whole activity layout is searched.
   */
  public UploadEditActivity_ViewBinding(UploadEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadEditActivity_ViewBinding(final UploadEditActivity target, View source) {
    // The parent binding resolves the base activity's views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, naming the field in the message, so the
    // layout must contain every id listed here.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.mVP = Utils.findRequiredViewAsType(source, R.id.vpBigShow, "field 'mVP'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRotate, "field 'btnRotate' and method 'viewClick'");
    target.btnRotate = view;
    btnRotateView = view;
    // The debouncing listener ignores a click arriving too soon after another, so a double tap on
    // done cannot post the edit event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.etDesc, "field 'etDesc'", EditText.class);
    target.RVMembers = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
    target.btnPrivacy = Utils.findRequiredViewAsType(source, R.id.btnPrivacy, "field 'btnPrivacy'", TextView.class);
    target.tvTakenAt = Utils.findRequiredViewAsType(source, R.id.tvTakenAt, "field 'tvTakenAt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'viewClick'");
    // castView checks the found view is a TextView before assignment, failing with the field name
    // otherwise.
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", TextView.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutUploadTo, "field 'uploadToLayout' and method 'viewClick'");
    target.uploadToLayout = Utils.castView(view, R.id.layoutUploadTo, "field 'uploadToLayout'", ViewGroup.class);
    uploadToLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", ViewGroup.class);
    target.addTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_add_tips, "field 'addTipsTv'", TextView.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.upload_tag_list_horizontal, "field 'tagListView'", TagFlowView.class);
    target.bottomDivide = Utils.findRequiredView(source, R.id.bottom_divide, "field 'bottomDivide'");
    // btnDelete, layoutPrivacy and layoutTakenAt have no activity field; only their listener is
    // kept.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.btnDelete, "method 'viewClick'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    privacyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTakenAt, "method 'viewClick'");
    takenAtLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadEditActivity target = this.target;
    // Clearing target first makes any second unbind throw instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mVP = null;
    target.tvTitle = null;
    target.tvTips = null;
    target.btnRotate = null;
    target.etDesc = null;
    target.RVMembers = null;
    target.btnPrivacy = null;
    target.tvTakenAt = null;
    target.btnDone = null;
    target.uploadToLayout = null;
    target.tagLayout = null;
    target.addTipsTv = null;
    target.tagListView = null;
    target.bottomDivide = null;

    // Detaching listeners drops the views' references to the listener objects, which hold target,
    // so the activity is not kept reachable through them.
    btnRotateView.setOnClickListener(null);
    btnRotateView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    uploadToLayoutView.setOnClickListener(null);
    uploadToLayoutView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    privacyLayoutView.setOnClickListener(null);
    privacyLayoutView = null;
    takenAtLayoutView.setOnClickListener(null);
    takenAtLayoutView = null;

    super.unbind();
  }
}
