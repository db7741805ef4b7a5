/*
 * Connects UploadAlbumVH to its layout. The constructor looks up each required view by id, routes
 * clicks on the three thumbnails to the holder's onClick, and fills the holder's view arrays in
 * slot order 1, 2, 3. unbind undoes all of this and may be called only once. It clears the
 * holder's arrays, removes the click listeners and drops every stored reference.
 */
package com.seltanex.soltefen.views.ImageTag.upload.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class UploadAlbumVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private UploadAlbumVH target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners later.
   */
  private View imageView1View;

  private View imageView2View;

  private View imageView3View;

  public UploadAlbumVH_ViewBinding(final UploadAlbumVH target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error that names the description text when the id is not
    // present in source.
    view = Utils.findRequiredView(source, R.id.imageView1, "method 'onClick'");
    imageView1View = view;
    // The debouncing listener ignores a click that comes right after another one, so a quick
    // double tap does not open the edit screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView2, "method 'onClick'");
    imageView2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView3, "method 'onClick'");
    imageView3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Ids are passed in the order 1, 2, 3, so array index i matches the slot index that
    // UploadAlbumVH stores in the indicator tag.
    target.imageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'imageViews'", ImageView.class));
    target.bottomBgs = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.tag_album_bottom_bg1, "field 'bottomBgs'"), Utils.findRequiredView(source, R.id.tag_album_bottom_bg2, "field 'bottomBgs'"), Utils.findRequiredView(source, R.id.tag_album_bottom_bg3, "field 'bottomBgs'"));
    target.tvDurations = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvDuration1, "field 'tvDurations'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvDuration2, "field 'tvDurations'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvDuration3, "field 'tvDurations'", TextView.class));
    target.layoutItems = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.layoutItem1, "field 'layoutItems'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.layoutItem2, "field 'layoutItems'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.layoutItem3, "field 'layoutItems'", ViewGroup.class));
    target.tagMarkIvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.iv_tag_mark1, "field 'tagMarkIvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.iv_tag_mark2, "field 'tagMarkIvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.iv_tag_mark3, "field 'tagMarkIvs'", TextView.class));
    target.locationItems = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.layoutHasLocation1, "field 'locationItems'"), Utils.findRequiredView(source, R.id.layoutHasLocation2, "field 'locationItems'"), Utils.findRequiredView(source, R.id.layoutHasLocation3, "field 'locationItems'"));
  }

  @Override
  public void unbind() {
    UploadAlbumVH target = this.target;
    // A second call throws here, before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViews = null;
    target.bottomBgs = null;
    target.tvDurations = null;
    target.layoutItems = null;
    target.tagMarkIvs = null;
    target.locationItems = null;

    // Removing the listeners means the views no longer reference the holder through their
    // anonymous click callbacks.
    imageView1View.setOnClickListener(null);
    imageView1View = null;
    imageView2View.setOnClickListener(null);
    imageView2View = null;
    imageView3View.setOnClickListener(null);
    imageView3View = null;
  }
}
