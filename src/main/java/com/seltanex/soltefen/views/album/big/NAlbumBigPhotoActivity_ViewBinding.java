/*
 * Wires the views of NAlbumBigPhotoActivity's layout into its fields and routes their clicks to
 * its methods, using ButterKnife's helpers. The constructor looks up every required view under a
 * root view, assigns it to the activity, and for each clickable one attaches a debounced listener
 * that calls the matching activity method. Views that got a listener are also kept in this
 * object's own fields, so unbind can detach them later. Bind once through a constructor and call
 * unbind once; a second unbind throws.
 */
package com.seltanex.soltefen.views.album.big;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

/**
 * Binds only this subclass's views; the superclass binding handles the rest, and it is constructed
 * first and unbound last.
 */
public class NAlbumBigPhotoActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Set while bound and cleared by unbind, which uses the null value to detect a repeated call.
     */
    private NAlbumBigPhotoActivity target;

    /**
     * Each of these twelve fields holds a view that has a click listener, one per listener below,
     * and is read only by unbind to detach it.
     */
    private View view7f0a00d3;
    private View view7f0a00d2;
    private View view7f0a00e6;
    private View view7f0a00e5;
    private View view7f0a00d8;
    private View view7f0a00d0;
    private View view7f0a00d7;
    private View view7f0a00d1;
    private View view7f0a00d9;
    private View view7f0a01f4;
    private View view7f0a00d6;
    private View view7f0a00d5;

    /**
     * Uses the window's decor view as the search root, so any id in the activity's whole view tree
     * can be found.
     */
    public NAlbumBigPhotoActivity_ViewBinding(NAlbumBigPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous listeners capture this parameter, not the field, so
     * they keep calling the activity until unbind removes them.
     */
    public NAlbumBigPhotoActivity_ViewBinding(final NAlbumBigPhotoActivity target, View source) {
        // Runs first so the base class's views are bound before this class's.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has another type, and the quoted text names the field in that error.
        target.flRootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field 'flRootView'", ConstraintLayout.class);
        target.mShowNextDayBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_next_day_bar, "field 'mShowNextDayBar'", ViewGroup.class);
        // Looked up without a type, so no cast is checked for this field.
        target.mShowNextDayPb = Utils.findRequiredView(source, R.id.album_big_photo_show_next_day_pb, "field 'mShowNextDayPb'");
        target.mShowNextDayTv = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_next_day_tv, "field 'mShowNextDayTv'", TextView.class);
        target.mShowPreviousDayBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_previous_day_bar, "field 'mShowPreviousDayBar'", ViewGroup.class);
        target.mShowPreviousPb = Utils.findRequiredView(source, R.id.album_big_photo_show_previous_day_pb, "field 'mShowPreviousPb'");
        target.mShowPreviousTv = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_previous_day_tv, "field 'mShowPreviousTv'", TextView.class);
        target.mVP = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp, "field 'mVP'", AlbumBigPhotoViewPager.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_title_tv, "field 'mTitleTV'", TextView.class);
        target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_subtitle_tv, "field 'mSubTitleTV'", TextView.class);
        target.mDescRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_desc_tv_root, "field 'mDescRoot'", ViewGroup.class);
        // Views with both a field and a handler are found once as a plain View, cast for the
        // field, kept for unbind, then given a listener; the description names both so a failure
        // message points at each.
        View view = Utils.findRequiredView(source, R.id.album_big_photo_desc_tv, "field 'mDescTV' and method 'clickDesc'");
        target.mDescTV = Utils.castView(view, R.id.album_big_photo_desc_tv, "field 'mDescTV'", TextView.class);
        view7f0a00d3 = view;
        // The debouncing listener ignores a click that arrives before the previous one has
        // finished, so a quick double tap runs clickDesc once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDesc();
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_desc_more_btn, "field 'mDescMoreBtn' and method 'clickDescMoreView'");
        target.mDescMoreBtn = Utils.castView(view, R.id.album_big_photo_desc_more_btn, "field 'mDescMoreBtn'", TextView.class);
        view7f0a00d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike clickDesc, this handler receives the clicked view.
                target.clickDescMoreView(v);
            }
        });
        // This id comes from a different R class than the rest, yet it is still required, so the
        // inflated layout must contain that WebView.
        target.wv4Sticker = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.main_view_for_sticker_load, "field 'wv4Sticker'", WebView.class);
        view = Utils.findRequiredView(source, R.id.album_big_photo_tag_btn, "field 'mTagBtn' and method 'clickTagBtn'");
        target.mTagBtn = Utils.castView(view, R.id.album_big_photo_tag_btn, "field 'mTagBtn'", ImageView.class);
        view7f0a00e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTagBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_sync_btn, "field 'mSyncBtn' and method 'clickSyncBtn'");
        target.mSyncBtn = Utils.castView(view, R.id.album_big_photo_sync_btn, "field 'mSyncBtn'", ImageView.class);
        view7f0a00e5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSyncBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_menu_btn, "field 'mMoreBtn' and method 'clickMenuBtn'");
        target.mMoreBtn = Utils.castView(view, R.id.album_big_photo_menu_btn, "field 'mMoreBtn'", ImageView.class);
        view7f0a00d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMenuBtn(v);
            }
        });
        target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.social_layout, "field 'mSocialBar'", ViewGroup.class);
        target.tagListView = Utils.findRequiredViewAsType(source, R.id.view_tag, "field 'tagListView'", RecyclerView.class);
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
        target.testTV = Utils.findRequiredViewAsType(source, R.id.photo_album_test_tv, "field 'testTV'", TextView.class);
        target.mVideoPlayControlBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_video_control_bar, "field 'mVideoPlayControlBar'", ViewGroup.class);
        // Click-only views get no activity field; the kept reference exists only so unbind can
        // detach the listener.
        view = Utils.findRequiredView(source, R.id.album_big_photo_back_btn, "method 'clickBack'");
        view7f0a00d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_like_btn, "method 'clickLikeBtn'");
        view7f0a00d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLikeBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_cmt_btn, "method 'clickCmtsBtn'");
        view7f0a00d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCmtsBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_orig_btn, "method 'clickOrigBtn'");
        view7f0a00d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOrigBtn(v);
            }
        });
        // Required like the others even though its id has a different prefix, so the layout under
        // source must include this share button.
        view = Utils.findRequiredView(source, R.id.babybook_social_shareBtn, "method 'clickShareBtn'");
        view7f0a01f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShareBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_effect_btn, "method 'clickEffectBtn'");
        view7f0a00d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEffectBtn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_big_photo_download_btn, "method 'clickDownloadBtn'");
        view7f0a00d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDownloadBtn(v);
            }
        });
    }

    /**
     * Reverses the constructor in order: clear the target, null the activity's fields, detach the
     * listeners, then let the base class unbind.
     */
    @Override
    public void unbind() {
        NAlbumBigPhotoActivity target = this.target;
        // Checked before anything is changed, so a second call fails without touching the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that any later call, including one made during teardown, fails the
        // check above.
        this.target = null;

        // Dropping these references lets the views be collected with the activity, and any use
        // after unbind fails as a NullPointerException.
        target.flRootView = null;
        target.mShowNextDayBar = null;
        target.mShowNextDayPb = null;
        target.mShowNextDayTv = null;
        target.mShowPreviousDayBar = null;
        target.mShowPreviousPb = null;
        target.mShowPreviousTv = null;
        target.mVP = null;
        target.mTitleTV = null;
        target.mSubTitleTV = null;
        target.mDescRoot = null;
        target.mDescTV = null;
        target.mDescMoreBtn = null;
        target.wv4Sticker = null;
        target.mTagBtn = null;
        target.mSyncBtn = null;
        target.mMoreBtn = null;
        target.mSocialBar = null;
        target.tagListView = null;
        target.mTopLayout = null;
        target.testTV = null;
        target.mVideoPlayControlBar = null;

        // Removing each listener is needed because it captured the activity; otherwise a click
        // after unbind would still call into it.
        view7f0a00d3.setOnClickListener(null);
        view7f0a00d3 = null;
        view7f0a00d2.setOnClickListener(null);
        view7f0a00d2 = null;
        view7f0a00e6.setOnClickListener(null);
        view7f0a00e6 = null;
        view7f0a00e5.setOnClickListener(null);
        view7f0a00e5 = null;
        view7f0a00d8.setOnClickListener(null);
        view7f0a00d8 = null;
        view7f0a00d0.setOnClickListener(null);
        view7f0a00d0 = null;
        view7f0a00d7.setOnClickListener(null);
        view7f0a00d7 = null;
        view7f0a00d1.setOnClickListener(null);
        view7f0a00d1 = null;
        view7f0a00d9.setOnClickListener(null);
        view7f0a00d9 = null;
        view7f0a01f4.setOnClickListener(null);
        view7f0a01f4 = null;
        view7f0a00d6.setOnClickListener(null);
        view7f0a00d6 = null;
        view7f0a00d5.setOnClickListener(null);
        view7f0a00d5 = null;

        // Last, so base bindings outlive this subclass's during teardown.
        super.unbind();
    }
}
