/*
 * An empty event class that carries no data, so its type alone is the signal.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event

class RefreshAndToTopEvent() {
}
