/*
 * Finds recent gallery JPEGs that contain faces and offers them as an upload recommendation,
 * caching the result in a static field for later callers. analysis() runs a chain of gates: a
 * leftover crash flag, having a baby or family member, a time window since the last run, an
 * in-progress flag and device performance. It then runs analysisUploadPhotos on a new thread and
 * delivers the event on the main thread. Face counts are read from the scan-file table when a path
 * is known there; otherwise THAI counts them and the count is stored. dismiss, ignore and read
 * reset the cached event, and a separate stream feeds per-baby face detection from
 * birthday-filtered cursor rows.
 */
package com.seltanex.soltefen.helper;

import android.database.Cursor;
import android.provider.MediaStore;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.event.RecommendUploadEvent;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionBean;
import com.belvitro.THAI;
import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class RecommendUploadHelper {
    private static final String TAG = "RecommendUploadHelper";
    /**
     * Both the raw query and the face-positive result must reach this size, or the event is
     * returned without photo data.
     */
    private static final int MIN_COUNT = 3;
    /**
     * Upper bound on face-positive photos collected in one scan; rows are visited newest first, so
     * the most recent 100 are kept.
     */
    private static final int MAX_COUNT = 100;
    /**
     * Cached result of the last finished analysis; while it is non-null, analysis() answers from
     * it without scanning.
     */
    private static RecommendUploadEvent mData;
    /**
     * In-progress flag: set before a scan starts and cleared when its result arrives or by
     * ignore(); callers arriving meanwhile are routed to delayCallback.
     */
    private static Boolean isAnalysised = false;
    /**
     * Read once when the class loads, so the write in analysis() only affects the window check and
     * scan time budget of a later process.
     */
    private static final long lastAnalysisDate = SharedPreferenceProvider.getInstance().getAppSPLong("LAST_ANALYSIS_DATE", 0);
    private static final boolean focusShowAIRecommend = false;

    public static void analysis(final DataCallback<RecommendUploadEvent> callback) {
        // A cached event short-circuits every other check, and any exception thrown by the
        // callback is swallowed.
        if(mData != null) {
            if(callback != null) {
                try {
                    callback.dataLoadSuccess(mData);
                } catch (Throwable ignored) {}
            }
            return;
        }

        // Left set when a previous face detection run did not finish
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("GOOGLE_API_WILL_CRASH", false))
            return;

        // Analysis needs at least one baby or at least one direct-line family member; with neither
        // there is nothing to recommend for.
        if(BabyProvider.getInstance().getBabyCount() < 1 && MemberProvider.getInstance().getMyDirectLineFamilyCount() < 1)
            return;

        // Skip when the last analysis is less than 7 days but more than 6 hours ago
        if((System.currentTimeMillis() - lastAnalysisDate) < 7 * 24 * 3600 * 1000L &&
                (System.currentTimeMillis() - lastAnalysisDate) > 6 * 3600 * 1000L)
            return;

        // The timestamp is stored before the in-progress and device checks, so a call that stops
        // at either still counts as a run for the next launch's window.
        SharedPreferenceProvider.getInstance().putAppSPLong("LAST_ANALYSIS_DATE", System.currentTimeMillis());

        synchronized (isAnalysised) {
            if(isAnalysised) {
                // Another scan is already running, so this caller is polled until that scan's
                // result is cached.
                delayCallback(System.currentTimeMillis(), callback);
                return;
            }else {
                isAnalysised = true;
            }
        }

        if(DeviceUtils.isLowPerformanceDevice())
            return;

        // The event carries the caller's callback, so the subscriber can reach it from the emitted
        // item rather than from this method's arguments.
        RecommendUploadEvent event = new RecommendUploadEvent(callback);
        RecommendUploadHelper.analysisUploadPhotos(event)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RecommendUploadEvent>() {
                    @Override
                    public void onNext(RecommendUploadEvent data) {
                        // The emitted event may be null when the scan failed; the cache then stays
                        // empty and the flag is still cleared, so a later call can retry.
                        mData = data;
                        // The callback is held behind a reference whose get() can return null, so
                        // each link is checked before calling it.
                        if(mData != null && mData.callback != null && mData.callback.get() != null) {
                            mData.callback.get().dataLoadSuccess(data);
                        }
                        isAnalysised = false;
                    }
                });
    }

    /**
     * Re-checks every 10 seconds whether the running scan has finished and then hands the cached
     * event to the callback. For example, if the scan is still busy at the 10, 20 … 50 second
     * checks and at the check near 60 seconds, polling stops and the callback is never invoked.
     */
    private static void delayCallback(final long start, final DataCallback<RecommendUploadEvent> callback) {
        if(callback != null) {
            Observable.just(callback)
                    .delay(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<DataCallback<RecommendUploadEvent>>() {
                        @Override
                        public void onNext(DataCallback<RecommendUploadEvent> callback) {
                            if(!isAnalysised) {
                                callback.dataLoadSuccess(mData);
                            }else if(System.currentTimeMillis() - start < 60 * 1000) {
                                delayCallback(start, callback);
                            }
                        }
                    });
        }
    }
    /**
     * Returns the cached event or null; this getter does not start an analysis.
     */
    public static RecommendUploadEvent getData() {
        return mData;
    }

    /**
     * Builds a one-item stream that queries MediaStore for images added after the dismiss time,
     * counts faces on each one and attaches the face photos to the event. It returns the event
     * unchanged when there is too little to show, and returns null on any exception.
     */
    private static Observable<RecommendUploadEvent> analysisUploadPhotos(final RecommendUploadEvent event) {
        return Observable.just(event)
                .map(recommendUploadEvent -> {
                    // The lower bound is the user's last dismiss time; if that was never set, the
                    // last real upload mark from the offline table is used instead.
                    long dismissTime = SharedPreferenceProvider.getInstance().getUserSPLong("RECOMMEND_UPLOAD_DISMISS_TIME", 0);
                    if (dismissTime < 1) {
                        dismissTime = NMomentUploadedDaoOfflineDBA.getInstance().getLastRealUploadMarkTime(null);
                    }
                    // With no dismiss time and no upload mark, scanning only goes ahead on the
                    // account's creation day; if created_at is null, it proceeds with a bound of
                    // 0, which covers every image.
                    if (dismissTime == 0) {
                        if (UserProvider.getUser().created_at != null) {
                            if (!DateHelper.isToday(UserProvider.getUser().created_at.getTime())) {
                                return recommendUploadEvent;
                            }
                        }
                    }
                    // This flag is set before scanning and cleared when the scan returns or
                    // throws. If the process dies mid-scan, the flag stays set and analysis()
                    // stops at its flag check from then on.
                    SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", true);
                    // Start time for the scan's time budget in the loop condition below.
                    long start = System.currentTimeMillis();
                    ArrayList<Photo> photos = new ArrayList<>();
                    Cursor cursor = null;
                    try {
                        // DATE_ADDED is in seconds, so the millisecond bound is divided by 1000.
                        // Only JPEGs larger than 200x200 pass, or those with an unknown width or
                        // height, and the results come newest first.
                        cursor = SolteFenApplication.getInstance().getContentResolver().query(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                                MediaStore.Images.Media.DATE_ADDED + ">? AND ((" + MediaStore.Images.Media.WIDTH + " > 200 AND " + MediaStore.Images.Media.HEIGHT + " > 200) OR (" + MediaStore.Images.Media.WIDTH + " is null OR " + MediaStore.Images.Media.HEIGHT + " is null)) AND " + MediaStore.Images.Media.MIME_TYPE + "='image/jpeg'",
                                new String[]{"" + (dismissTime / 1000)},
                                MediaStore.Images.Media.DATE_ADDED + " DESC");
                        // A null cursor makes this call throw, and the catch below turns that into
                        // a null result.
                        int totalQueryCount = cursor.getCount();
                        // Fewer than 3 candidate images ends the scan early; the crash flag is
                        // cleared first because this path returns before the normal clearing
                        // point.
                        if (cursor.getCount() < MIN_COUNT) {
                            SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);
                            return recommendUploadEvent;
                        }
                        LogHelper.e(TAG, "人脸开始检查:" + totalQueryCount + "=" + DateHelper.formatYMDHMSDate(new Date(dismissTime)));
                        int searchedCount = 0;
                        // The DAO is fetched once before the loop and reused for every newly
                        // detected file.
                        Dao<THAI_ScanFile, Integer> dao = THAI_DBHelper.Companion.getInstance().getScanFileDAO();
                        // The loop stops at the end of the cursor, at 100 face photos, or when the
                        // time budget runs out. The budget is 20 seconds when no analysis date was
                        // stored at class load and 10 seconds otherwise.
                        while (cursor.moveToNext() && photos.size() < MAX_COUNT &&
                                (System.currentTimeMillis() - start < (lastAnalysisDate < 1 ? 20 * 1000 : 10 * 1000))) {
                            String path = cursor.getString(1);
                            // Only paths inside the scan-core directories are examined; others
                            // still count toward searchedCount below.
                            if (THAI.Companion.isScanCoreDir(path)) {
                                int faceCount;
                                // A stored record avoids running detection again on a file that
                                // was already counted, including files with zero faces.
                                THAI_ScanFile scanFile = THAI_DBHelper.Companion.getInstance().getPersonByPath(path);
                                if (scanFile != null) {
                                    faceCount = scanFile.getFace_count();
                                    LogHelper.e(TAG, "FaceDetectionFromDB:" + faceCount + "=" + path);
                                } else {
                                    faceCount = THAI.Companion.getFaceCount(path, DeviceUtils.getAIScanType());
                                    // The record stores the current scan type's name next to the
                                    // count, and createOrUpdate keeps one row per file on repeat
                                    // runs.
                                    scanFile = new THAI_ScanFile(path, DeviceUtils.getAIScanType().name());
                                    scanFile.setFace_count(faceCount);
                                    dao.createOrUpdate(scanFile);
                                }
                                if (faceCount > 0) {
                                    Photo photo = new Photo();
                                    photo.picture = path;
                                    try {
                                        // DATE_ADDED seconds are converted to milliseconds, for
                                        // example 1500000000 becomes 1500000000000; a value that
                                        // does not parse leaves the field at its default.
                                        photo.taken_at_gmt = Long.valueOf(cursor.getString(2)) * 1000;
                                    } catch (Exception e) {
                                    }
                                    photos.add(photo);
                                }
                            }
                            searchedCount++;
                        }
                        // Reached only when the loop ends normally; the early return above and the
                        // catch clear the flag on their own paths.
                        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);
                        LogHelper.e(TAG, "人脸识别完成:" + photos.size() + "/" + searchedCount + "/" + totalQueryCount + " = Time:" + ((System.currentTimeMillis() - start) / 1000));
                        // Fewer than 3 face photos returns the event without data, so the
                        // recommendation has nothing to show.
                        if (photos.size() < MIN_COUNT)
                            return recommendUploadEvent;

                        recommendUploadEvent.setData(photos);
                    } catch (Exception e) {
                        // The flag is cleared here too, so an ordinary exception is not mistaken
                        // for a crash during detection.
                        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);
                        LogHelper.e(TAG, "FaceDetectionQueryError:" + e);
                        return null;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    return recommendUploadEvent;
                });
    }

    /**
     * Collects geotagged JPEGs added after uploadBeginTime that lie in scan-core directories, with
     * no face detection and no count limit. It emits null when nothing matches or the query fails,
     * and otherwise emits a new event that has no callback.
     */
    public static Observable<RecommendUploadEvent> analysisUploadMapPhotos(final long uploadBeginTime) {
        return Observable.just(uploadBeginTime)
                .map(datetime -> {
                    ArrayList<Photo> photos = new ArrayList<>();
                    Cursor cursor = null;
                    try {
                        cursor = SolteFenApplication.getInstance().getContentResolver().query(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                                MediaStore.Images.Media.DATE_ADDED + ">? AND ((" + MediaStore.Images.Media.WIDTH + " > 200 AND " + MediaStore.Images.Media.HEIGHT + " > 200) OR (" + MediaStore.Images.Media.WIDTH + " is null OR " + MediaStore.Images.Media.HEIGHT + " is null)) AND " + MediaStore.Images.Media.MIME_TYPE + "='image/jpeg' AND " + MediaStore.Images.Media.LATITUDE +"<> 0 AND "+MediaStore.Images.Media.LONGITUDE+"<> 0 ",
                                new String[]{"" + (datetime / 1000)},
                                MediaStore.Images.Media.DATE_ADDED + " DESC");
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(1);
                                if (THAI.Companion.isScanCoreDir(path)) {
                                    Photo photo = new Photo();
                                    photo.picture = path;
                                    // Columns 3 and 4 follow the projection order above: latitude,
                                    // then longitude.
                                    photo.latitude = cursor.getDouble(3);
                                    photo.longitude = cursor.getDouble(4);
                                    try {
                                        photo.taken_at_gmt = Long.valueOf(cursor.getString(2)) * 1000;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    photos.add(photo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }finally {
                        if(cursor != null)
                            cursor.close();
                    }
                    // An empty result is emitted as null rather than as an event with an empty
                    // list.
                    if(photos.size() == 0)
                        return null;
                    RecommendUploadEvent uploadEvent= new RecommendUploadEvent(null);
                    uploadEvent.setData(photos);
                    return uploadEvent;
                });
    }

    /**
     * Returns up to the 400 newest large JPEGs added after the given millisecond time whose path
     * contains /Camera/, /facebook/ or /line/; the caller must close the cursor.
     */
    private static Cursor getFaceDetectionCursor(long date) {
        Cursor cursor = SolteFenApplication.getInstance().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_ADDED},
                MediaStore.Images.Media.DATE_ADDED + ">? AND (_data LIKE '%/Camera/%' or _data LIKE '%/facebook/%' or _data LIKE '%/line/%')" +
                        "AND ((" + MediaStore.Images.Media.WIDTH + " > 200 AND " + MediaStore.Images.Media.HEIGHT + " > 200) OR " +
                        "(" + MediaStore.Images.Media.WIDTH + " is null OR " + MediaStore.Images.Media.HEIGHT + " is null)) " +
                        "AND " + MediaStore.Images.Media.MIME_TYPE + "='image/jpeg'",
                new String[]{""
                        + (date / 1000)},
                MediaStore.Images.Media.DATE_ADDED + " DESC"
                        + " LIMIT 400");

        return cursor;
    }

    /**
     * Emits one FaceDetectionBean per cursor row, starting from the baby's birthday. With no baby
     * or no birthday the bound is 0, so every matching image is included. Emission stops early if
     * the subscriber unsubscribes, and the cursor is closed on every path.
     */
    private static Observable<FaceDetectionBean> cursorObservable(final long babyId) {
        return Observable.create(new Observable.OnSubscribe<FaceDetectionBean>() {
            @Override
            public void call(Subscriber<? super FaceDetectionBean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    Cursor cursor = null;
                    try {
                        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                        long date = (baby != null && baby.getBirthday() != null) ? baby.getBirthday().getTime() : 0;
                        cursor = getFaceDetectionCursor(date);
                        while (cursor.moveToNext() && !subscriber.isUnsubscribed()) {
                            FaceDetectionBean data = new FaceDetectionBean(cursor);
                            subscriber.onNext(data);
                        }
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    private static Observable<Long> babyIdObserable(final long babyId) {
        return Observable.just(babyId);
    }

    /**
     * Emits the birthday plus two years in milliseconds, or 0 when the baby or its birthday is
     * missing.
     */
    private static Observable<Long> get2AgeBirthday(final long babyId) {
        return Observable.just(babyId)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        Baby baby = BabyProvider.getInstance().getBabyById(aLong);
                        if(baby != null && baby.getBirthday() != null) {
                            return DateHelper.addYears(baby.getBirthday(), 2).getTime();
                        }else {
                            return 0l;
                        }
                    }
                });
    }

    private static Observable<Dao<THAI_ScanFile, Integer>> getFaceDetectionDTO() {
        return Observable.just(THAI_DBHelper.Companion.getInstance().getScanFileDAO());
    }

    /**
     * Reset to 0 each time faceDetectionDirectProcess builds a new stream.
     */
    static int faceDetectionCount = 0;

    /**
     * The first three sources each emit a single value and are subscribed before the cursor
     * source, so combineLatest pairs every cursor row with the same baby id, two-year cutoff and
     * DAO. Each row's bean.process result is emitted in cursor order.
     */
    public static Observable faceDetectionDirectProcess(final long babyId) {
        faceDetectionCount = 0;
        return Observable.combineLatest(babyIdObserable(babyId), get2AgeBirthday(babyId), getFaceDetectionDTO(), cursorObservable(babyId), new Func4<Long, Long, Dao<THAI_ScanFile, Integer>, FaceDetectionBean, FaceDetectionBean>() {
            @Override
            public FaceDetectionBean call(Long aLong, Long aLong2, Dao<THAI_ScanFile, Integer> integerDao, FaceDetectionBean bean) {
                return bean.process(aLong, aLong2, integerDao);
            }
        });
    }

    /**
     * Stores the dismiss time in user preferences so the next scan only considers images added
     * after now, and drops the cached event so analysis() runs again.
     */
    public static void dismiss() {
        SharedPreferenceProvider.getInstance().putUserSPLong("RECOMMEND_UPLOAD_DISMISS_TIME", System.currentTimeMillis());
        if(mData != null) {
            mData.clear();
            mData = null;
        }
    }

    /**
     * Drops the cache and clears the in-progress flag without recording a dismiss time, so the
     * next analysis() rescans from the same lower bound.
     */
    public static void ignore() {
        if(mData != null) {
            mData.clear();
            mData = null;
        }
        isAnalysised = false;
    }

    /**
     * Clears the event's contents but keeps the cached object, so analysis() still answers from
     * the cache without scanning.
     */
    public static void read() {
        if(mData != null) {
            mData.clear();
        }
    }

}
