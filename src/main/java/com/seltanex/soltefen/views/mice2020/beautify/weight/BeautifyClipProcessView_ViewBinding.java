/*
 * Links a BeautifyClipProcessView's layout children to its eleven view fields. Every lookup is
 * required: if a view is missing, or a typed lookup finds the wrong class, construction throws
 * instead of leaving the field null. No click handlers are attached here. unbind nulls the same
 * eleven fields and can run only once per binding.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.mice2020.camera.VideoDurationBar;

public class BeautifyClipProcessView_ViewBinding implements Unbinder {
  private BeautifyClipProcessView target;

  public BeautifyClipProcessView_ViewBinding(BeautifyClipProcessView target) {
    // With a single argument, the process view is both the target and the root searched for
    // children.
    this(target, target);
  }

  public BeautifyClipProcessView_ViewBinding(BeautifyClipProcessView target, View source) {
    this.target = target;

    // The duration bar and the total progress bar views are bound first: the root, the list and
    // the drag handle.
    target.vdBar = Utils.findRequiredViewAsType(source, R.id.beautify_clip_process_vdb, "field 'vdBar'", VideoDurationBar.class);
    target.totalProgressRoot = Utils.findRequiredViewAsType(source, R.id.beautify_clip_total_bar_root, "field 'totalProgressRoot'", ViewGroup.class);
    target.totalProcessRV = Utils.findRequiredViewAsType(source, R.id.beautify_clip_total_process_bar_rv, "field 'totalProcessRV'", RecyclerView.class);
    target.totalDragBar = Utils.findRequiredView(source, R.id.beautify_clip_total_process_drag_bar, "field 'totalDragBar'");
    // These are the single-clip cut bar views: the root, the cut view and the drag handle.
    target.mCutRoot = Utils.findRequiredViewAsType(source, R.id.beautify_clip_bottom_bar4Clip, "field 'mCutRoot'", ViewGroup.class);
    target.cutView = Utils.findRequiredViewAsType(source, R.id.beautify_clip_single_process_bar, "field 'cutView'", BeautifyClipCutView.class);
    target.singleDragBar = Utils.findRequiredView(source, R.id.beautify_clip_single_process_drag_bar, "field 'singleDragBar'");
    // These are the transition bar views: the root, the list and the progress view, followed by
    // the bottom navigation bar.
    target.mTransRoot = Utils.findRequiredViewAsType(source, R.id.beautify_clip_bottom_bar4Trans, "field 'mTransRoot'", ViewGroup.class);
    target.mTransRV = Utils.findRequiredViewAsType(source, R.id.beautify_clip_bottom_trans_rv, "field 'mTransRV'", RecyclerView.class);
    target.mTransPB = Utils.findRequiredView(source, R.id.trans_pb, "field 'mTransPB'");
    target.bottomNavBar = Utils.findRequiredView(source, R.id.beautify_clip_bottom_nav_bar, "field 'bottomNavBar'");
  }

  @Override
  public void unbind() {
    BeautifyClipProcessView target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is cleared here, so the process view does not keep these
    // views after unbind.
    target.vdBar = null;
    target.totalProgressRoot = null;
    target.totalProcessRV = null;
    target.totalDragBar = null;
    target.mCutRoot = null;
    target.cutView = null;
    target.singleDragBar = null;
    target.mTransRoot = null;
    target.mTransRV = null;
    target.mTransPB = null;
    target.bottomNavBar = null;
  }
}
