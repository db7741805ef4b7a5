/*
 * Holds a page of events in list, plus the boolean next.
 */
package com.seltanex.soltefen.views.baby.circle.beans;

import com.seltanex.soltefen.models.NEvents;

import java.util.List;

public class BabyCircleListServerBean{
    public boolean next;
    public List<NEvents> list;
}
