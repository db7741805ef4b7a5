/*
 * Connects one contact row's views to the holder's fields and routes the invite button's clicks to
 * inviteClick. unbind reverses this, nulling every field and detaching the listener, and may be
 * called only once.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ContactAdapter$ContactHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ContactHolder target;

  private View inviteBtnView;

  @UiThread
  public ContactAdapter$ContactHolder_ViewBinding(final ContactAdapter.ContactHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given type, so a wrong row
    // layout fails when the holder is built.
    target.sortKeyTV = Utils.findRequiredViewAsType(source, R.id.catalog, "field 'sortKeyTV'", TextView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTV'", TextView.class);
    target.numberTV = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberTV'", TextView.class);
    target.divideView = Utils.findRequiredView(source, R.id.v_devide, "field 'divideView'");
    // The invite button is both a field and a click source, so the raw view is also kept to detach
    // its listener later.
    view = Utils.findRequiredView(source, R.id.invite_btn, "field 'inviteBtn' and method 'inviteClick'");
    target.inviteBtn = Utils.castView(view, R.id.invite_btn, "field 'inviteBtn'", TextView.class);
    inviteBtnView = view;
    // Debouncing drops a repeat tap that comes right after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteClick(p0);
      }
    });
    target.tvRegisteredSolteFen = Utils.findRequiredViewAsType(source, R.id.tv_registered, "field 'tvRegisteredSolteFen'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can be cleared after the instance field is nulled.
    ContactAdapter.ContactHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortKeyTV = null;
    target.nameTV = null;
    target.numberTV = null;
    target.divideView = null;
    target.inviteBtn = null;
    target.tvRegisteredSolteFen = null;

    inviteBtnView.setOnClickListener(null);
    inviteBtnView = null;
  }
}
