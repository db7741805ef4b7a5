/*
 * Holds a list of moments and an integer count that comes with it.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class NMomentMistakes {
    public List<NMoment> list;
    public int count;
}
