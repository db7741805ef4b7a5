/*
 * Connects EditAddressActivity to its layout. It finds the name, phone and address inputs. For the
 * area field, the delete button and the save button it also installs debounced click listeners
 * that all call the activity's one onClick. The area field and the delete button are stored on the
 * activity and also kept here for unbinding. unbind releases every reference and listener, then
 * the parent's, and throws if it runs twice.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class EditAddressActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private EditAddressActivity target;

    private View prefectureView;
    private View btnDeleteView;
    private View btnSave;

    public EditAddressActivity_ViewBinding(EditAddressActivity target) {
        // Without an explicit root, views are searched from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public EditAddressActivity_ViewBinding(final EditAddressActivity target, View source) {
        super(target, source);

        this.target = target;


        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
        // Found once as a plain View so the same object can get a click listener, then cast to
        // TextView for the field. A missing view or a wrong type throws with the quoted
        // description.
        prefectureView = Utils.findRequiredView(source, R.id.prefecture, "field 'mPrefecture' and method 'onClick'");
        target.mPrefecture = Utils.castView(prefectureView, R.id.prefecture, "field 'mPrefecture'", TextView.class);
        prefectureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
        btnDeleteView = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
        // Kept as a plain View, since the activity only changes its visibility.
        target.mBtnDelete = btnDeleteView;
        btnDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Save has no field on the activity. Only this binding holds it, so it can be unbound.
        btnSave = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        btnSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of touching released views.
        this.target = null;

        target.mName = null;
        target.mPhone = null;
        target.mPrefecture = null;
        target.mAddress = null;
        target.mBtnDelete = null;

        // The listeners are removed so these views no longer reach the activity through their
        // callbacks.
        prefectureView.setOnClickListener(null);
        prefectureView = null;

        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;

        btnSave.setOnClickListener(null);
        btnSave = null;

        // Parent bindings are released after this class's own.
        super.unbind();
    }
}
