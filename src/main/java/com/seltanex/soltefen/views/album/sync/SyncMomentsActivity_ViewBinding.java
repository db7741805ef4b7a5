/*
 * Binds SyncMomentsActivity's views from its window's decor view and routes move and copy clicks
 * to its onClick. super binds the base popup's views first. Both click listeners are
 * DebouncingOnClickListener instances, which ignore a click that follows another too quickly.
 * unbind clears every field and listener and may run only once.
 */
package com.seltanex.soltefen.views.album.sync;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity_ViewBinding;

public class SyncMomentsActivity_ViewBinding extends BasePopupActivity_ViewBinding {
    /**
     * Set to null in unbind; a null value marks the bindings as already released.
     */
    private SyncMomentsActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the activity's
     * fields are nulled.
     */
    private View btnMoveView;
    private View btnCopyView;

    public SyncMomentsActivity_ViewBinding(SyncMomentsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SyncMomentsActivity_ViewBinding(SyncMomentsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // description string names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", ImageView.class);
        target.RVMembers = Utils.findRequiredViewAsType(source, R.id.RVMembers, "field 'RVMembers'", RecyclerView.class);
        View view;
        // Found as a plain View because the field is declared as View; the same view also gets the
        // click listener.
        view = Utils.findRequiredView(source, R.id.btnMove, "field 'btnMove' and method 'onClick'");
        target.btnMove = view;
        btnMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvMove = Utils.findRequiredViewAsType(source, R.id.tvMove, "field 'tvMove'", TextView.class);
        target.ivMove = Utils.findRequiredViewAsType(source, R.id.ivMove, "field 'ivMove'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnCopy, "field 'btnCopy' and method 'onClick'");
        target.btnCopy = view;
        btnCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tvCopy, "field 'tvCopy'", TextView.class);
        target.ivCopy = Utils.findRequiredViewAsType(source, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
    }

    @Override
    public void unbind() {
        SyncMomentsActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnCancel = null;
        target.RVMembers = null;
        target.btnMove = null;
        target.tvMove = null;
        target.ivMove = null;
        target.btnCopy = null;
        target.tvCopy = null;
        target.ivCopy = null;

        // Detaching the listeners drops the anonymous classes' references to the activity.
        btnMoveView.setOnClickListener(null);
        btnMoveView = null;
        btnCopyView.setOnClickListener(null);
        btnCopyView = null;

        // The base class bindings are released last, after this class's own.
        super.unbind();
    }
}
