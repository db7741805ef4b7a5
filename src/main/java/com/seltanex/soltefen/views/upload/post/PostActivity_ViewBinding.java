/*
 * Binds PostActivity's view fields and click handlers from a root view. Each lookup goes through
 * ButterKnife's Utils, which throws with a message naming the field or method if the id is missing
 * or the view has the wrong type. Click targets get a DebouncingOnClickListener that calls the
 * matching activity method, and their views are kept so unbind can detach those listeners. unbind
 * clears every field it set, then calls the base unbind; a second call throws.
 */
package com.seltanex.soltefen.views.upload.post;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;

public class PostActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Set to null by unbind, which is how a repeat call is detected.
     */
    private PostActivity target;
    /**
     * Views given click listeners, kept only so unbind can remove them.
     */
    private View onlySaveBtnView;
    private View uploadBtnView;
    private View doneBtnView;
    private View photoView;
    private View privacyBtnView;
    private View setCoverBtnView;

    public PostActivity_ViewBinding(PostActivity target) {
        // Searches the window's decor view, so every id below must be found somewhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public PostActivity_ViewBinding(final PostActivity target, View source) {
        // The base class binding is built first, with the same target and source.
        super(target, source);
        View view;
        this.target = target;
        // Views are looked up in source, so the activity's content must already be in place when
        // this runs.
        target.mSelectMembersRoot = Utils.findRequiredViewAsType(source, R.id.post_select_members_root, "field 'mSelectMembersRoot'", ViewGroup.class);
        target.privacyTitle = Utils.findRequiredViewAsType(source, R.id.post_privacy_title, "field 'privacyTitle'", TextView.class);
        // One lookup feeds both the field and the click handler, and the description names both
        // for the error message.
        view = Utils.findRequiredView(source, R.id.post_bottom_save_btn, "field 'mOnlySaveBtn' and method 'clickOnlySaveBtn'");
        // Throws if the view found is not a TextView.
        target.mOnlySaveBtn = Utils.castView(view, R.id.post_bottom_save_btn, "field 'mOnlySaveBtn'", TextView.class);
        this.onlySaveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // ButterKnife's shared debouncing flag ignores further clicks on any such listener
                // until a posted re-enable runs on the main thread, so a fast double tap calls
                // clickOnlySaveBtn once.
                target.clickOnlySaveBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.post_bottom_upload_btn, "field 'mUploadBtn' and method 'clickVideoUploadBtn'");
        target.mUploadBtn = Utils.castView(view, R.id.post_bottom_upload_btn, "field 'mUploadBtn'", TextView.class);
        this.uploadBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVideoUploadBtn(p0);
            }
        });
        // The id post_bottom_menu_btn backs both mDoneBtn and clickDoneBtn.
        view = Utils.findRequiredView(source, R.id.post_bottom_menu_btn, "field 'mDoneBtn' and method 'clickDoneBtn'");
        target.mDoneBtn = Utils.castView(view, R.id.post_bottom_menu_btn, "field 'mDoneBtn'", TextView.class);
        this.doneBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDoneBtn(p0);
            }
        });
        target.mUploaderRV = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'mUploaderRV'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img, "field 'photoIV' and method 'clickImg'");
        target.photoIV = Utils.castView(view, R.id.img, "field 'photoIV'", ImageView.class);
        this.photoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickImg(p0);
            }
        });
        target.processPB = Utils.findRequiredViewAsType(source, R.id.post_pb, "field 'processPB'", ProgressBar.class);
        target.privacyTv1 = Utils.findRequiredViewAsType(source, R.id.post_privacy_t1, "field 'privacyTv1'", TextView.class);
        target.privacyTv2 = Utils.findRequiredViewAsType(source, R.id.post_privacy_t2, "field 'privacyTv2'", TextView.class);
        target.txtContentImg = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtContentImg'", EditText.class);
        target.btnRotateClock = Utils.findRequiredViewAsType(source, R.id.btnRotateClock, "field 'btnRotateClock'", ImageView.class);
        target.btnRotateCounter = Utils.findRequiredViewAsType(source, R.id.btnRotateCounterClock, "field 'btnRotateCounter'", ImageView.class);
        // Bound as a plain View, so no type check applies.
        target.layoutCreateBy = Utils.findRequiredView(source, R.id.layoutCreateBy, "field 'layoutCreateBy'");
        target.tvCreateBy = Utils.findRequiredViewAsType(source, R.id.tvCreateBy, "field 'tvCreateBy'", TextView.class);
        target.tagFlow = Utils.findRequiredViewAsType(source, R.id.post_tags, "field 'tagFlow'", MiceTagFlowView.class);
        // This view has a click handler but no field on the target; only the kept reference and
        // the listener exist.
        this.privacyBtnView = view = Utils.findRequiredView(source, R.id.post_privacy_btn, "method 'clickPrivacyBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPrivacyBtn(p0);
            }
        });
        setCoverBtnView = view = Utils.findRequiredView(source, R.id.short_set_cover_btn, "method 'clickCoverImg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCoverImg(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling this.target before clearing makes any later call hit the exception below.
        PostActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mSelectMembersRoot = null;
            target.privacyTitle = null;
            target.mOnlySaveBtn = null;
            target.mUploadBtn = null;
            target.mDoneBtn = null;
            target.mUploaderRV = null;
            target.photoIV = null;
            target.processPB = null;
            target.privacyTv1 = null;
            target.privacyTv2 = null;
            target.txtContentImg = null;
            target.btnRotateClock = null;
            target.btnRotateCounter = null;
            target.layoutCreateBy = null;
            target.tvCreateBy = null;
            target.tagFlow = null;
            // Detaching listeners stops clicks from calling into the activity after unbinding.
            this.onlySaveBtnView.setOnClickListener(null);
            this.onlySaveBtnView = null;
            this.uploadBtnView.setOnClickListener(null);
            this.uploadBtnView = null;
            this.doneBtnView.setOnClickListener(null);
            this.doneBtnView = null;
            this.photoView.setOnClickListener(null);
            this.photoView = null;
            this.privacyBtnView.setOnClickListener(null);
            this.privacyBtnView = null;
            this.setCoverBtnView.setOnClickListener(null);
            this.setCoverBtnView = null;
            // The base unbind runs last, after this class's own fields are cleared.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
