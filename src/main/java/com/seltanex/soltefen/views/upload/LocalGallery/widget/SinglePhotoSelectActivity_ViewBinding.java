/*
 * Looks up SinglePhotoSelectActivity's view fields by id and clears them again. The base activity
 * binding runs first, then this class finds its own required views. unbind reverses the order: it
 * clears this class's fields first, then calls the base unbind. Any missing id fails at bind time
 * with the field named.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class SinglePhotoSelectActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private SinglePhotoSelectActivity target;

  public SinglePhotoSelectActivity_ViewBinding(SinglePhotoSelectActivity target) {
    // Without an explicit source, the window's decor view is searched, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SinglePhotoSelectActivity_ViewBinding(SinglePhotoSelectActivity target, View source) {
    // The base class binds its own fields before this subclass looks up its views.
    super(target, source);

    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_rv, "field 'mRV'", RecyclerView.class);
    target.mScrollBar = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_scrollBar, "field 'mScrollBar'", ImageView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.new_photo_local_grid_empty_view, "field 'mEmptyView'");
    // The field holds the ViewStub itself. Once the stub is inflated, it is replaced in the
    // hierarchy, but this field still refers to the stub.
    target.mNotifyBarVS = Utils.findRequiredViewAsType(source, R.id.local_select_photo_notification_VS, "field 'mNotifyBarVS'", ViewStub.class);
    target.mTopDateTV = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_dateTV, "field 'mTopDateTV'", TextView.class);
    target.mDatePopView = Utils.findRequiredViewAsType(source, R.id.popupDate, "field 'mDatePopView'", ViewGroup.class);
    target.mDatePopTV = Utils.findRequiredViewAsType(source, R.id.date1, "field 'mDatePopTV'", TextView.class);
    target.mDatePopTV2 = Utils.findRequiredViewAsType(source, R.id.date2, "field 'mDatePopTV2'", TextView.class);
  }

  @Override
  public void unbind() {
    SinglePhotoSelectActivity target = this.target;
    // Unbinding twice throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mScrollBar = null;
    target.mEmptyView = null;
    target.mNotifyBarVS = null;
    target.mTopDateTV = null;
    target.mDatePopView = null;
    target.mDatePopTV = null;
    target.mDatePopTV2 = null;

    // The base class fields are cleared last, after this subclass's fields.
    super.unbind();
  }
}
