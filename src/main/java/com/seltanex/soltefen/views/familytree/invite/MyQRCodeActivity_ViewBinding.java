/*
 * Binds MyQRCodeActivity's six view fields, searching from the window's decor view, on top of the
 * toolbar bindings set up by the parent binding class. unbind clears them again. The parent is
 * constructed first and unbound last, so its bindings are still in place while this class clears
 * its own fields.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class MyQRCodeActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private MyQRCodeActivity target;

  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    // The decor view is the search root, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target, View source) {
    super(target, source);

    // Kept in this class's own field so that unbind here can detect a repeat call on its own.
    this.target = target;

    target.qrcodeIv = Utils.findRequiredViewAsType(source, R.id.member_qrcode_iv, "field 'qrcodeIv'", ImageView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.member_avatar_iv, "field 'avatarIv'", ImageView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.member_age_tv, "field 'ageTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.member_name_tv, "field 'nameTv'", TextView.class);
    target.qrcodeIdTv = Utils.findRequiredViewAsType(source, R.id.member_qrcode_id_tv, "field 'qrcodeIdTv'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.qrcode_layout, "field 'rootLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrcodeIv = null;
    target.avatarIv = null;
    target.ageTv = null;
    target.nameTv = null;
    target.qrcodeIdTv = null;
    target.rootLayout = null;

    // The parent's bindings are released only after this class's fields are cleared.
    super.unbind();
  }
}
