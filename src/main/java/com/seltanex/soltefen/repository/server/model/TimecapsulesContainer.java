/*
 * Holds one batch of time capsules with an etag, an updated flag, and next and next_since for
 * fetching more.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.TimeCapsule;

import java.util.List;

public class TimecapsulesContainer {
    public boolean updated;
    public String etag;
    public long next_since;
    public boolean next;
    public List<TimeCapsule> list;
}
