/*
 * Wraps one URI string, exposed through the public dialogBGUri field.
 */
package com.seltanex.soltefen.views.home.event;

public class NewYearShareDoneEvent {
    public String dialogBGUri;

    public NewYearShareDoneEvent(String uri) {
        dialogBGUri = uri;
    }
}
