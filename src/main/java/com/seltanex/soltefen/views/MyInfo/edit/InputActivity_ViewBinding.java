/*
 * Butter Knife binding for InputActivity. It finds each annotated view by id in the given root,
 * stores it on the activity's fields, and routes clicks on both radio buttons to setCheck. The two
 * radio views are kept here so unbind can detach their listeners; unbind clears everything and may
 * run only once.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class InputActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private InputActivity target;

  private View chMaleView;
  private View chFemaleView;

  public InputActivity_ViewBinding(InputActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InputActivity_ViewBinding(final InputActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mET = Utils.findRequiredViewAsType(source, R.id.input_activity_ET, "field 'mET'", EditText.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'inputLayout'", FrameLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.layout_checked, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.ch_male, "field 'chMale' and method 'setCheck'");
    target.chMale = Utils.castView(view, R.id.ch_male, "field 'chMale'", RadioButton.class);
    chMaleView = view;
    // The debouncing listener drops rapid repeat clicks before they reach setCheck.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCheck(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ch_female, "field 'chFemale' and method 'setCheck'");
    target.chFemale = Utils.castView(view, R.id.ch_female, "field 'chFemale'", RadioButton.class);
    chFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCheck(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mET = null;
    target.inputLayout = null;
    target.radioGroup = null;
    target.chMale = null;
    target.chFemale = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    chMaleView.setOnClickListener(null);
    chMaleView = null;
    chFemaleView.setOnClickListener(null);
    chFemaleView = null;

    super.unbind();
  }
}
