/*
 * Connects the views of a DiaryActivity layout to its fields and sends clicks from eight of those
 * views to target.onClick. The constructor first lets the base binding do its part. It then looks
 * up each view by id under source, checks its type and stores it in the activity. For each
 * clickable view, it also keeps the view in a private field so unbind can later remove its
 * listener. unbind clears the activity fields, then the listeners, then the base binding. Calling
 * unbind a second time throws.
 */
package com.seltanex.soltefen.views.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.PressImageView;
import com.seltanex.soltefen.widgets.PressTextView;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;

public class DiaryActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private DiaryActivity target;

  /**
   * Each *ListenerView field holds the view that got a listener, so unbind can detach it without
   * relying on the activity's field, which is cleared first.
   */
  private View backBtnListenerView;

  private View editBtnListenerView;

  private View moreBtnListenerView;

  private View videoBtnListenerView;

  private View audioBtnListenerView;

  private View photoBtnListenerView;

  private View doneBtnListenerView;

  private View backIvListenerView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public DiaryActivity_ViewBinding(DiaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiaryActivity_ViewBinding(final DiaryActivity target, View source) {
    // The base binding resolves the BaseActivityV2 views before this class touches the diary ones.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the quoted text names the field
    // and method in that error message.
    view = Utils.findRequiredView(source, R.id.diary_activity_backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.diary_activity_backBtn, "field 'backBtn'", PressTextView.class);
    backBtnListenerView = view;
    // All eight listeners call the same target.onClick, which must tell the views apart by the
    // view it receives. DebouncingOnClickListener drops a click that arrives before the previous
    // one has been re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the type
    // check in one call.
    target.babyAvatarIV = Utils.findRequiredViewAsType(source, R.id.diary_activity_avatarIV, "field 'babyAvatarIV'", ImageView.class);
    target.mRichEV = Utils.findRequiredViewAsType(source, R.id.diary_activity_richEV, "field 'mRichEV'", RichEditorView.class);
    view = Utils.findRequiredView(source, R.id.diary_activity_editBtn, "field 'mEditBtn' and method 'onClick'");
    target.mEditBtn = Utils.castView(view, R.id.diary_activity_editBtn, "field 'mEditBtn'", PressImageView.class);
    editBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_moreBtn, "field 'mMoreBtn' and method 'onClick'");
    target.mMoreBtn = Utils.castView(view, R.id.diary_activity_moreBtn, "field 'mMoreBtn'", PressImageView.class);
    moreBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_videoBtn, "field 'mVideoBtn' and method 'onClick'");
    target.mVideoBtn = Utils.castView(view, R.id.diary_activity_videoBtn, "field 'mVideoBtn'", ImageView.class);
    videoBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_audioBtn, "field 'mAudioBtn' and method 'onClick'");
    target.mAudioBtn = Utils.castView(view, R.id.diary_activity_audioBtn, "field 'mAudioBtn'", ImageView.class);
    audioBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_photoBtn, "field 'mPhotoBtn' and method 'onClick'");
    target.mPhotoBtn = Utils.castView(view, R.id.diary_activity_photoBtn, "field 'mPhotoBtn'", ImageView.class);
    photoBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_doneBtn, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.diary_activity_doneBtn, "field 'mDoneBtn'", TextView.class);
    doneBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.media_layout, "field 'mediaLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.diary_activity_root, "field 'rootLayout'", RelativeLayout.class);
    // backIv is a second back control, separate from backBtn, and it is routed to the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.diary_activity_backBtn_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.diary_activity_backBtn_iv, "field 'backIv'", ImageView.class);
    backIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy before nulling this.target, so the fields can still be cleared. The null
    // check turns a second unbind into an IllegalStateException.
    DiaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.babyAvatarIV = null;
    target.mRichEV = null;
    target.mEditBtn = null;
    target.mMoreBtn = null;
    target.mVideoBtn = null;
    target.mAudioBtn = null;
    target.mPhotoBtn = null;
    target.mDoneBtn = null;
    target.mediaLayout = null;
    target.rootLayout = null;
    target.backIv = null;

    // Removing each listener drops the views' references to the anonymous listeners, which capture
    // the activity.
    backBtnListenerView.setOnClickListener(null);
    backBtnListenerView = null;
    editBtnListenerView.setOnClickListener(null);
    editBtnListenerView = null;
    moreBtnListenerView.setOnClickListener(null);
    moreBtnListenerView = null;
    videoBtnListenerView.setOnClickListener(null);
    videoBtnListenerView = null;
    audioBtnListenerView.setOnClickListener(null);
    audioBtnListenerView = null;
    photoBtnListenerView.setOnClickListener(null);
    photoBtnListenerView = null;
    doneBtnListenerView.setOnClickListener(null);
    doneBtnListenerView = null;
    backIvListenerView.setOnClickListener(null);
    backIvListenerView = null;

    // The base bindings are cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
