/*
 * Contract for an upload method that exposes an event id.
 */
package com.seltanex.soltefen.uploader.interfaces;

public interface ITHUploadMethod {

    String getEventId();
}
