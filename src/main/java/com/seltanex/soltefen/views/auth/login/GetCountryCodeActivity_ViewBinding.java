/*
 * Butter Knife binding for GetCountryCodeActivity. The constructor looks up five views under the
 * given root, by default the window's decor view, and assigns them to the activity's fields.
 * Utils.findRequiredViewAsType raises an exception when a view is missing or has the wrong type.
 * unbind nulls those fields and the target, so a second call throws IllegalStateException, and it
 * calls the parent unbind last.
 */
package com.seltanex.soltefen.views.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.views.auth.login.area.SideBar;

public class GetCountryCodeActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private GetCountryCodeActivity target;

  public GetCountryCodeActivity_ViewBinding(GetCountryCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GetCountryCodeActivity_ViewBinding(GetCountryCodeActivity target, View source) {
    // The parent binding runs first, before this class binds its own fields.
    super(target, source);

    this.target = target;

    target.searchET = Utils.findRequiredViewAsType(source, R.id.country_et_search, "field 'searchET'", EditText.class);
    target.countryRV = Utils.findRequiredViewAsType(source, R.id.country_rv, "field 'countryRV'", RecyclerView.class);
    target.clearIV = Utils.findRequiredViewAsType(source, R.id.country_iv_cleartext, "field 'clearIV'", ImageView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.country_sidebar, "field 'sideBar'", SideBar.class);
    target.floatTV = Utils.findRequiredViewAsType(source, R.id.country_dialog, "field 'floatTV'", TextView.class);
  }

  @Override
  public void unbind() {
    GetCountryCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.searchET = null;
    target.countryRV = null;
    target.clearIV = null;
    target.sideBar = null;
    target.floatTV = null;

    super.unbind();
  }
}
