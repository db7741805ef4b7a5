/*
 * Connects SimplePhotoLocalGridActivity to its layout. It assigns the grid, date popup, scroll
 * bar, empty view, notification ViewStub, bottom bar, tag views and uploader views by id, and
 * routes clicks on the upload button to toUpload. unbind clears every one of these fields and the
 * click listener, and it can run only once.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class SimplePhotoLocalGridActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    private SimplePhotoLocalGridActivity target;

    private View uploadView;

    public SimplePhotoLocalGridActivity_ViewBinding(SimplePhotoLocalGridActivity target) {
        // This constructor uses the window's decor view as the lookup root, so setContentView must
        // have run first.
        this(target, target.getWindow().getDecorView());
    }

    public SimplePhotoLocalGridActivity_ViewBinding(final SimplePhotoLocalGridActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws when the id is absent or the view is not of the given class,
        // so the layout must contain all of these views.
        target.mSTSRVR = Utils.findRequiredViewAsType(source, R.id.simple_photo_stsrvr, "field 'mSTSRVR'", FrameLayout.class);
        target.mRV = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_rv, "field 'mRV'", RecyclerView.class);
        target.mTopDateTV = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_dateTV, "field 'mTopDateTV'", TextView.class);
        target.mScrollBar = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_scrollBar, "field 'mScrollBar'", ImageView.class);
        target.mDatePopView = Utils.findRequiredViewAsType(source, R.id.popupDate, "field 'mDatePopView'", ViewGroup.class);
        target.mDatePopTV = Utils.findRequiredViewAsType(source, R.id.date1, "field 'mDatePopTV'", TextView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.new_photo_local_grid_empty_view, "field 'mEmptyView'");
        // Only the ViewStub is bound here; any view it inflates later is not assigned by this
        // class.
        target.mNotifyBarVS = Utils.findRequiredViewAsType(source, R.id.local_select_photo_notification_VS, "field 'mNotifyBarVS'", ViewStub.class);
        target.mBottomView = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_bottom_view, "field 'mBottomView'", ViewGroup.class);
        target.mRV4SV = Utils.findRequiredViewAsType(source, R.id.rv4sv, "field 'mRV4SV'", RecyclerView.class);
        // The upload button is both a field and a click target, so it is fetched once and then
        // cast separately, and the raw view is kept so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mUploadBtn' and method 'toUpload'");
        target.mUploadBtn = Utils.castView(view, R.id.btn_upload, "field 'mUploadBtn'", TextView.class);
        uploadView = view;
        // Repeated clicks are dropped until the first click has been handled, so toUpload does not
        // run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toUpload(v);
            }
        });

        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
        target.tagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'tagIconIv'", ImageView.class);
        target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tagNameTv'", TextView.class);

        target.mUploaderRoot = Utils.findRequiredViewAsType(source, R.id.add_tag_uploader_view, "field 'mUploaderRoot'", ViewGroup.class);
        target.mUploaderRV = Utils.findRequiredViewAsType(source, R.id.add_tag_uploader_rv, "field 'mUploaderRV'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SimplePhotoLocalGridActivity target = this.target;
        // Calling unbind a second time throws instead of failing on the already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSTSRVR = null;
        target.mRV = null;
        target.mTopDateTV = null;
        target.mScrollBar = null;
        target.mDatePopView = null;
        target.mDatePopTV = null;
        target.mEmptyView = null;
        target.mNotifyBarVS = null;
        target.mBottomView = null;
        target.mRV4SV = null;
        target.mUploadBtn = null;
        target.tagLayout = null;
        target.tagIconIv = null;
        target.tagNameTv = null;
        target.mUploaderRoot = null;
        target.mUploaderRV = null;

        // Removing the listener drops the anonymous class's reference to the activity, so the
        // button no longer keeps it alive.
        uploadView.setOnClickListener(null);
        uploadView = null;

        super.unbind();
    }
}
