/*
 * Holds a list of new moments and a relations string.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class NMomentsNew {
    public List<NMoment> moments;
    public String relations;
}
