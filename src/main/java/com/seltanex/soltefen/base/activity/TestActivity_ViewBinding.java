/*
 * Wires TestActivity's views to the activity: it finds five buttons, five progress bars, five text
 * views and four recycler views in a source view. It routes every button click to the activity's
 * clickBtn and fills the activity's pbs, tvs, btns and rvs arrays. The parent binding runs first
 * in the constructor and last in unbind. unbind reverses the work by clearing the arrays and click
 * listeners before handing over to the parent.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TestActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    /**
     * Set only between construction and unbind and null afterwards, which is how unbind detects a
     * second call.
     */
    private TestActivity target;

    /**
     * These five references exist so unbind can remove the click listeners; the same views are
     * also bound a second time as Button entries in the btns array.
     */
    private View btn1View;
    private View btn2View;
    private View btn3View;
    private View btn4View;
    private View btn5View;

    /**
     * Uses the window's decor view as the search root, so every id must be somewhere in the
     * activity's content.
     */
    public TestActivity_ViewBinding(TestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TestActivity_ViewBinding(final TestActivity target, View source) {
        // The parent binds its own views first, against the same source.
        super(target, source);

        this.target = target;

        View view;
        // Throws if btn1 is absent from source; the quoted text is used only in that error
        // message, and the same holds for every lookup below.
        view = Utils.findRequiredView(source, R.id.btn1, "method 'clickBtn'");
        btn1View = view;
        // The debounced listener forwards the clicked view, so clickBtn can tell which of the five
        // buttons fired from that view or its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn2, "method 'clickBtn'");
        btn2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn3, "method 'clickBtn'");
        btn3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn4, "method 'clickBtn'");
        btn4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn5, "method 'clickBtn'");
        btn5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });
        // Arrays are filled in id order, so pbs[0] is pb1 and pbs[4] is pb5; since each lookup is
        // required and throws rather than returning null, the null filtering never shortens them.
        target.pbs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.pb1, "field 'pbs'", ProgressBar.class), Utils.findRequiredViewAsType(source, R.id.pb2, "field 'pbs'", ProgressBar.class), Utils.findRequiredViewAsType(source, R.id.pb3, "field 'pbs'", ProgressBar.class), Utils.findRequiredViewAsType(source, R.id.pb4, "field 'pbs'", ProgressBar.class), Utils.findRequiredViewAsType(source, R.id.pb5, "field 'pbs'", ProgressBar.class));
        target.tvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tvs'", TextView.class));
        target.btns = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btns'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btns'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btns'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn4, "field 'btns'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn5, "field 'btns'", Button.class));
        // Only four recycler views exist, so rvs has length 4 while the other arrays have 5; code
        // indexing rvs by button position must stay at index 3 or below.
        target.rvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.rv1, "field 'rvs'", RecyclerView.class), Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rvs'", RecyclerView.class), Utils.findRequiredViewAsType(source, R.id.rv3, "field 'rvs'", RecyclerView.class), Utils.findRequiredViewAsType(source, R.id.rv4, "field 'rvs'", RecyclerView.class));
    }

    @Override
    public void unbind() {
        TestActivity target = this.target;
        // A second unbind fails loudly instead of dereferencing the already-cleared view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pbs = null;
        target.tvs = null;
        target.btns = null;
        target.rvs = null;

        // Listeners are detached so the views stop holding the activity through the anonymous
        // classes that capture target.
        btn1View.setOnClickListener(null);
        btn1View = null;
        btn2View.setOnClickListener(null);
        btn2View = null;
        btn3View.setOnClickListener(null);
        btn3View = null;
        btn4View.setOnClickListener(null);
        btn4View = null;
        btn5View.setOnClickListener(null);
        btn5View = null;

        // Parent cleanup runs last, mirroring the constructor's order.
        super.unbind();
    }
}
