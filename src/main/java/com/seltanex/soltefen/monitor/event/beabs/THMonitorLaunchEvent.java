/*
 * Stores one app launch as a launchMonitor row, keyed by its creation time in milliseconds.
 */
package com.seltanex.soltefen.monitor.event.beabs;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.soltefen.thcommon.util.NetworkUtils;

@DatabaseTable(tableName = "launchMonitor")
public class THMonitorLaunchEvent {

    @DatabaseField(id = true, index = true)
    public long time = System.currentTimeMillis();

    /**
     * Set once, when the object is built: WIFI or MOBILE while a network is available, otherwise
     * null.
     */
    @DatabaseField
    public String network_type = NetworkUtils.isNetAvailable()? (NetworkUtils.isWifiAvailable()?"WIFI" : "MOBILE") :null;
}
