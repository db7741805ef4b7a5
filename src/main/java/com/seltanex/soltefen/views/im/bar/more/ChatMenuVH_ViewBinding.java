/*
 * Looks up ChatMenuVH's three views by id in the source view, casting the icon and label to their
 * types, and clears all three on unbind. Each findRequired call fails, naming the field, if its id
 * is absent from the layout.
 */
package com.seltanex.soltefen.views.im.bar.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMenuVH_ViewBinding implements Unbinder {
  private ChatMenuVH target;

  @UiThread
  public ChatMenuVH_ViewBinding(ChatMenuVH target, View source) {
    this.target = target;

    target.dividerLeft = Utils.findRequiredView(source, R.id.divider_left, "field 'dividerLeft'");
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    target.tvMenuLabel = Utils.findRequiredViewAsType(source, R.id.tv_menu_label, "field 'tvMenuLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMenuVH target = this.target;
    // target is nulled below, so a second unbind always throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerLeft = null;
    target.imgMenu = null;
    target.tvMenuLabel = null;
  }
}
