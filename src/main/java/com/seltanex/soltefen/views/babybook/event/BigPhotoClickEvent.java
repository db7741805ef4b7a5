/*
 * Big photo tap event; the no-argument constructor leaves isForceShow null, meaning unset.
 */
package com.seltanex.soltefen.views.babybook.event;

public class BigPhotoClickEvent {
    public Boolean isForceShow;

    public BigPhotoClickEvent() {}
    public BigPhotoClickEvent(boolean showTools){
        this.isForceShow = showTools;
    }
}
