/*
 * Gson fills each field from the JSON key in its annotation, and the getters hand the Float back
 * as is, so a ratio the JSON leaves out comes back null rather than zero.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A sticker's rotation in radians for each frame ratio, as the sticker list gives it.
 */
public class StickerServerRotate {
    /**
     * The key is the ratio with an underscore: "1_1" fills x11 and "16_9" fills x169.
     */
    @SerializedName("1_1")
    private Float x11;
    @SerializedName("3_4")
    private Float x34;
    @SerializedName("16_9")
    private Float x169;
    @SerializedName("9_16")
    private Float x916;

    public StickerServerRotate(Float x11, Float x34, Float x169, Float x916) {
        this.x11 = x11;
        this.x34 = x34;
        this.x169 = x169;
        this.x916 = x916;
    }

    public Float getX11() {
        return x11;
    }

    public Float getX34() {
        return x34;
    }

    public Float getX169() {
        return x169;
    }

    public Float getX916() {
        return x916;
    }
}
