/*
 * Stand-in for com.google.firebase.ml.vision.FirebaseVision of Firebase ML Kit vision (not served):
 * hands out the on-device image labeler.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.label.FirebaseVisionImageLabeler;

public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();
    private final FirebaseVisionImageLabeler labeler = new FirebaseVisionImageLabeler();

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionImageLabeler getOnDeviceImageLabeler() {
        return labeler;
    }
}
