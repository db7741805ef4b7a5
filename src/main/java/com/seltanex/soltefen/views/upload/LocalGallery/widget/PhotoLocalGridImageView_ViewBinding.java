/*
 * Connects PhotoLocalGridImageView's annotated fields and handlers to views found by id under a
 * source view, and undoes that in unbind. The root view gets a debounced click that goes to
 * onViewClick and a long click that goes to onViewLongClick; the checkbox gets a debounced click
 * that also goes to onViewClick. Both views are kept so unbind can remove their listeners. Every
 * lookup is required, and a missing id fails with a message naming the affected field and methods.
 * unbind may run once per binding.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PhotoLocalGridImageView_ViewBinding implements Unbinder {
  private PhotoLocalGridImageView target;

  private View rootView;
  private View checkBoxView;

  public PhotoLocalGridImageView_ViewBinding(PhotoLocalGridImageView view) {
    // The view itself serves as the source, so ids are looked up among its own children.
    this(view, view);
  }

  public PhotoLocalGridImageView_ViewBinding(final PhotoLocalGridImageView target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when the id is missing from the
    // source.
    view = Utils.findRequiredView(source, R.id.photo_local_grid_iv_root, "field 'mRoot', method 'onViewClick', and method 'onViewLongClick'");
    target.mRoot = Utils.castView(view, R.id.photo_local_grid_iv_root, "field 'mRoot'", ConstraintLayout.class);
    rootView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The widget's return value decides whether the long press counts as consumed.
        return target.onViewLongClick(p0);
      }
    });
    target.mBottomBG = Utils.findRequiredView(source, R.id.photo_local_grid_bottom_bg, "field 'mBottomBG'");
    target.mIV = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_iv, "field 'mIV'", ImageView.class);
    target.viewWhiteSpace = Utils.findRequiredView(source, R.id.view_white_space, "field 'viewWhiteSpace'");
    target.mMark = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_iv_mark, "field 'mMark'", ImageView.class);
    target.mMask = Utils.findRequiredView(source, R.id.photo_local_grid_iv_mask, "field 'mMask'");
    view = Utils.findRequiredView(source, R.id.photo_local_grid_iv_cb, "field 'mCB' and method 'onViewClick'");
    target.mCB = Utils.castView(view, R.id.photo_local_grid_iv_cb, "field 'mCB'", ImageView.class);
    checkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mDurationTV = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_tv_duration, "field 'mDurationTV'", TextView.class);
    target.layoutHasLocation = Utils.findRequiredView(source, R.id.layoutHasLocation, "field 'layoutHasLocation'");
    target.leftLine = Utils.findRequiredView(source, R.id.left_line, "field 'leftLine'");
    target.rightLine = Utils.findRequiredView(source, R.id.right_line, "field 'rightLine'");
  }

  @Override
  public void unbind() {
    PhotoLocalGridImageView target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call sees the null and throws.
    this.target = null;

    target.mRoot = null;
    target.mBottomBG = null;
    target.mIV = null;
    target.viewWhiteSpace = null;
    target.mMark = null;
    target.mMask = null;
    target.mCB = null;
    target.mDurationTV = null;
    target.layoutHasLocation = null;
    target.leftLine = null;
    target.rightLine = null;

    // The listeners are removed so the root view and checkbox stop referencing the widget.
    rootView.setOnClickListener(null);
    rootView.setOnLongClickListener(null);
    rootView = null;

    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
  }
}
