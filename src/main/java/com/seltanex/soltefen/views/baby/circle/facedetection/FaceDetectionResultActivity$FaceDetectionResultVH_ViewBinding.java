/*
 * Binds the result grid item's root, image and check mark to a FaceDetectionResultVH, and routes
 * taps and long presses on the root to the holder's click() and longClick(). The root view is kept
 * so unbind() can remove both listeners. unbind() may be called once.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FaceDetectionResultActivity$FaceDetectionResultVH_ViewBinding implements Unbinder {
  private FaceDetectionResultActivity.FaceDetectionResultVH target;

  private View view2131363237;

  public FaceDetectionResultActivity$FaceDetectionResultVH_ViewBinding(final FaceDetectionResultActivity.FaceDetectionResultVH target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves the mRoot field, the click handler and the long-press handler. If the view
    // is missing, the exception names all three.
    view = Utils.findRequiredView(source, R.id.face_detection_result_item_root, "field 'mRoot', method 'click', and method 'longClick'");
    target.mRoot = Utils.castView(view, R.id.face_detection_result_item_root, "field 'mRoot'", RelativeLayout.class);
    view2131363237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    // The long-press listener is not debounced. Its return value comes straight from longClick and
    // decides whether the press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClick(p0);
      }
    });
    target.mIV = Utils.findRequiredViewAsType(source, R.id.face_detection_result_item_IV, "field 'mIV'", ImageView.class);
    target.mCB = Utils.findRequiredViewAsType(source, R.id.face_detection_result_item_CB, "field 'mCB'", ImageView.class);
  }

  @Override
  public void unbind() {
    FaceDetectionResultActivity.FaceDetectionResultVH target = this.target;
    // A repeated unbind() fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mIV = null;
    target.mCB = null;

    view2131363237.setOnClickListener(null);
    // Both listeners are cleared so the recycled view stops calling into the released holder.
    view2131363237.setOnLongClickListener(null);
    view2131363237 = null;
  }
}
