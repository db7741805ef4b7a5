/*
 * Butter Knife view binding for AlbumDiaryActivity. The constructor finds each required view in
 * the source view (the window decor view by default) and assigns it to the activity field. It also
 * attaches debounced click listeners that forward to clickMenuBtn and clickBackBtn. unbind
 * reverses all of this and may run only once.
 */
package com.seltanex.soltefen.views.album.diary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.widgets.DrawerLayout.ViewPagerScroll;

public class AlbumDiaryActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private AlbumDiaryActivity target;

  /**
   * The button views are kept so unbind can detach their listeners. The back button has no
   * activity field, so backBtnView is its only reference.
   */
  private View tagMenuBtnView;
  private View moreMenuBtnView;
  private View backBtnView;

  public AlbumDiaryActivity_ViewBinding(AlbumDiaryActivity target) {
    // Uses the window decor view, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumDiaryActivity_ViewBinding(final AlbumDiaryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name when the id is missing or the view
    // has another type, so layout mismatches show up at bind time.
    target.mAB = Utils.findRequiredViewAsType(source, R.id.album_diary_ab, "field 'mAB'", ViewGroup.class);
    target.mainTitleTV = Utils.findRequiredViewAsType(source, R.id.album_diary_main_title_tv, "field 'mainTitleTV'", TextView.class);
    target.subTitleTV = Utils.findRequiredViewAsType(source, R.id.album_diary_sub_title_tv, "field 'subTitleTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.album_diary_menu_tag_btn, "field 'tagMenuBtn' and method 'clickMenuBtn'");
    target.tagMenuBtn = view;
    tagMenuBtnView = view;
    // The debouncing listener ignores clicks that arrive before it resets, so a fast double tap
    // triggers clickMenuBtn once. Both menu buttons share that method, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_diary_menu_more_btn, "field 'moreMenuBtn' and method 'clickMenuBtn'");
    target.moreMenuBtn = view;
    moreMenuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuBtn(p0);
      }
    });
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.album_social_cmt_bar, "field 'mCmtBar'", BabyBookCmtBar.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.album_diary_vp, "field 'mVP'", ViewPagerScroll.class);
    // The back button is bound only for its click, with no field assignment.
    view = Utils.findRequiredView(source, R.id.album_diary_back_btn, "method 'clickBackBtn'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDiaryActivity target = this.target;
    // target is nulled below, so a second unbind throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAB = null;
    target.mainTitleTV = null;
    target.subTitleTV = null;
    target.tagMenuBtn = null;
    target.moreMenuBtn = null;
    target.mCmtBar = null;
    target.mVP = null;

    // Detaching the listeners drops their references to the activity held by the anonymous
    // classes.
    tagMenuBtnView.setOnClickListener(null);
    tagMenuBtnView = null;
    moreMenuBtnView.setOnClickListener(null);
    moreMenuBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    super.unbind();
  }
}
