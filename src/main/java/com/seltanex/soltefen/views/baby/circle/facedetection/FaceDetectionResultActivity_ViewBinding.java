/*
 * Binds the face detection result screen's list, tip text and result button to the activity's
 * fields. It also wires the button's debounced click to the activity's upload method. The
 * one-argument constructor searches from the window's decor view. unbind clears the fields and the
 * click listener, then lets the base binding release its own views, and it may run only once.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.PressTextView;

public class FaceDetectionResultActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    private FaceDetectionResultActivity target;

    private View faceDetectionResultBtnView;

    public FaceDetectionResultActivity_ViewBinding(FaceDetectionResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FaceDetectionResultActivity_ViewBinding(final FaceDetectionResultActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRV = Utils.findRequiredViewAsType(source, R.id.face_detection_result_RV, "field 'mRV'", RecyclerView.class);
        target.mResultTipsTV = Utils.findRequiredViewAsType(source, R.id.face_detection_resultTipsTV, "field 'mResultTipsTV'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.face_detection_resultBtn, "field 'btnFaceDetectionResult' and method 'upload'");
        target.btnFaceDetectionResult = Utils.castView(view, R.id.face_detection_resultBtn, "field 'btnFaceDetectionResult'", PressTextView.class);
        // The raw view is kept so unbind can still detach its listener after the target's field
        // has been set to null.
        faceDetectionResultBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upload();
            }
        });
    }

    @Override
    public void unbind() {
        FaceDetectionResultActivity target = this.target;
        // A second unbind call fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRV = null;
        target.mResultTipsTV = null;
        target.btnFaceDetectionResult = null;

        faceDetectionResultBtnView.setOnClickListener(null);
        faceDetectionResultBtnView = null;

        // Base-class bindings are released last, after this subclass's own fields.
        super.unbind();
    }
}
