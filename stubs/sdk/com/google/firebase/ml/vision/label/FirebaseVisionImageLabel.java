/*
 * Stand-in for com.google.firebase.ml.vision.label.FirebaseVisionImageLabel of Firebase ML Kit
 * vision (not served): one label found in a picture, with its confidence (0-1).
 */
package com.google.firebase.ml.vision.label;

public class FirebaseVisionImageLabel {
    private final String text;
    private final float confidence;

    public FirebaseVisionImageLabel(String text, float confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }
}
