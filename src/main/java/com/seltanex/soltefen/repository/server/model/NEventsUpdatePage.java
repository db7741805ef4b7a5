/*
 * Extends NewestNEvents, so it also carries that event list. It adds moments, time capsules, a
 * next flag and advertisements.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.BabyMomentsModel;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.List;

public class NEventsUpdatePage extends NewestNEvents{
    public BabyMomentsModel moments;
    public NEventsServerTC time_capsules;
    public boolean next;
    public List<ADBean> advertisements;

    /**
     * Wraps the time capsule list together with its etag string.
     */
    public static class NEventsServerTC {
        public String etag;
        public List<TimeCapsule> list;
    }
}
