/*
 * Finds the WebView for the activity and clears it on unbind, wrapped around the base binding's
 * own work. The one-argument constructor binds against the window's decor view. A second unbind
 * throws, and this field is cleared before the base class unbinds.
 */
package com.seltanex.soltefen.views.mice2020.beautify.music;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class MusicServerActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private MusicServerActivity target;

  public MusicServerActivity_ViewBinding(MusicServerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MusicServerActivity_ViewBinding(MusicServerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.music_server_wv, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    MusicServerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
