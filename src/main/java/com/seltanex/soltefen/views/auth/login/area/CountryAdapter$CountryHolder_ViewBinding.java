/*
 * Assigns the three TextViews of a CountryAdapter.CountryHolder by looking up their ids in the row
 * view, and unbind clears them again.
 */
package com.seltanex.soltefen.views.auth.login.area;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CountryAdapter$CountryHolder_ViewBinding implements Unbinder {
  private CountryAdapter.CountryHolder target;

  public CountryAdapter$CountryHolder_ViewBinding(CountryAdapter.CountryHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType puts the quoted field description in its error when the id is missing
    // or the view has another type.
    target.sortKeyTV = Utils.findRequiredViewAsType(source, R.id.country_catalog, "field 'sortKeyTV'", TextView.class);
    target.countryNameTV = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryNameTV'", TextView.class);
    target.countryCodeTV = Utils.findRequiredViewAsType(source, R.id.country_number, "field 'countryCodeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    CountryAdapter.CountryHolder target = this.target;
    // unbind can succeed only once: it nulls target before clearing the fields, so a second call
    // finds null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortKeyTV = null;
    target.countryNameTV = null;
    target.countryCodeTV = null;
  }
}
