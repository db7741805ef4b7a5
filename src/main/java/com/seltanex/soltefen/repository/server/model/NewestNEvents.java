/*
 * Holds a list of NEvents; NEventsUpdatePage extends this class.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NEvents;

import java.util.List;

public class NewestNEvents {
    public List<NEvents> list;
}
