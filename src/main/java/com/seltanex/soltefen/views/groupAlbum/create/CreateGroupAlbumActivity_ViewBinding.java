/*
 * Connects CreateGroupAlbumActivity's annotated fields and its onClick handler to the views in its
 * layout. The constructor first lets the base binding run, then looks up each required view,
 * assigns the activity's fields, and gives every clickable view a debouncing listener that
 * forwards to target.onClick. Each clickable view is also kept in a private field so unbind can
 * detach its listener. unbind clears the activity's fields and all listeners, then calls the base
 * unbind, and throws if called a second time.
 */
package com.seltanex.soltefen.views.groupAlbum.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class CreateGroupAlbumActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Set in the constructor and nulled in unbind; null means the bindings are already cleared.
     */
    private CreateGroupAlbumActivity target;

    private View view2131363676;
    private View view2131362549;
    private View view2131362550;
    private View view2131362551;
    private View view2131362552;
    private View view2131362553;
    private View view2131362554;
    private View view2131362555;
    private View view2131362594;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    public CreateGroupAlbumActivity_ViewBinding(CreateGroupAlbumActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupAlbumActivity_ViewBinding(CreateGroupAlbumActivity target, View source) {
        // The base class binds its own views first, the reverse of the order used in unbind.
        super(target, source);

        this.target = target;

        View view;
        // A required lookup fails with the quoted description if the id is not present in the
        // layout.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.layoutInfo = Utils.findRequiredView(source, R.id.layoutInfo, "field 'layoutInfo'");
        target.layoutCategory = Utils.findRequiredView(source, R.id.layoutCategory, "field 'layoutCategory'");
        // ivAvatar is both a field and a click target, so the same view is cast for the field and
        // kept for unbind.
        view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
        target.ivAvatar = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        view2131363676 = view;
        // The debouncing listener suppresses rapid repeated clicks before forwarding to the
        // activity's single onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
        // btnNext is stored as a plain View, matching its field type, so no cast is needed.
        target.btnNext = view;
        view2131362594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btn1 to btn7 are only click targets with no activity fields, so they are held only here
        // for unbind.
        view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
        view2131362549 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn2, "method 'onClick'");
        view2131362550 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn3, "method 'onClick'");
        view2131362551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn4, "method 'onClick'");
        view2131362552 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn5, "method 'onClick'");
        view2131362553 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn6, "method 'onClick'");
        view2131362554 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn7, "method 'onClick'");
        view2131362555 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CreateGroupAlbumActivity target = this.target;
        // target is cleared before the cleanup, so any later unbind call hits this check and
        // throws.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.layoutInfo = null;
        target.layoutCategory = null;
        target.ivAvatar = null;
        target.etName = null;
        target.btnNext = null;

        // Removing each listener drops the views' references back to this binding and, through it,
        // to the activity.
        view2131363676.setOnClickListener(null);
        view2131363676 = null;
        view2131362594.setOnClickListener(null);
        view2131362594 = null;
        view2131362549.setOnClickListener(null);
        view2131362549 = null;
        view2131362550.setOnClickListener(null);
        view2131362550 = null;
        view2131362551.setOnClickListener(null);
        view2131362551 = null;
        view2131362552.setOnClickListener(null);
        view2131362552 = null;
        view2131362553.setOnClickListener(null);
        view2131362553 = null;
        view2131362554.setOnClickListener(null);
        view2131362554 = null;
        view2131362555.setOnClickListener(null);
        view2131362555 = null;

        // The base bindings are released last, after this class's own fields and listeners.
        super.unbind();
    }
}
