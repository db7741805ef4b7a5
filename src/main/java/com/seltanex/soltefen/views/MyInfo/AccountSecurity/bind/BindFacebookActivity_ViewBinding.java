/*
 * Connects the bind button of BindFacebookActivity to its bindClick method on top of the base
 * binding, and removes that connection on unbind.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class BindFacebookActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    private BindFacebookActivity target;

    private View bindFacebookView;

    public BindFacebookActivity_ViewBinding(BindFacebookActivity target) {
        // Searches the whole window's decor view for the button.
        this(target, target.getWindow().getDecorView());
    }

    public BindFacebookActivity_ViewBinding(final BindFacebookActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the layout lacks this id; the text names the method in the error message.
        view = Utils.findRequiredView(source, R.id.bind_facebook, "method 'bindClick'");
        bindFacebookView = view;
        // The debouncing listener drops quick repeated taps, so bindClick runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        bindFacebookView.setOnClickListener(null);
        bindFacebookView = null;

        super.unbind();
    }
}
