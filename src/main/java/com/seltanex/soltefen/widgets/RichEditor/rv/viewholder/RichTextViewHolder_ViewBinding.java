/*
 * Looks up the three views a RichTextViewHolder uses and clears them again on unbind. Each lookup
 * throws IllegalStateException if its id is missing from source or the view has the wrong type.
 * unbind may be called only once, and a second call throws.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichTextView;

public class RichTextViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; serves as the already-cleared flag.
   */
  private RichTextViewHolder target;

  public RichTextViewHolder_ViewBinding(RichTextViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.rich_text_root, "field 'mRoot'", FrameLayout.class);
    target.mTextLL = Utils.findRequiredViewAsType(source, R.id.rich_text_LL, "field 'mTextLL'", LinearLayout.class);
    target.richTextView = Utils.findRequiredViewAsType(source, R.id.richTextView, "field 'richTextView'", RichTextView.class);
  }

  @Override
  public void unbind() {
    RichTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTextLL = null;
    target.richTextView = null;
  }
}
