/*
 * Package-private contract for local-database operations on NMoment records: lookups by event,
 * client or moment id, counts, deletes, add-or-update, upload-state queries and updates to privacy
 * and star state. Some methods take an OfflineDataCacheHelperOrm from the caller and others take
 * none.
 */
package com.seltanex.soltefen.moment;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;

import java.util.List;

interface IMomentDBAPI {
    NMoment getLaunchMoment();
    /**
     * ignore_deleted is a boxed Boolean, so a caller can pass null as well as true or false.
     */
    List<NMoment> getMomentsByEventId(OfflineDataCacheHelperOrm h, String event_id, String order, Boolean ignore_deleted, boolean withTransaction);
    List<NMoment> getEventsCoverByEventId(OfflineDataCacheHelperOrm h, String baby_id, String order, String field_name);
    NMoment getMomentById(OfflineDataCacheHelperOrm h, String clientId, String momentId, String field);
    NMoment getLastPictureMomentByBabyId(long babyId, long takenAtGmt);
    boolean hasSpecifiedPrivacyTypeMoment(String babyId, String privacyType);
    /**
     * Varargs Object ids, so one call can count moments for any number of event ids, including
     * none.
     */
    long getMomentCountByEventId(Object... ids);
    long getMomentCountByBabyId(long babyId);

    boolean deleteMomentById(OfflineDataCacheHelperOrm h, String id, boolean withTransaction);
    boolean deleteAllMomentByBabyId(long baby_id);
    boolean deleteAllMomentByEventId(OfflineDataCacheHelperOrm h, String id);
    boolean deleteAllData();

    boolean addOrUpdateMoment(OfflineDataCacheHelperOrm h, NMoment moment, boolean withTransaction);

    List<NMoment> getAllMomentsByBabyId(long baby_id);
    List<NMoment> getAllUnUploadedMoments();
    List<NMoment> getUploadedMomentsWithinHours(int hours);
    List<NMoment> getAllUnUploadedMomentsByBabyId(long baby_id);
    boolean hasUnUploadMoment(String baby_id);

    boolean updatePrivacyState(String clientId, String privacy);
    boolean updateStarState(String clientId, boolean starred);
    String getPrimeUploaderByBabyId(long babyId);
}
