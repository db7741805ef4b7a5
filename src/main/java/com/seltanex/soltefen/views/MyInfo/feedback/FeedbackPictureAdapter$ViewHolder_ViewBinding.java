/*
 * Fills a picture row holder's image and delete fields from its item view, failing at bind time if
 * either id is absent. On unbind it clears both fields. A second unbind throws.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedbackPictureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeedbackPictureAdapter.ViewHolder target;

  public FeedbackPictureAdapter$ViewHolder_ViewBinding(FeedbackPictureAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    // The delete control is bound as a plain View with no type check, so any widget type can carry
    // the delete id.
    target.mDelete = Utils.findRequiredView(source, R.id.delete, "field 'mDelete'");
  }

  @Override public void unbind() {
    FeedbackPictureAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mDelete = null;
  }
}
