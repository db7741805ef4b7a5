/*
 * Binds BeautifyStickerProcessView: it looks up required views by ID, fills the target's three
 * view fields, and routes the cancel, delete and save buttons to the target's click methods. It
 * keeps the button views so unbind can detach their listeners. unbind clears both the fields and
 * the listeners, and it works only once.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.mice2020.camera.VideoDurationBar;

public class BeautifyStickerProcessView_ViewBinding implements Unbinder {
  private BeautifyStickerProcessView target;

  private View cancelBtn;

  private View deleteBtn;

  private View saveBtn;

  public BeautifyStickerProcessView_ViewBinding(BeautifyStickerProcessView target) {
    // The single-argument form uses the view itself as the search root, as ButterKnife.bind(this)
    // does in init.
    this(target, target);
  }

  public BeautifyStickerProcessView_ViewBinding(final BeautifyStickerProcessView target,
      View source) {
    this.target = target;

    View view;
    // A missing ID or a wrong view type throws, and the quoted text names the field in that error.
    target.vdb = Utils.findRequiredViewAsType(source, R.id.sticker_process_vdb, "field 'vdb'", VideoDurationBar.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.sticker_process_bccv, "field 'previewView'", BeautifyClipCutView.class);
    target.dragBar = Utils.findRequiredView(source, R.id.sticker_process_drag_bar, "field 'dragBar'");
    view = Utils.findRequiredView(source, R.id.sticker_process_cancel_btn, "method 'clickCancel'");
    cancelBtn = view;
    // Debouncing drops rapid repeat clicks, so a double tap calls clickCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_process_delete_btn, "method 'clickDelete'");
    deleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDelete(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_process_save_btn, "method 'clickSave'");
    saveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSave(v);
      }
    });
  }

  @Override
  public void unbind() {
    BeautifyStickerProcessView target = this.target;
    // Nulling target after the check makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vdb = null;
    target.previewView = null;
    target.dragBar = null;

    // Removing the listeners stops the buttons from holding a reference to the target.
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    deleteBtn.setOnClickListener(null);
    deleteBtn = null;
    saveBtn.setOnClickListener(null);
    saveBtn = null;
  }
}
