/*
 * Connects MemberPendingPageActivity to its layout. The constructor finds the four text and image
 * fields by id and hooks the resend and cancel buttons to the activity's onClick through
 * debouncing listeners. unbind undoes this: it clears the fields, detaches both listeners and then
 * lets the superclass clean up its own part. Each lookup is required, so binding fails at once if
 * the layout lacks one of these ids.
 */
package com.seltanex.soltefen.views.familytree.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class MemberPendingPageActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private MemberPendingPageActivity target;

  private View view2131365097;

  private View view2131362720;

  public MemberPendingPageActivity_ViewBinding(MemberPendingPageActivity target) {
    // The one-argument form binds against the window's decor view, so the content layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MemberPendingPageActivity_ViewBinding(final MemberPendingPageActivity target,
      View source) {
    // Superclass binding runs first, before any of this class's fields are filled.
    super(target, source);

    this.target = target;

    View view;
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resend_btn, "method 'onClick'");
    // The button is kept in a field only so unbind can remove its listener later.
    view2131365097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    view2131362720 = view;
    // The cancel button shares onClick with resend; the activity tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberPendingPageActivity target = this.target;
    // target is set to null on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTv = null;
    target.avatarIv = null;
    target.nameTv = null;
    target.phoneTv = null;

    // Listeners are detached before the references are dropped, so the buttons no longer point
    // back at the activity.
    view2131365097.setOnClickListener(null);
    view2131365097 = null;
    view2131362720.setOnClickListener(null);
    view2131362720 = null;

    // The superclass is cleaned up last, after this class's own fields and listeners.
    super.unbind();
  }
}
