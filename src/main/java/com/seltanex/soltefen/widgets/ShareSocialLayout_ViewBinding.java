/*
 * Attaches ShareSocialLayout's two button views and their clicks. The constructor finds each view
 * by id in source, casts it to PressImageView, stores it on target and attaches a debouncing click
 * listener that calls target.onClick. It keeps the views so unbind can detach their listeners and
 * null out every reference.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ShareSocialLayout_ViewBinding implements Unbinder {
    private ShareSocialLayout target;

    private View viewTvFirst;
    private View viewTvSecond;

    public ShareSocialLayout_ViewBinding(ShareSocialLayout target) {
        // The layout itself serves as both the target and the root to search for views.
        this(target, target);
    }

    public ShareSocialLayout_ViewBinding(final ShareSocialLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string is used in that
        // error message.
        view = Utils.findRequiredView(source, R.id.tvFirst, "field 'tvFirst' and method 'onClick'");
        target.tvFirst = Utils.castView(view, R.id.tvFirst, "field 'tvFirst'", PressImageView.class);
        viewTvFirst = view;
        // DebouncingOnClickListener drops further clicks until the previous click's reset has run,
        // so rapid double taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSecond, "field 'tvSecond' and method 'onClick'");
        target.tvSecond = Utils.castView(view, R.id.tvSecond, "field 'tvSecond'", PressImageView.class);
        viewTvSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ShareSocialLayout target = this.target;
        // A null target marks bindings as already cleared, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvFirst = null;
        target.tvSecond = null;

        viewTvFirst.setOnClickListener(null);
        viewTvFirst = null;
        viewTvSecond.setOnClickListener(null);
        viewTvSecond = null;
    }
}
