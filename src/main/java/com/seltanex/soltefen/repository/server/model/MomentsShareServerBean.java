/*
 * Holds a share title and the list of moments being shared.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.MapMoment;

import java.util.List;

public class MomentsShareServerBean {
    public String title;
    public List<MapMoment> moments;
}
