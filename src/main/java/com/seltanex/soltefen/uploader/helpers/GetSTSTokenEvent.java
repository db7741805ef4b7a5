/*
 * Carries no data; the event's type alone serves as the signal.
 */
package com.seltanex.soltefen.uploader.helpers;

public class GetSTSTokenEvent {
    public GetSTSTokenEvent() {
    }
}
