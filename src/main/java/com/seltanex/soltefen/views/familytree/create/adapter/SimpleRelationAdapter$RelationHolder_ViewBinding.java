/*
 * Connects a relation row's check mark and label to the holder's fields, and nulls them on unbind,
 * which throws if called a second time.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class SimpleRelationAdapter$RelationHolder_ViewBinding implements Unbinder {
  private SimpleRelationAdapter.RelationHolder target;

  @UiThread
  public SimpleRelationAdapter$RelationHolder_ViewBinding(
      SimpleRelationAdapter.RelationHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks the id or the view has the wrong type.
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'checkIv'", ImageView.class);
    target.relationTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'relationTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleRelationAdapter.RelationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkIv = null;
    target.relationTv = null;
  }
}
