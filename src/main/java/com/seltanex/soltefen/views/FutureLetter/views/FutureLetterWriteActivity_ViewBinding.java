/*
 * Butter Knife binding for the write screen, built on top of the base binding that sets the rich
 * editor. It assigns the root layout and the privacy spinner. It also wires the photo, audio and
 * video buttons to the activity's single onViewClick through debouncing click listeners, so rapid
 * repeat taps are collapsed. The three buttons are kept in fields only so that unbind can detach
 * their listeners. Unbind clears the fields and then delegates to the base unbind.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FutureLetterWriteActivity_ViewBinding extends FutureLetterBaseActivity_ViewBinding {
    private FutureLetterWriteActivity target;

    /**
     * Held only so unbind can remove the listener it attached. Each field holds one button.
     */
    private View view7f0a066f;
    private View view7f0a066e;
    private View view7f0a0671;

    public FutureLetterWriteActivity_ViewBinding(FutureLetterWriteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FutureLetterWriteActivity_ViewBinding(final FutureLetterWriteActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups throw if the view id is missing from the layout, so the layout must
        // contain the root and the spinner.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.futuer_letter_write_root, "field 'mRootView'", ViewGroup.class);
        target.mPrivacyBtn = Utils.findRequiredViewAsType(source, R.id.future_letter_privacyBtn, "field 'mPrivacyBtn'", Spinner.class);
        View view;
        view = Utils.findRequiredView(source, R.id.future_letter_photoBtn, "method 'onViewClick'");
        view7f0a066f = view;
        // All three buttons call the same handler, which tells them apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.future_letter_audioBtn, "method 'onViewClick'");
        view7f0a066e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.future_letter_videoBtn, "method 'onViewClick'");
        view7f0a0671 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FutureLetterWriteActivity target = this.target;
        // A second unbind throws, because the target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mPrivacyBtn = null;

        // Removing the listeners drops the references they hold to the activity before the view
        // fields are nulled.
        view7f0a066f.setOnClickListener(null);
        view7f0a066f = null;
        view7f0a066e.setOnClickListener(null);
        view7f0a066e = null;
        view7f0a0671.setOnClickListener(null);
        view7f0a0671 = null;

        super.unbind();
    }
}
