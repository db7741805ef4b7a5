/*
 * A page of map moments; next is a boxed Boolean and can be null.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.MapMoment;

import java.util.List;

public class MapMomentsServerModel {
    public Boolean next;
    public List<MapMoment> moments;
    public String next_since;
}
