/*
 * Holds a list of Photo records and a soft reference to a DataCallback typed on this event.
 * getDataByDate groups the photos into runs sharing one day key from DateHelper.getYYYYMMDD and
 * caches that grouping.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.repository.server.model.Photo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendUploadEvent {

    private ArrayList<Photo> data;
    /**
     * A soft reference can be cleared under memory pressure, so callback.get() may return null.
     */
    public SoftReference<DataCallback<RecommendUploadEvent>> callback;

    public RecommendUploadEvent(DataCallback<RecommendUploadEvent> callback) {
        this.callback = new SoftReference<>(callback);
    }

    /**
     * Does not reset dataByDateCache, so once getDataByDate has built a grouping it keeps
     * returning the old one.
     */
    public void setData(ArrayList<Photo> data) {
        this.data = data;
    }

    public ArrayList<Photo> getData() {
        return data;
    }

    /**
     * Returns an empty list, never null, when data is null.
     */
    public List<String> getDataPath() {
        List<String> paths = new ArrayList<>();
        if(data != null) {
            for (Photo photo : data) {
                paths.add(photo.picture);
            }
        }
        return paths;
    }

    public boolean hasData() {
        // Fewer than four photos count as no data.
        return data != null && data.size() >= 4;
    }

    private List<List<Photo>> dataByDateCache;
    /**
     * Groups only consecutive photos with the same day, so input must be sorted by date; days A,
     * A, B, A give [[A, A], [B], [A]].
     */
    public List<List<Photo>> getDataByDate() {
        if(dataByDateCache != null) {
            return dataByDateCache;
        }
        // Returns null rather than an empty list here, and caches nothing, so a later call with
        // data still builds the grouping.
        if(data == null || data.size() < 1) {
            return null;
        }
        // Starting at 0 makes the first photo open a new group unless its day key is itself 0.
        long currentTime = 0;
        dataByDateCache = new ArrayList<>();
        for(Photo p : data) {
            long t = DateHelper.getYYYYMMDD(p.taken_at_gmt);
            if(currentTime != t) {
                currentTime = t;
                List<Photo> ps = new ArrayList<>();
                ps.add(p);
                dataByDateCache.add(ps);
            }else{
                if(dataByDateCache.size() > 0) {
                    dataByDateCache.get(dataByDateCache.size() - 1).add(p);
                }
            }
        }
        return dataByDateCache;
    }

    /**
     * Clears only data; a cached getDataByDate result survives and is still returned.
     */
    public void clear() {
        data = null;
    }
}
