/*
 * Binding for the tag row. It looks up the content, tag, count and moment views by id, each
 * required to be present and of the named type, and clears them on unbind, after which a second
 * unbind throws.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyTagVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyTagVH target;

  public NotifyTagVH_ViewBinding(NotifyTagVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotifyTagVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.tvContent = null;
    target.tvTag = null;
    target.tvCount = null;
    target.ivMoment = null;

    // Base bindings are released after this class's fields.
    super.unbind();
  }
}
