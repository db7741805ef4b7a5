/*
 * Butter Knife binding for FeedbackFragment. Given the fragment's root view, it looks up each
 * annotated view by id, stores it on the fragment, and routes clicks on the send button and the
 * recovery link to onClick. The two clickable views are kept here so unbind can detach their
 * listeners. Unbind clears the fragment's fields and listeners and may run only once.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class FeedbackFragment_ViewBinding extends FragmentBase_ViewBinding {
  private FeedbackFragment target;

  private View btnSendView;
  private View dataNotFoundView;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing from the layout or the view has
    // another type.
    target.txtTopTips = Utils.findRequiredViewAsType(source, R.id.feedback_tips_TV, "field 'txtTopTips'", TextView.class);
    target.txtFeedbackContent = Utils.findRequiredViewAsType(source, R.id.txtFeedbackContent, "field 'txtFeedbackContent'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tvTipsFeedBack = Utils.findRequiredViewAsType(source, R.id.tvTipsFeedBack, "field 'tvTipsFeedBack'", TextView.class);
    target.txtFeedbackEmail = Utils.findRequiredViewAsType(source, R.id.txtFeedbackEmail, "field 'txtFeedbackEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", TextView.class);
    btnSendView = view;
    // Debounced, so rapid repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dataNotFound_feedback, "field 'dataNotFoundBtn' and method 'onClick'");
    target.dataNotFoundBtn = Utils.castView(view, R.id.dataNotFound_feedback, "field 'dataNotFoundBtn'", TextView.class);
    dataNotFoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, so any view type in the layout fits.
    target.mAddPicHint = Utils.findRequiredView(source, R.id.add_pic_hint, "field 'mAddPicHint'");
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTopTips = null;
    target.txtFeedbackContent = null;
    target.mRecyclerView = null;
    target.tvTipsFeedBack = null;
    target.txtFeedbackEmail = null;
    target.btnSend = null;
    target.dataNotFoundBtn = null;
    target.mAddPicHint = null;

    // Detaching the listeners drops the references they hold to the fragment.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    dataNotFoundView.setOnClickListener(null);
    dataNotFoundView = null;

    // Parent bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
