/*
 * ButterKnife binding for the like row holder. The constructor fills its two view fields from the
 * row view by id, and unbind sets them back to null.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView;

public class FeedAlbumSocialAdapterLikeVH_ViewBinding implements Unbinder {
    private FeedAlbumSocialAdapterLikeVH target;

    public FeedAlbumSocialAdapterLikeVH_ViewBinding(FeedAlbumSocialAdapterLikeVH target, View source) {
        this.target = target;

        // If the view is missing or has the wrong type, ButterKnife throws an
        // IllegalStateException that names the field.
        target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
        target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView.class);
    }

    @Override
    public void unbind() {
        FeedAlbumSocialAdapterLikeVH target = this.target;
        // unbind can run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftDivider = null;
        target.mLikesView = null;
    }
}
