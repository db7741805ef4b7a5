/*
 * Holds one public String, memberId, passed to the constructor; null is stored unchanged.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ShowCameraWaterMarkChangeDialog {
    public String memberId;

    public ShowCameraWaterMarkChangeDialog(String memberId) {
        this.memberId = memberId;
    }
}
