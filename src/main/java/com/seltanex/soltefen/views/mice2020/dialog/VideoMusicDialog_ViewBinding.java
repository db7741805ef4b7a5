/*
 * Binds the music dialog's views into fields of a VideoMusicDialog and wires five click handlers,
 * and unbind undoes both. The constructor finds each view in the source tree by id through
 * butterknife's Utils, which throws when a required id is absent or its view has the wrong type,
 * so the layout must hold every id used here. The views that get listeners are also kept in
 * private fields, so unbind can still detach the listeners after it has nulled the dialog's own
 * fields. unbind works once, because it clears target before anything else.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Implements Unbinder so the owner can release every binding made in the constructor with one
 * call.
 */
public class VideoMusicDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled; null after unbind, which is how a second unbind is
   * detected.
   */
  private VideoMusicDialog target;

  /**
   * Keeps the clicked view apart from target.cutBtn so unbind can remove its listener after that
   * field is cleared.
   */
  private View cutBtnClickView;

  private View tab1ClickView;

  private View tab2ClickView;

  private View cutCancelClickView;

  private View cutDoneClickView;

  /**
   * source must contain every id below, or construction stops at the first missing one with an
   * exception.
   */
  public VideoMusicDialog_ViewBinding(final VideoMusicDialog target, View source) {
    this.target = target;

    target.albumRoot = Utils.findRequiredViewAsType(source, R.id.music_dialog_album_root, "field 'albumRoot'", ViewGroup.class);
    target.emptyView = Utils.findRequiredView(source, R.id.video_music_empty, "field 'emptyView'");
    target.rv = Utils.findRequiredViewAsType(source, R.id.video_music_rv, "field 'rv'", RecyclerView.class);
    View view;
    // One lookup serves both the cutBtn field and the cutEditClick handler; castView then checks
    // that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.music_cut_btn, "field 'cutBtn' and method 'cutEditClick'");
    target.cutBtn = Utils.castView(view, R.id.music_cut_btn, "field 'cutBtn'", ImageView.class);
    cutBtnClickView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // and reset, so a quick double tap calls cutEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cutEditClick(p0);
      }
    });
    // The two tab views found here are stored as plain View with no type check.
    target.tab1SD = Utils.findRequiredView(source, R.id.music_tab1_sd, "field 'tab1SD'");
    target.tab2SD = Utils.findRequiredView(source, R.id.music_tab2_sd, "field 'tab2SD'");
    view = Utils.findRequiredView(source, R.id.music_tab1_btn, "field 'tab1' and method 'tab1Click'");
    target.tab1 = Utils.castView(view, R.id.music_tab1_btn, "field 'tab1'", TextView.class);
    tab1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tab1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_tab2_btn, "field 'tab2' and method 'tab2Click'");
    target.tab2 = Utils.castView(view, R.id.music_tab2_btn, "field 'tab2'", TextView.class);
    tab2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tab2Click(p0);
      }
    });
    target.osSB = Utils.findRequiredViewAsType(source, R.id.os_seekbar, "field 'osSB'", SeekBar.class);
    target.soundSB = Utils.findRequiredViewAsType(source, R.id.sound_seekbar, "field 'soundSB'", SeekBar.class);
    target.cutRoot = Utils.findRequiredViewAsType(source, R.id.music_cut_root, "field 'cutRoot'", ViewGroup.class);
    target.cutTitle = Utils.findRequiredViewAsType(source, R.id.music_cut_title, "field 'cutTitle'", TextView.class);
    target.cutTime1 = Utils.findRequiredViewAsType(source, R.id.music_cut_time1, "field 'cutTime1'", TextView.class);
    target.cutTime2 = Utils.findRequiredViewAsType(source, R.id.music_cut_time2, "field 'cutTime2'", TextView.class);
    target.cutRV = Utils.findRequiredViewAsType(source, R.id.music_cut_rv, "field 'cutRV'", RecyclerView.class);
    target.progressRoot = Utils.findRequiredViewAsType(source, R.id.music_cut_process_root, "field 'progressRoot'", ViewGroup.class);
    target.pbRoot = Utils.findRequiredViewAsType(source, R.id.music_cut_pb_root, "field 'pbRoot'", ViewGroup.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.music_cut_pb, "field 'pb'", ProgressBar.class);
    // The cancel and done buttons get only click handlers and no dialog field, so the private
    // fields are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.music_cut_cancel_btn, "method 'cutCancelClick'");
    cutCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cutCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_cut_done_btn, "method 'cutDoneClick'");
    cutDoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cutDoneClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local so the field can be nulled first and a repeated call fails fast.
    VideoMusicDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumRoot = null;
    target.emptyView = null;
    target.rv = null;
    target.cutBtn = null;
    target.tab1SD = null;
    target.tab2SD = null;
    target.tab1 = null;
    target.tab2 = null;
    target.osSB = null;
    target.soundSB = null;
    target.cutRoot = null;
    target.cutTitle = null;
    target.cutTime1 = null;
    target.cutTime2 = null;
    target.cutRV = null;
    target.progressRoot = null;
    target.pbRoot = null;
    target.pb = null;

    // Detaching the listeners stops these views from calling back into the dialog after it has
    // been unbound.
    cutBtnClickView.setOnClickListener(null);
    cutBtnClickView = null;
    tab1ClickView.setOnClickListener(null);
    tab1ClickView = null;
    tab2ClickView.setOnClickListener(null);
    tab2ClickView = null;
    cutCancelClickView.setOnClickListener(null);
    cutCancelClickView = null;
    cutDoneClickView.setOnClickListener(null);
    cutDoneClickView = null;
  }
}
