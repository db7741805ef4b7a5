/*
 * Bridges EventBus tag events to a TagViewAction UI on the main thread. A selected-tag event is
 * forwarded only when both its moment id and its source match this helper's. A delete-all-in-tag
 * event, such as the one TagUtil.toDelete posts, removes the tag locally from any live UI.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.text.TextUtils;

import com.seltanex.soltefen.base.BaseRxUIHelper;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.action.TagViewAction;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagOperateHelper extends BaseRxUIHelper<TagViewAction, Object> {

    /**
     * Compared with the event's moment id; a null id here matches only a null event id.
     */
    private String momentId;
    private String source;


    public TagOperateHelper(TagViewAction iView, String momentId) {
        super(iView);
        this.momentId = momentId;
    }

    /**
     * EventBus throws if this object is already registered, so call this only while it is
     * unregistered.
     */
    public void reRegister() {
        EventBus.getDefault().register(this);
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public Object backgroundGetData() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        if (verifyEventId(event.momentId)) {
            // An empty source blocks every selected-tag event, so setSource must be called first;
            // the source match ignores case.
            if (getUI() == null || TextUtils.isEmpty(source) || !source.equalsIgnoreCase(event.source)) {
                return;
            }
            if (event.bean != null)
                getUI().addTagEvent(event.bean);
        }
    }

    private boolean verifyEventId(String momentId) {
        return (this.momentId == momentId || (this.momentId != null && this.momentId.equalsIgnoreCase(momentId)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        if (getUI() == null || event == null || TextUtils.isEmpty(event.tagId)) {
            return;
        }

        getUI().deleteTagOnlyLocal(event.tagId);
    }

    @Override
    public void onBackgroundGetDataDone(Object o) {

    }
}
