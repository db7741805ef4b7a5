/*
 * Carries no data; the type alone is the signal to refresh uploading state.
 */
package com.seltanex.soltefen.views.upload.queue.event;

public class AVUploadingStateRevreshEvent {
}
