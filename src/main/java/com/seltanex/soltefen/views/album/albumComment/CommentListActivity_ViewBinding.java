/*
 * Binds views found by id in a source view to fields of a CommentListActivity, and wires two click
 * handlers: the close button calls onClick and the white space area calls clickToDissmiss. The
 * constructor assigns each view straight onto the activity. unbind later nulls those same fields
 * and detaches both listeners, so it may run only once after construction.
 */
package com.seltanex.soltefen.views.album.albumComment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView2;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionRootPanel;

public class CommentListActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private CommentListActivity target;

  /**
   * The two clicked views are kept so unbind can remove their listeners; the white space view has
   * no field on the activity.
   */
  private View closeBtnView;
  private View whiteSpaceView;

  public CommentListActivity_ViewBinding(CommentListActivity target) {
    // With no source given, the window's decor view is the root searched, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    // The base binding runs first, so its fields are bound before this class's.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if the id is absent from source or
    // the view has another type.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.mCmtRoot = Utils.findRequiredViewAsType(source, R.id.cmtRoot, "field 'mCmtRoot'", LinearLayout.class);
    target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView2.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_iv, "field 'emptyIcon'", ImageView.class);
    // The view is found once as a plain View so the same instance serves both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.btn_close, "field 'closeBtn'", ImageView.class);
    closeBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmtBar, "field 'mCmtBar'", BabyBookCmtBar.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.cmts_rv, "field 'mRV'", RecyclerView.class);
    target.chatPanelRoot = Utils.findRequiredViewAsType(source, R.id.chatPanelRoot, "field 'chatPanelRoot'", KPSwitchPanelLinearLayout.class);
    target.keyboardExpressionPanel = Utils.findRequiredViewAsType(source, R.id.expression_panel, "field 'keyboardExpressionPanel'", ChatExpressionRootPanel.class);
    // Only a click handler is bound here: tapping this area dismisses the screen through the
    // activity.
    view = Utils.findRequiredView(source, R.id.white_space, "method 'clickToDissmiss'");
    whiteSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToDissmiss();
      }
    });
  }

  @Override
  public void unbind() {
    CommentListActivity target = this.target;
    // A second unbind throws instead of touching fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.mCmtRoot = null;
    target.mLikesView = null;
    target.titleTv = null;
    target.emptyTv = null;
    target.emptyIcon = null;
    target.closeBtn = null;
    target.mCmtBar = null;
    target.mRV = null;
    target.chatPanelRoot = null;
    target.keyboardExpressionPanel = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the released activity.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    whiteSpaceView.setOnClickListener(null);
    whiteSpaceView = null;

    // Base fields are cleared last, after this class's own.
    super.unbind();
  }
}
