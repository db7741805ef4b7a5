/*
 * Binds FillNicknameActivity's nickname field and its Cancel and Save texts. Both texts route to
 * the same onClick, which switches on the view id. unbind clears the field and both listeners
 * before the parent binding unbinds.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class FillNicknameActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private FillNicknameActivity target;

  private View cancelView;
  private View saveView;

  public FillNicknameActivity_ViewBinding(FillNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FillNicknameActivity_ViewBinding(final FillNicknameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.etNickname, "field 'etNickname'", EditText.class);
    // Both texts use the debounced listener, so a rapid double tap on Save reaches onClick once.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FillNicknameActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickname = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
