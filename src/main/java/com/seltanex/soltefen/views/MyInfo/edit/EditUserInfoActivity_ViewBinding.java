/*
 * Connects EditUserInfoActivity's six display views and six tappable rows to the layout. The
 * constructor assigns the activity's view fields directly. It then attaches a debounced listener
 * to each row that calls the matching handler with no arguments, and keeps each row so its
 * listener can be removed later. unbind clears the activity's view fields, then removes the row
 * listeners, then lets the parent binding release its own part. A second unbind throws.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class EditUserInfoActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private EditUserInfoActivity target;

  private View avatarView;
  private View nameView;
  private View nicknameView;
  private View sexView;
  private View addressView;
  private View birthdayView;

  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public EditUserInfoActivity_ViewBinding(final EditUserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view is not of the given class; the
    // string names the field in that error.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_icon, "field 'mAvatarIV'", ImageView.class);
    target.nameET = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_nameTV, "field 'nameET'", TextView.class);
    target.nickNameEt = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_nicknameTV, "field 'nickNameEt'", TextView.class);
    target.birthTV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_birthTV, "field 'birthTV'", TextView.class);
    target.mSexTV = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_sexTV, "field 'mSexTV'", TextView.class);
    target.addressET = Utils.findRequiredViewAsType(source, R.id.bigCircle_editmyinfo_addressTV, "field 'addressET'", TextView.class);
    // The clickable rows have ids separate from the value views above. For example,
    // bigCircle_editmyinfo_name opens the name editor, while bigCircle_editmyinfo_nameTV only
    // shows the value.
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_iconRL, "method 'clickAvatar'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_name, "method 'clickName'");
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_nickname, "method 'clickNickname'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNickname();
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
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_address, "method 'clickAddress'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddress();
      }
    });
    // The id spelling brithday must match both the layout and the @OnClick annotation in the
    // activity.
    view = Utils.findRequiredView(source, R.id.bigCircle_editmyinfo_brithday, "method 'changeBirthday'");
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBirthday();
      }
    });
  }

  @Override
  public void unbind() {
    EditUserInfoActivity target = this.target;
    // Copies target to a local before clearing the field, so the activity's view fields can still
    // be nulled after the binding drops its reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer holds the views; any handler that still runs and touches
    // them would see null.
    target.mAvatarIV = null;
    target.nameET = null;
    target.nickNameEt = null;
    target.birthTV = null;
    target.mSexTV = null;
    target.addressET = null;

    // Removing each listener stops taps from reaching the activity after unbind, even while the
    // view tree is still attached.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;

    // Runs last, so the parent binding releases its part only after this class has cleared its
    // own.
    super.unbind();
  }
}
