/*
 * Connects BatchProcessMomentsActivity to its layout for ButterKnife: it looks up each view by id,
 * casts it into the activity's fields, and gives seven views a DebouncingOnClickListener that
 * forwards every click to clickView, where the view id selects the action. Those clickable views
 * are also kept in private fields so unbind can detach their listeners. unbind may run only once
 * per binding; it clears the activity's view fields and the listeners before handing off to the
 * base binding.
 */
package com.seltanex.soltefen.views.album.albumBatch;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.PressImageView;
import com.seltanex.soltefen.widgets.PressTextView;

public class BatchProcessMomentsActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind sees null and throws.
     */
    private BatchProcessMomentsActivity target;

    /**
     * Uses the window's decor view as the root, so views are searched across the whole window
     * content.
     */
    public BatchProcessMomentsActivity_ViewBinding(BatchProcessMomentsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BatchProcessMomentsActivity_ViewBinding(final BatchProcessMomentsActivity target, View source) {
        // The base binding is set up first, then this class's fields.
        super(target, source);

        this.target = target;

        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.batch_process_moments_top_title_tv, "field 'mTitleTV'", TextView.class);
        // The description string names the field and method involved; findRequiredView reports it
        // when no view with that id is present.
        View view = Utils.findRequiredView(source, R.id.batch_process_moments_top_select_all_btn, "field 'tvSelectAll' and method 'clickView'");
        target.tvSelectAll = Utils.castView(view, R.id.batch_process_moments_top_select_all_btn, "field 'tvSelectAll'", TextView.class);
        // The clickable view is kept apart from the typed field so unbind can still remove its
        // listener after the field is nulled.
        selectAllView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap does not run clickView twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        target.mRV = Utils.findRequiredViewAsType(source, R.id.batch_process_moments_rv, "field 'mRV'", RecyclerView.class);
        target.mBottomRoot = Utils.findRequiredViewAsType(source, R.id.batch_process_moments_bottom_root, "field 'mBottomRoot'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_privacy_ps, "field 'mBtnSetPrivacy' and method 'clickView'");
        target.mBtnSetPrivacy = Utils.castView(view, R.id.album_social_multi_bottom_bar_privacy_ps, "field 'mBtnSetPrivacy'", PressTextView.class);
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_date_btn, "field 'mBtnDate' and method 'clickView'");
        target.mBtnDate = Utils.castView(view, R.id.album_social_multi_bottom_bar_date_btn, "field 'mBtnDate'", PressImageView.class);
        dateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_delete_btn, "field 'mBtnDelete' and method 'clickView'");
        target.mBtnDelete = Utils.castView(view, R.id.album_social_multi_bottom_bar_delete_btn, "field 'mBtnDelete'", PressImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_social_multi_bottom_bar_download_lite_btn, "field 'mBtnDownload' and method 'clickView'");
        target.mBtnDownload = Utils.castView(view, R.id.album_social_multi_bottom_bar_download_lite_btn, "field 'mBtnDownload'", PressImageView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.batch_process_moments_bottom_tv, "field 'mBtnOnlyDownload' and method 'clickView'");
        target.mBtnOnlyDownload = Utils.castView(view, R.id.batch_process_moments_bottom_tv, "field 'mBtnOnlyDownload'", TextView.class);
        onlyDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        // The cancel button has no field in the activity; only its click is bound.
        view = Utils.findRequiredView(source, R.id.batch_process_moments_top_cancel_btn, "method 'clickView'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BatchProcessMomentsActivity target = this.target;
        // Clearing target first makes a repeated call fail at once instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view references so they are not used after unbinding.
        target.mTitleTV = null;
        target.tvSelectAll = null;
        target.mRV = null;
        target.mBottomRoot = null;
        target.mBtnSetPrivacy = null;
        target.mBtnDate = null;
        target.mBtnDelete = null;
        target.mBtnDownload = null;
        target.mBtnOnlyDownload = null;

        // Each stored view loses its click listener, so later clicks no longer reach clickView.
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        dateView.setOnClickListener(null);
        dateView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        onlyDownloadView.setOnClickListener(null);
        onlyDownloadView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        // The base binding is released last.
        super.unbind();
    }

    /**
     * One field per clickable view bound above, kept only so unbind can detach its listener.
     */
    private View selectAllView;
    private View privacyView;
    private View dateView;
    private View deleteView;
    private View downloadView;
    private View onlyDownloadView;
    private View cancelView;
}
