/*
 * ButterKnife binding for the social bar holder. The constructor fills six view fields by id and
 * wires the like and comment buttons to clickLikeBtn and clickCmtBtn through debouncing listeners.
 * unbind clears the fields and detaches both listeners.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedAlbumSocialAdapterSocialVH_ViewBinding implements Unbinder {
    private FeedAlbumSocialAdapterSocialVH target;

    /**
     * These button views are kept only so that unbind can remove their click listeners.
     */
    private View likeBtnView;
    private View cmtBtnView;

    public FeedAlbumSocialAdapterSocialVH_ViewBinding(FeedAlbumSocialAdapterSocialVH target, View source) {
        this.target = target;

        target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_social_bar, "field 'mSocialBar'", ViewGroup.class);
        target.mSocialBarLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_social_bar_left_divider, "field 'mSocialBarLeftDivider'", ViewGroup.class);
        target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
        target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
        target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);
        target.layoutShareBtn = Utils.findRequiredViewAsType(source, R.id.babybook_social_shareBtn, "field 'layoutShareBtn'", ViewGroup.class);

        likeBtnView = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
        // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the
        // first has been handled, so a quick double tap does not toggle the like twice.
        likeBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {

                target.clickLikeBtn();
            }
        });

        cmtBtnView = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtBtn'");
        cmtBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {

                // The clicked view is passed on so the holder can get its Context and find the
                // hosting activity.
                target.clickCmtBtn(view);
            }
        });
    }

    @Override
    public void unbind() {
        FeedAlbumSocialAdapterSocialVH target = this.target;
        // unbind can run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSocialBar = null;
        target.mSocialBarLeftDivider = null;

        target.mLikeIV = null;
        target.mLikeTV = null;
        target.mCmtTV = null;
        target.layoutShareBtn = null;

        // Both listeners capture target, so they are removed to stop the button views from holding
        // the holder.
        likeBtnView.setOnClickListener(null);
        likeBtnView = null;
        cmtBtnView.setOnClickListener(null);
        cmtBtnView = null;
    }
}
