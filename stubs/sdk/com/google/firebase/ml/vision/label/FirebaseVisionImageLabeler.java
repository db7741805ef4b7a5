/*
 * Stand-in for com.google.firebase.ml.vision.label.FirebaseVisionImageLabeler of Firebase ML Kit
 * vision (not served). The on-device labelling model is an engine that no served package ships, so
 * it is not rebuilt: the task checks the picture and completes with no labels (or fails for a
 * missing picture), on a background thread as the real labeler does.
 */
package com.google.firebase.ml.vision.label;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseVisionImageLabeler {
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "image-labeler");
        t.setDaemon(true);
        return t;
    });

    public Task<List<FirebaseVisionImageLabel>> processImage(final FirebaseVisionImage image) {
        return Tasks.call(WORKER, () -> {
            if (image == null || image.getBitmap() == null || image.getBitmap().isRecycled()) {
                throw new IllegalArgumentException("no picture to label");
            }
            return new ArrayList<FirebaseVisionImageLabel>();
        });
    }
}
