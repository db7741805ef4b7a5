/*
 * Binds a tag row's text view and wires the row root's click and long click to the ViewHolder's
 * handlers, then undoes both in unbind. The click goes through a debouncing listener, but the long
 * click is plain and returns longClickView's result, which tells Android whether the press was
 * consumed.
 */
package com.seltanex.soltefen.views.album.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class HorizontalScrollTagAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HorizontalScrollTagAdapter.ViewHolder target;

    private View rootView;

    public HorizontalScrollTagAdapter$ViewHolder_ViewBinding(HorizontalScrollTagAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if album_big_tag_tv is missing or is not a TextView.
        target.mTV = Utils.findRequiredViewAsType(source, R.id.album_big_tag_tv, "field 'mTV'", TextView.class);
        View view;
        // One root view carries both listeners, so unbind clears both from the same rootView.
        view = Utils.findRequiredView(source, R.id.album_big_tag_root, "method 'clickView' and method 'longClickView'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.longClickView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HorizontalScrollTagAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTV = null;

        // Clearing both listeners drops their references to the holder.
        rootView.setOnClickListener(null);
        rootView.setOnLongClickListener(null);
        rootView = null;
    }
}
