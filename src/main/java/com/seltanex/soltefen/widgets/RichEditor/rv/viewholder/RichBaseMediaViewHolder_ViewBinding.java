/*
 * Finds the holder's three views by id in the item view and stores them in its fields; unbind
 * clears those fields. findRequiredViewAsType throws, naming the field, when a view is missing or
 * has the wrong type.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;

public class RichBaseMediaViewHolder_ViewBinding implements Unbinder {
    private RichBaseMediaViewHolder target;

    public RichBaseMediaViewHolder_ViewBinding(RichBaseMediaViewHolder target, View source) {
        this.target = target;

        target.layoutMediaContainer = Utils.findRequiredViewAsType(source, R.id.layoutMediaContainer, "field 'layoutMediaContainer'", LinearLayout.class);
        target.layoutMediaContent = Utils.findRequiredViewAsType(source, R.id.layoutMediaContent, "field 'layoutMediaContent'", LinearLayout.class);
        target.textCursorRight = Utils.findRequiredViewAsType(source, R.id.textCursorRight, "field 'textCursorRight'", RichEditTextBase.class);
    }

    @Override
    public void unbind() {
        RichBaseMediaViewHolder target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutMediaContainer = null;
        target.layoutMediaContent = null;
        target.textCursorRight = null;
    }
}
