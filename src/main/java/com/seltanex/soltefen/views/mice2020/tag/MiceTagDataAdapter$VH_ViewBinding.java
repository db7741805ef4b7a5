/*
 * Connects a MiceTagDataAdapter.VH holder to its inflated item layout. The constructor looks up
 * each child view by id, stores it in the matching holder field, and wires six views to the
 * holder's click methods. unbind undoes every step. The constructor must run once per holder
 * before any holder field is used, and unbind may run only once after that. Views that carry
 * listeners are also kept in this object's own fields, so unbind can still detach those listeners
 * after the holder's references are cleared.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MiceTagDataAdapter$VH_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. unbind sets it to null, which is how a second unbind is detected.
   */
  private MiceTagDataAdapter.VH target;

  /**
   * Each of these keeps a view that got a click listener, so unbind can remove it.
   * mapBottomDescClickView and rootClickView are the only references to their views, since the
   * holder has no field for them.
   */
  private View mapRootClickView;
  private View mapMask2ClickView;
  private View photoMaskClickView;
  private View permissionClickView;
  private View mapBottomDescClickView;
  private View rootClickView;

  @UiThread
  public MiceTagDataAdapter$VH_ViewBinding(final MiceTagDataAdapter.VH target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is missing from source or if the view is not
    // of the given class. The quoted text only names the field in that error message.
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    target.mapEmptyTips = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_null_view, "field 'mapEmptyTips'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_iv, "field 'iv'", ImageView.class);
    target.animIv = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_animIv, "field 'animIv'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_tv, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_tv3, "field 'tv3'", TextView.class);
    target.normalRoot = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_normal_root, "field 'normalRoot'", ViewGroup.class);
    // A view that is both a field and a click target is found once as a plain View. It is then
    // cast for the field, and the same View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_root, "field 'mapRoot' and method 'clickRoot'");
    target.mapRoot = Utils.castView(view, R.id.mice_tag_detail_item_map_root, "field 'mapRoot'", ViewGroup.class);
    mapRootClickView = view;
    // The debouncing listener suppresses repeat clicks in quick succession and forwards the
    // clicked view to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    // The map mask, the photo mask and the item root below also forward to clickRoot, so tapping
    // any of these four areas takes the same path as the map root.
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_mask2, "field 'mapMas2' and method 'clickRoot'");
    target.mapMas2 = Utils.castView(view, R.id.mice_tag_detail_item_map_mask2, "field 'mapMas2'", ImageView.class);
    mapMask2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_mask, "field 'photoMask' and method 'clickRoot'");
    target.photoMask = Utils.castView(view, R.id.mice_tag_detail_item_map_mask, "field 'photoMask'", ViewGroup.class);
    photoMaskClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    target.photoMaskIv = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_mask_iv, "field 'photoMaskIv'", ImageView.class);
    target.photoMaskTv = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_mask_tv, "field 'photoMaskTv'", TextView.class);
    // permissionView is declared as a plain View, so no cast is needed before storing it.
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_permission_view, "field 'permissionView' and method 'clickLocationPermission'");
    target.permissionView = view;
    permissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocationPermission(p0);
      }
    });
    target.mapTitleTV = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_title_tv, "field 'mapTitleTV'", TextView.class);
    target.RVCityTag = Utils.findRequiredViewAsType(source, R.id.RVCityTag, "field 'RVCityTag'", RecyclerView.class);
    // This view and the item root are only click targets, so they are kept here and nowhere in the
    // holder.
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_bottom_desc_root, "method 'clickCityTags'");
    mapBottomDescClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCityTags(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_root, "method 'clickRoot'");
    rootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local and nulling the field before anything else makes any second call
    // throw instead of clearing twice.
    MiceTagDataAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the holder's references to the item layout.
    target.ivMap = null;
    target.mapEmptyTips = null;
    target.iv = null;
    target.animIv = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.normalRoot = null;
    target.mapRoot = null;
    target.mapMas2 = null;
    target.photoMask = null;
    target.photoMaskIv = null;
    target.photoMaskTv = null;
    target.permissionView = null;
    target.mapTitleTV = null;
    target.RVCityTag = null;

    // Each listener is removed before its reference is dropped, so these views no longer call back
    // into the holder.
    mapRootClickView.setOnClickListener(null);
    mapRootClickView = null;
    mapMask2ClickView.setOnClickListener(null);
    mapMask2ClickView = null;
    photoMaskClickView.setOnClickListener(null);
    photoMaskClickView = null;
    permissionClickView.setOnClickListener(null);
    permissionClickView = null;
    mapBottomDescClickView.setOnClickListener(null);
    mapBottomDescClickView = null;
    rootClickView.setOnClickListener(null);
    rootClickView = null;
  }
}
