/*
 * Holds a list of uploaded moments together with a space value and a baby id.
 */
package com.seltanex.soltefen.views.MyInfo.clear.model;

import com.seltanex.soltefen.models.NMomentUploaded;

import java.util.List;

public class DiskClearBean {
    public List<NMomentUploaded> data;
    public double space;
    public long babyId;

    /**
     * Returns -1 when data is null, so a missing list can be told apart from an empty one, which
     * gives 0.
     */
    public long getDataCount() {
        long result = -1;
        if(data != null)
            result = data.size();
        return result;
    }
}
