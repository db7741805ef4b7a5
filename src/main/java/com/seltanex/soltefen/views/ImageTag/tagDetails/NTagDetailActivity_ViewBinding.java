/*
 * Connects an NTagDetailActivity to its layout views. The constructor looks up required views by
 * id under a root view and stores them in the activity's fields. It also attaches debounced click
 * listeners that call the activity's like, comment and add handlers. unbind reverses this: it
 * nulls those fields, detaches the listeners, then lets the base binding clear its own. The target
 * is held until unbind, and a second unbind throws.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class NTagDetailActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Kept so unbind can clear the activity's fields; setting it to null is how a repeated unbind
     * is detected.
     */
    private NTagDetailActivity target;

    /**
     * Clickable views are kept only so unbind can detach their listeners later.
     */
    private View view7f0a01ef;
    private View view7f0a01eb;
    private View view7f0a0e8b;

    public NTagDetailActivity_ViewBinding(NTagDetailActivity target) {
        // The window's decor view is the root, so ids are searched across the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public NTagDetailActivity_ViewBinding(final NTagDetailActivity target, View source) {
        // The base binding runs first and binds the views its own class declares.
        super(target, source);

        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view has another type,
        // so a layout mismatch fails here instead of as a later null.
        target.mRV = Utils.findRequiredViewAsType(source, R.id.tag_detail_rv, "field 'mRV'", RecyclerView.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.tag_detail_title, "field 'mTitleTV'", TextView.class);
        target.mPhotoTV = Utils.findRequiredViewAsType(source, R.id.tag_detail_photo_count, "field 'mPhotoTV'", TextView.class);
        target.mVideoTV = Utils.findRequiredViewAsType(source, R.id.tag_detail_video_count, "field 'mVideoTV'", TextView.class);

        target.mSocialView = Utils.findRequiredViewAsType(source, R.id.tag_detail_social_view, "field 'mSocialView'", ViewGroup.class);
        target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
        target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
        target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);

        view7f0a01ef = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
        // The debouncing listener ignores a click that arrives in quick succession after another,
        // so a fast double tap reaches clickLikeBtn once.
        view7f0a01ef.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLikeBtn();
            }
        });
        view7f0a01eb = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtBtn'");
        view7f0a01eb.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCmtBtn();
            }
        });
        view7f0a0e8b = Utils.findRequiredView(source, R.id.tag_detail_add_btn, "method 'clickAddBtn'");
        view7f0a0e8b.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddBtn();
            }
        });
    }

    @Override
    public void unbind() {
        NTagDetailActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRV = null;
        target.mTitleTV = null;
        target.mPhotoTV = null;
        target.mVideoTV = null;

        target.mSocialView = null;
        target.mLikeIV = null;
        target.mLikeTV = null;
        target.mCmtTV = null;

        // Detaching the listeners drops the anonymous listeners' references to the activity.
        view7f0a01ef.setOnClickListener(null);
        view7f0a01ef = null;
        view7f0a01eb.setOnClickListener(null);
        view7f0a01eb = null;
        view7f0a0e8b.setOnClickListener(null);
        view7f0a0e8b = null;

        // The base class is unbound last, reversing the order of the constructor.
        super.unbind();
    }
}
