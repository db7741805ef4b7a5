/*
 * Binds ExpressionActivity to its layout: the constructor looks up the six annotated views under
 * the given root and stores them in the activity's fields. It also gives the three close views
 * debounced click listeners that route to the activity's onClick. The parent binding runs first in
 * the constructor and last in unbind. unbind clears everything this class set, and it may run only
 * once.
 */
package com.seltanex.soltefen.views.im.expression;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class ExpressionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private ExpressionActivity target;

  /**
   * Each close view is kept so unbind can remove its listener.
   */
  private View viewTopSpaceClose;

  private View viewLayoutClose;

  private View viewImgClose;

  public ExpressionActivity_ViewBinding(ExpressionActivity target) {
    // Uses the window's decor view as the root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  public ExpressionActivity_ViewBinding(final ExpressionActivity target, View source) {
    // Binds the parent class's views before this class's own.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The text
    // names the field in that error.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.expression_group_recycler_view, "field 'groupRecyclerView'", RecyclerView.class);
    target.contentRecyclerView = Utils.findRequiredViewAsType(source, R.id.expression_recycler_view, "field 'contentRecyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", TwinklingRefreshLayout.class);
    target.cardViewExpressionDetail = Utils.findRequiredViewAsType(source, R.id.layout_expression_detail, "field 'cardViewExpressionDetail'", CardView.class);
    target.imgExpressionDetail = Utils.findRequiredViewAsType(source, R.id.img_expression_detail, "field 'imgExpressionDetail'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.top_space_close, "method 'onClick'");
    viewTopSpaceClose = view;
    // The debouncing listener drops repeat clicks that arrive too soon after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_close, "method 'onClick'");
    viewLayoutClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    viewImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExpressionActivity target = this.target;
    // target is cleared below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so they no longer point at views from the old layout.
    target.layoutContent = null;
    target.groupRecyclerView = null;
    target.contentRecyclerView = null;
    target.swipeRefresh = null;
    target.cardViewExpressionDetail = null;
    target.imgExpressionDetail = null;

    viewTopSpaceClose.setOnClickListener(null);
    viewTopSpaceClose = null;
    viewLayoutClose.setOnClickListener(null);
    viewLayoutClose = null;
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;

    // The parent is unbound last, mirroring the constructor's order.
    super.unbind();
  }
}
