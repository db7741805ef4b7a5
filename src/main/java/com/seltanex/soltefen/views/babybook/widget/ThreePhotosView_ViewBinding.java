/*
 * Binds ThreePhotosView's views by id. It looks up the "+N" label and the three view arrays inside
 * the source view. It also sends each of the three main image views' clicks and long clicks to the
 * target's onClick and onLongClick. unbind undoes this exactly once: it nulls the target's bound
 * fields and detaches the listeners, and a second call throws.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * The constructor does all the binding; the object is kept only so unbind can undo it.
 */
public class ThreePhotosView_ViewBinding implements Unbinder {
  private ThreePhotosView target;

  /**
   * The three main image views are kept so unbind can detach their listeners after the target's
   * fields have been nulled.
   */
  private View iv1View;

  private View iv2View;

  private View iv3View;

  public ThreePhotosView_ViewBinding(ThreePhotosView target) {
    // With a single argument the target is also the root searched for ids, which fits a view that
    // inflated its layout into itself.
    this(target, target);
  }

  public ThreePhotosView_ViewBinding(final ThreePhotosView target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing or has the wrong type, and the quoted text
    // names the field or method for that error.
    target.mMoreTV = Utils.findRequiredViewAsType(source, R.id.three_photos_more, "field 'mMoreTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.three_photos_iv1, "method 'onClick' and method 'onLongClick'");
    iv1View = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The target's return value is passed through; ThreePhotosView always returns true, which
    // consumes the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_photos_iv2, "method 'onClick' and method 'onLongClick'");
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_photos_iv3, "method 'onClick' and method 'onLongClick'");
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // arrayFilteringNull drops null entries, but each lookup here is required and throws instead
    // of returning null, so the array always holds three views in slot order.
    target.mIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.three_photos_iv1, "field 'mIVs'", VideoStateImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.three_photos_iv2, "field 'mIVs'", VideoStateImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.three_photos_iv3, "field 'mIVs'", VideoStateImageView.class));
    target.mFakeIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.three_photos_iv1_fake, "field 'mFakeIVs'", VideoStateImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.three_photos_iv2_fake, "field 'mFakeIVs'", VideoStateImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.three_photos_iv3_fake, "field 'mFakeIVs'", VideoStateImageView.class));
    // The third frame is the "more" frame, so it is index 2, the slot whose click reports the "+N"
    // label.
    target.mIvFrame = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.fl_photo_1, "field 'mIvFrame'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fl_photo_2, "field 'mIvFrame'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fl_more_view, "field 'mIvFrame'", FrameLayout.class));
  }

  @Override
  public void unbind() {
    ThreePhotosView target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second call fails at the check above.
    this.target = null;

    target.mMoreTV = null;
    target.mIVs = null;
    target.mFakeIVs = null;
    target.mIvFrame = null;

    iv1View.setOnClickListener(null);
    iv1View.setOnLongClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View.setOnLongClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View.setOnLongClickListener(null);
    iv3View = null;
  }
}
