/*
 * Carries a list of string ids, passed whole to the constructor.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

import java.util.List;

public class UploadTaskFinishEvent {

    public List<String> uploadToBabiesId;

    public UploadTaskFinishEvent(List<String> ids) {
        this.uploadToBabiesId = ids;
    }
}
