/*
 * Binds the views of the member-creation screen into fields of a CreateMemberActivity and sends
 * clicks on twelve of those views to its single onClick method. The constructor looks up each view
 * by resource id under a root view, stores it on the activity, and for clickable ones installs a
 * debouncing listener and keeps the view in a private field. unbind reverses this: it nulls every
 * activity field, detaches every listener, then lets the base binding clear its own part.
 * Construction must come first, and unbind may run only once per instance.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.LayoutGetGender;
import com.seltanex.soltefen.widgets.LayoutGetRelationship;

public class CreateMemberActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * The activity being bound; it is set to null by unbind, so a null value means the bindings were
   * already cleared.
   */
  private CreateMemberActivity target;

  /**
   * Each of these View fields holds one view that got a click listener, so that unbind can detach
   * exactly those listeners later.
   */
  private View view204d;

  private View view21af;

  private View view21ad;

  private View view21ae;

  private View view0372;

  private View view050d;

  private View view0460;

  private View view027a;

  private View view2166;

  private View view2168;

  private View view2167;

  private View view2169;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * or every required lookup fails.
   */
  public CreateMemberActivity_ViewBinding(CreateMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateMemberActivity_ViewBinding(final CreateMemberActivity target, View source) {
    // The base binding runs first and binds its own views under the same source before this class
    // binds the screen-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is absent from the layout or the view is not of the given
    // type; the quoted text names the field in that error.
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_baby_for_register_back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = view;
    view204d = view;
    // Every listener forwards to the same onClick, so the activity must tell the buttons apart by
    // the view it receives; the debouncing base drops a click that comes right after an earlier
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_baby_for_register_invite_btn, "field 'mInviteBtn' and method 'onClick'");
    target.mInviteBtn = view;
    view21af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fakeTitleTv = Utils.findRequiredViewAsType(source, R.id.fake_title_tv, "field 'fakeTitleTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'titleTv'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender' and method 'onClick'");
    // The view is looked up once and kept twice: the cast copy fills the typed field, and the raw
    // copy keeps the listener reference for unbind.
    target.layoutGetGender = Utils.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'", LayoutGetGender.class);
    view21ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGetRelationship, "field 'layoutGetRelationship' and method 'onClick'");
    target.layoutGetRelationship = Utils.castView(view, R.id.layoutGetRelationship, "field 'layoutGetRelationship'", LayoutGetRelationship.class);
    view21ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gendarLayout = Utils.findRequiredViewAsType(source, R.id.gender_layout, "field 'gendarLayout'", ViewGroup.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ViewGroup.class);
    target.simpleInfoLayout = Utils.findRequiredViewAsType(source, R.id.simple_info_layout, "field 'simpleInfoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'tvCreate' and method 'onClick'");
    target.tvCreate = Utils.castView(view, R.id.btn_create, "field 'tvCreate'", TextView.class);
    view0372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addMemberLayout = Utils.findRequiredViewAsType(source, R.id.add_member_layout, "field 'addMemberLayout'", ViewGroup.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_avatar_done, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.btn_avatar_done, "field 'mDoneBtn'", TextView.class);
    view050d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    view0460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addAvatarTitleTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_title_tv, "field 'addAvatarTitleTv'", TextView.class);
    target.addAvatarTipsTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_tips_tv, "field 'addAvatarTipsTv'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootView'", ViewGroup.class);
    target.fakeLayout = Utils.findRequiredViewAsType(source, R.id.fake_layout, "field 'fakeLayout'", ViewGroup.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.layoutAnother = Utils.findRequiredView(source, R.id.layoutAnother, "field 'layoutAnother'");
    target.RVBaby = Utils.findRequiredViewAsType(source, R.id.RVBaby, "field 'RVBaby'", RecyclerView.class);
    // From here on the views only get click handling and no activity field, so the private View
    // field is their only stored reference.
    view = Utils.findRequiredView(source, R.id.txtNameBtn, "method 'onClick'");
    view027a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    view2166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAnotherAddBaby, "method 'onClick'");
    view2168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAnotherAddPet, "method 'onClick'");
    view2167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAnotherSkip, "method 'onClick'");
    view2169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the remaining steps still
    // reach the activity.
    CreateMemberActivity target = this.target;
    // A second call to unbind fails here instead of nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer holds references to the views, and any later access to
    // these fields gets null.
    target.tvBirthday = null;
    target.mBackBtn = null;
    target.mInviteBtn = null;
    target.fakeTitleTv = null;
    target.titleTv = null;
    target.txtName = null;
    target.layoutGetGender = null;
    target.layoutGetRelationship = null;
    target.gendarLayout = null;
    target.parentLayout = null;
    target.simpleInfoLayout = null;
    target.tvCreate = null;
    target.addMemberLayout = null;
    target.avatarLayout = null;
    target.mDoneBtn = null;
    target.avatarIv = null;
    target.addAvatarTitleTv = null;
    target.addAvatarTipsTv = null;
    target.rootView = null;
    target.fakeLayout = null;
    target.layoutAnother = null;
    target.RVBaby = null;

    // The listeners are detached because each anonymous listener captures the activity; clearing
    // them stops the views from keeping it reachable.
    view204d.setOnClickListener(null);
    view204d = null;
    view21af.setOnClickListener(null);
    view21af = null;
    view21ad.setOnClickListener(null);
    view21ad = null;
    view21ae.setOnClickListener(null);
    view21ae = null;
    view0372.setOnClickListener(null);
    view0372 = null;
    view050d.setOnClickListener(null);
    view050d = null;
    view0460.setOnClickListener(null);
    view0460 = null;
    view027a.setOnClickListener(null);
    view027a = null;
    view2166.setOnClickListener(null);
    view2166 = null;
    view2168.setOnClickListener(null);
    view2168 = null;
    view2167.setOnClickListener(null);
    view2167 = null;
    view2169.setOnClickListener(null);
    view2169 = null;

    // The base binding is cleared last, the reverse of the constructor, which bound it first.
    super.unbind();
  }
}
