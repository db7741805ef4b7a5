/*
 * Connects the layout's views to CreateGroupAlbumOldActivity. The constructor looks up each
 * required view and stores it in the activity's matching field. It also attaches a debouncing
 * click listener that forwards to the activity's onClick, for the avatar, Next and seven category
 * buttons. Every clicked view is kept in its own field so unbind can later detach its listener.
 * unbind clears the activity fields and listeners in one pass and may run only once.
 */
package com.seltanex.soltefen.views.groupAlbum.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class CreateGroupAlbumOldActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private CreateGroupAlbumOldActivity target;

  /**
   * Kept only so unbind can remove the click listener. btn1View to btn7View have no activity field
   * of their own.
   */
  private View ivAvatarView;
  private View btnNextView;
  private View btn1View;
  private View btn2View;
  private View btn3View;
  private View btn4View;
  private View btn5View;
  private View btn6View;
  private View btn7View;

  public CreateGroupAlbumOldActivity_ViewBinding(CreateGroupAlbumOldActivity target) {
    // Binds against the window's decor view, so views anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public CreateGroupAlbumOldActivity_ViewBinding(final CreateGroupAlbumOldActivity target,
      View source) {
    // The base class bindings are set up first.
    super(target, source);

    this.target = target;

    // findRequiredView fails with an exception quoting the description string if the id is missing
    // from the layout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutInfo = Utils.findRequiredView(source, R.id.layoutInfo, "field 'layoutInfo'");
    target.layoutCategory = Utils.findRequiredView(source, R.id.layoutCategory, "field 'layoutCategory'");
    View view;
    // The avatar uses an id from a different R class. The same view is both bound to a field and
    // wired for clicks, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    ivAvatarView = view;
    // The debouncing listener ignores further clicks until shortly after one has been handled,
    // which limits repeated onClick calls such as quick double taps on Next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = view;
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn1 to btn7 only get listeners; the activity tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "method 'onClick'");
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "method 'onClick'");
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "method 'onClick'");
    btn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn5, "method 'onClick'");
    btn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn6, "method 'onClick'");
    btn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn7, "method 'onClick'");
    btn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateGroupAlbumOldActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work so the check above catches any later call.
    this.target = null;

    target.tvTitle = null;
    target.layoutInfo = null;
    target.layoutCategory = null;
    target.ivAvatar = null;
    target.etName = null;
    target.btnNext = null;

    // Listeners are detached so the views no longer reach the activity through them.
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    btn4View.setOnClickListener(null);
    btn4View = null;
    btn5View.setOnClickListener(null);
    btn5View = null;
    btn6View.setOnClickListener(null);
    btn6View = null;
    btn7View.setOnClickListener(null);
    btn7View = null;

    // Base bindings are released last, the reverse of the constructor order.
    super.unbind();
  }
}
