/*
 * Pairs a baby id with an insertion-ordered map of events keyed by string, passing a cached event
 * list as one object.
 */
package com.seltanex.soltefen.moment.models;

import com.seltanex.soltefen.models.NEvents;

import java.util.LinkedHashMap;

public class EventsCachePassBean {
    public long babyId;
    public LinkedHashMap<String, NEvents> list;

    public EventsCachePassBean(long id, LinkedHashMap<String, NEvents> list){
        this.babyId = id;
        this.list = list;
    }
}
