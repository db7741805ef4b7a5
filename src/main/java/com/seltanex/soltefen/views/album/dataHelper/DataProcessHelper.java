/*
 * Turns a set of moment ids into server moment ids, and tells whether an id is a server id. An id
 * in UUID form counts as a client id; any other id is already a server id.
 * coverClientMomentIdToMomentId resolves client ids through NMomentFactory and keeps only moments
 * that have left the local state, while isUploaded uses the same UUID test to report upload
 * status.
 */
package com.seltanex.soltefen.views.album.dataHelper;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.widgets.THToast;

import java.util.HashSet;

public class DataProcessHelper {

    /**
     * Always returns a new set, which is empty for null input. A client id is dropped when no
     * moment is found or the moment is still local, so the result can be smaller than the input.
     * Two client ids that resolve to the same server id collapse into one entry.
     */
    public static HashSet<String> coverClientMomentIdToMomentId(HashSet<String> clientIds){
        HashSet<String> res = new HashSet<>();
        if (clientIds == null)
            return res;

        NMoment momentTmp;
        for (String moId : clientIds){
            if (StringHelper.isUUID(moId)){
                //local_id
                momentTmp = NMomentFactory.getInstance().getDataByClientId(moId, false);
                if (momentTmp != null && !momentTmp.isLocal()){
                    res.add(momentTmp.id);
                }
            }else {
                res.add(moId);
            }
        }
        return res;
    }

    /**
     * Returns false only for UUID-form ids, meaning not uploaded yet; when tip is true it also
     * shows the uploading toast, and only in that case.
     */
    public static boolean isUploaded(String id, boolean tip){
        if (StringHelper.isUUID(id)){
            if (tip)
                THToast.show(R.string.status_uploading);
            return false;
        }

        return true;
    }
}
