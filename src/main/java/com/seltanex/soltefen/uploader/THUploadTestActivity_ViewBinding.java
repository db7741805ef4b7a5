/*
 * Binds THUploadTestActivity's four test buttons to its onClick method and removes those bindings
 * again. The constructor finds each button in the root view, keeps it in a field, and gives it a
 * debouncing listener that forwards the clicked view to target.onClick. unbind reverses this
 * exactly once. The base class binds its views before this class and releases them after it.
 */
package com.seltanex.soltefen.uploader;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class THUploadTestActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {

    private THUploadTestActivity target;
    private View btn1View;
    private View btn2View;
    private View btn3View;
    private View btn4View;

    public THUploadTestActivity_ViewBinding(THUploadTestActivity target){
        // Activity form: the window's decor view is the root of the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    public THUploadTestActivity_ViewBinding(final THUploadTestActivity target, View source){
        super(target, source);
        this.target = target;

        // findRequiredView throws if the id is not in the layout, naming the 'onClick' method, so
        // a missing button fails at bind time rather than on click.
        View view = Utils.findRequiredView(source, R.id.thupload_test_btn1, "method 'onClick'");
        this.btn1View = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still
        // pending, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.thupload_test_btn2, "method 'onClick'");
        this.btn2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.thupload_test_btn3, "method 'onClick'");
        this.btn3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.thupload_test_btn4, "method 'onClick'");
        this.btn4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            // target is null after the first unbind, so a second call throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        btn1View.setOnClickListener(null);
        btn1View = null;

        btn2View.setOnClickListener(null);
        btn2View = null;

        btn3View.setOnClickListener(null);
        btn3View = null;

        btn4View.setOnClickListener(null);
        btn4View = null;

        // The base bindings are released last, after this class's own views.
        super.unbind();
    }
}
