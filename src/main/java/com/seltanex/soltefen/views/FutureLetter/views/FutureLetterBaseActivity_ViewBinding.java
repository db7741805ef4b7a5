/*
 * Butter Knife binding that looks up the required rich editor view by id and assigns it to the
 * activity, then clears it again on unbind after the superclass binding has run.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import android.view.View;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;

public class FutureLetterBaseActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private FutureLetterBaseActivity target;

    public FutureLetterBaseActivity_ViewBinding(FutureLetterBaseActivity target) {
        // Binds against the window's decor view, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    public FutureLetterBaseActivity_ViewBinding(FutureLetterBaseActivity target, View source) {
        super(target, source);

        this.target = target;

        target.richEditorView = Utils.findRequiredViewAsType(source, R.id.richEditorView, "field 'richEditorView'", RichEditorView.class);
    }

    @Override
    public void unbind() {
        FutureLetterBaseActivity target = this.target;
        // The target is nulled on the first unbind, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.richEditorView = null;

        super.unbind();
    }
}
