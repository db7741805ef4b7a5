/*
 * Declares local-database operations on NEvents records, keyed by baby id or event id: queries,
 * counts, deletes and an add-or-update. Some methods take an OfflineDataCacheHelperOrm from the
 * caller, and others take none.
 */
package com.seltanex.soltefen.moment;

import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;

import java.util.List;

public interface IEventDBAPI {

    List<NEvents> getAllMediaEvents(long babyId);
    List<NEvents> getAllEventsByBabyId(long babyId);
    long getAllEventsCount(long babyId);
    List<NEvents> getEventByMD(OfflineDataCacheHelperOrm helperOrm, int month, int day,long babyId);
    List<Integer> getAllEventsMonths(long baby_id);
    NEvents getEventsById(OfflineDataCacheHelperOrm helperOrm, String id);
    NEvents getEventsAtOneDay(OfflineDataCacheHelperOrm helperOrm, int day, int month, long baby_id);

    boolean deleteEventById(OfflineDataCacheHelperOrm h, String eventId, boolean withTransaction);
    boolean deleteAllEventsByBabyId(long baby_id);
    boolean deleteAllData();

    boolean addOrUpdateEvent(OfflineDataCacheHelperOrm h, NEvents events, boolean withTransaction);

    /**
     * Takes a boxed Long, unlike the primitive long baby ids elsewhere, so a caller can pass null.
     */
    long getLatestEventTakenAtGMT(Long babyId);
    boolean updateEventCover(String eventId, String url);
    boolean updateEventCaption(String clientId, String caption);
}
