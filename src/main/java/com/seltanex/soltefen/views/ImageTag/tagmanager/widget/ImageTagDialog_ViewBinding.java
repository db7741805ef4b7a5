/*
 * Links ImageTagDialog's annotated view fields to views in the inflated layout and sends clicks on
 * the cancel and ok labels to its onClick. The constructor does every lookup and listener setup at
 * once, and unbind undoes them, clearing both the dialog's fields and this object's references.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ImageTagDialog_ViewBinding implements Unbinder {
  private ImageTagDialog target;

  private View cancelView;
  private View okView;

  public ImageTagDialog_ViewBinding(ImageTagDialog target, View source) {
    this.target = target;

    // The required lookups throw if the id is missing from the layout or the view has the wrong
    // type; the quoted text names the field in that error.
    target.mTagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'mTagIconIv'", ImageView.class);
    target.mTagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTagNameTv'", TextView.class);
    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mMsgTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancelTv' and method 'onClick'");
    target.mCancelTv = Utils.castView(view, R.id.tv_cancel, "field 'mCancelTv'", TextView.class);
    // Kept so that unbind can remove the click listener later.
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not reach onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mOkTv' and method 'onClick'");
    target.mOkTv = Utils.castView(view, R.id.tv_ok, "field 'mOkTv'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImageTagDialog target = this.target;
    // A second unbind call fails here instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagIconIv = null;
    target.mTagNameTv = null;
    target.mMsgTv = null;
    target.mCancelTv = null;
    target.mOkTv = null;
    target.mContainer = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
