/*
 * Adds a timeKey that subclasses fill in setTimeKey.
 */
package com.seltanex.soltefen.views.milestone.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

public class SortModel extends BasicModel {
    public long timeKey;

    public void setTimeKey(){
    }
}
