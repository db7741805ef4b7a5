/*
 * Connects SelectRelationView's annotated fields and click handler to the views inflated inside
 * it, and undoes that link on unbind. The constructor looks up each id, assigns the label and
 * image fields, and gives the add button and both choice layouts listeners that forward to
 * target.onClick. unbind can run only once: it clears the target's fields and detaches the
 * listeners through the stored view references.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class SelectRelationView_ViewBinding implements Unbinder {
  private SelectRelationView target;

  /**
   * References kept only so unbind can remove the click listeners it attached.
   */
  private View addTvView;
  private View layout1View;
  private View layout2View;

  /**
   * Uses the target view itself as the root searched for child ids.
   */
  public SelectRelationView_ViewBinding(SelectRelationView target) {
    this(target, target);
  }

  public SelectRelationView_ViewBinding(final SelectRelationView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is missing or the view is the
    // wrong type, so the layout must contain all five views.
    target.relation1TV = Utils.findRequiredViewAsType(source, R.id.tv_relationship_1, "field 'relation1TV'", TextView.class);
    target.relation2TV = Utils.findRequiredViewAsType(source, R.id.tv_relationship_2, "field 'relation2TV'", TextView.class);
    target.relation1IV = Utils.findRequiredViewAsType(source, R.id.iv_relationship_1, "field 'relation1IV'", ImageView.class);
    target.relation2IV = Utils.findRequiredViewAsType(source, R.id.iv_relationship_2, "field 'relation2IV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'addTv' and method 'onClick'");
    target.addTv = Utils.castView(view, R.id.tv_add, "field 'addTv'", TextView.class);
    addTvView = view;
    // The debouncing listener suppresses rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_1, "method 'onClick'");
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_2, "method 'onClick'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRelationView target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relation1TV = null;
    target.relation2TV = null;
    target.relation1IV = null;
    target.relation2IV = null;
    target.addTv = null;

    // Detaching the listeners stops the views from calling back into the target after unbinding.
    addTvView.setOnClickListener(null);
    addTvView = null;
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
  }
}
