/*
 * Binds the member edit screen's views to a MemberEditActivity with ButterKnife. The constructor
 * looks up five display views and stores them in the activity's fields, then puts debounced click
 * listeners on five row views that forward to the activity's click handlers. unbind undoes this by
 * nulling the activity fields and detaching the listeners, and it throws if the same binding is
 * unbound twice.
 */
package com.seltanex.soltefen.views.familytree.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class MemberEditActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; it is null after unbind, and that is how a
   * second unbind is detected.
   */
  private MemberEditActivity target;

  /**
   * Row views are kept only so unbind can remove the click listeners set on them.
   */
  private View nameView;
  private View iconView;
  private View birthdayView;
  private View relationView;
  private View sexView;

  public MemberEditActivity_ViewBinding(MemberEditActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must be set
    // before this constructor runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MemberEditActivity_ViewBinding(final MemberEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_icon, "field 'mAvatarIV'", ImageView.class);
    target.mNameET = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_nameTV, "field 'mNameET'", TextView.class);
    target.mBirthdayTV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_birthTV, "field 'mBirthdayTV'", TextView.class);
    target.mSexTV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_sexTV, "field 'mSexTV'", TextView.class);
    target.mRelationshipTV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_relationTV, "field 'mRelationshipTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_name, "method 'clickName'");
    nameView = view;
    // With a debounced listener, a rapid second click is dropped instead of calling clickName
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_iconRL, "method 'addAvatar'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_brithday, "method 'changeBirthday'");
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_relation, "method 'clickRelation'");
    relationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRelation();
      }
    });
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_sex, "method 'clickSex'");
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSex();
      }
    });
  }

  @Override
  public void unbind() {
    MemberEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call hits the exception above.
    this.target = null;

    target.mAvatarIV = null;
    target.mNameET = null;
    target.mBirthdayTV = null;
    target.mSexTV = null;
    target.mRelationshipTV = null;

    nameView.setOnClickListener(null);
    nameView = null;
    iconView.setOnClickListener(null);
    iconView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    relationView.setOnClickListener(null);
    relationView = null;
    sexView.setOnClickListener(null);
    sexView = null;

    // The parent class releases its bindings last, after this class has released its own views.
    super.unbind();
  }
}
