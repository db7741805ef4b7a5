/*
 * Binds ShareMemberAfterCreateActivity's views through ButterKnife. The constructor finds the
 * title, the list and the send button under the given root, stores them in the activity's fields,
 * and sends button clicks through a debouncing listener to clickSendBtn. unbind undoes all of this
 * and works only once for each binding.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class ShareMemberAfterCreateActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    private ShareMemberAfterCreateActivity target;

    private View sendBtnView;

    public ShareMemberAfterCreateActivity_ViewBinding(ShareMemberAfterCreateActivity target) {
        // Uses the window's decor view as the root, so the content layout must already be set; a
        // required view that is missing makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    public ShareMemberAfterCreateActivity_ViewBinding(final ShareMemberAfterCreateActivity target, View source) {
        super(target, source);

        this.target = target;

        target.titleTV = Utils.findRequiredViewAsType(source, R.id.share_member_after_create_title, "field 'titleTV'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.share_member_after_create_rv, "field 'rv'", RecyclerView.class);
        View view = Utils.findRequiredView(source
                , R.id.share_member_after_create_btn, "field 'btn' and method 'clickSendBtn'");
        target.btn = Utils.castView(view
                , R.id.share_member_after_create_btn
                , "field 'btn'"
                , TextView.class);
        // Keeps its own reference to the button so unbind can remove the listener after target.btn
        // has been cleared.
        sendBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSendBtn(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareMemberAfterCreateActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTV = null;
        target.rv = null;
        target.btn = null;
        sendBtnView.setOnClickListener(null);
        sendBtnView = null;

        super.unbind();
    }
}
