/*
 * Fills the dialog's progress text and bar fields by view id and clears them again on unbind.
 */
package com.seltanex.soltefen.views.diary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.THHorizontalProgressBar;

public class UploadDiaryDialog_ViewBinding implements Unbinder {
    private UploadDiaryDialog target;

    public UploadDiaryDialog_ViewBinding(UploadDiaryDialog target) {
        // Looks the views up in the dialog window's decor view, so the content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public UploadDiaryDialog_ViewBinding(UploadDiaryDialog target, View source) {
        this.target = target;

        // Fails if either id is missing or has another view type.
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.upload_diary_diary_tv, "field 'tvProgress'", TextView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.upload_diary_pb, "field 'pb'", THHorizontalProgressBar.class);
    }

    @Override
    public void unbind() {
        UploadDiaryDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProgress = null;
        target.pb = null;
    }
}
