/*
 * ButterKnife view binding for VoicePlayerView: the constructor looks up each required view by id
 * in the source view, casts it and stores it in the target's fields, and sends clicks on the
 * control button to target.onClick through a debouncing listener. The one-argument constructor
 * uses the target itself as the source. unbind clears those fields and the click listener, and a
 * second call throws IllegalStateException because the target has already been cleared.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VoicePlayerView_ViewBinding implements Unbinder {
    private VoicePlayerView target;

    /**
     * Kept so that unbind can remove the click listener it added.
     */
    private View btnControlView;

    public VoicePlayerView_ViewBinding(VoicePlayerView target) {
        this(target, target);
    }

    public VoicePlayerView_ViewBinding(final VoicePlayerView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing; the description names the field and
        // method for that error.
        view = Utils.findRequiredView(source, R.id.btnControl, "field 'btnControl' and method 'onClick'");
        target.btnControl = Utils.castView(view, R.id.btnControl, "field 'btnControl'", ImageView.class);
        btnControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.voice_loading, "field 'mProgressBar'", ProgressBar.class);
        target.pgbProgress = Utils.findRequiredViewAsType(source, R.id.pgbProgress, "field 'pgbProgress'", AppCompatSeekBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tvTotalDuration'", TextView.class);
        target.contentTV = Utils.findRequiredViewAsType(source, R.id.rich_vpv_content, "field 'contentTV'", TextView.class);
    }

    @Override
    public void unbind() {
        VoicePlayerView target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnControl = null;
        target.mProgressBar = null;
        target.pgbProgress = null;
        target.tvDuration = null;
        target.tvTotalDuration = null;
        target.contentTV = null;

        btnControlView.setOnClickListener(null);
        btnControlView = null;
    }
}
