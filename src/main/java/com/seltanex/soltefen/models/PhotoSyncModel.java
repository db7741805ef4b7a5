/*
 * Holds one sync payload: its data text, a version number and the update time.
 */
package com.seltanex.soltefen.models;

import java.util.Date;

public class PhotoSyncModel {
    public Date updated_at;
    public long version;
    public String data;

    public String getData() {
        return data;
    }
}
