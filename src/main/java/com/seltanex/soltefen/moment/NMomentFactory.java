/*
 * Serves as one shared entry point for moment records, sitting over a local store (momentDBM) and
 * a server API object (momentServerAPI) that are created once and used by every method. It builds
 * new picture, video and rich-text moments from local files, and it merges moments fetched from
 * the server into the stored records. Many methods hand straight through to the store or the
 * server, with Rx or callbacks moving the work between the io and main threads. The avatar and
 * background flows span two calls: setMomentToAvatar or setMomentToBabyBackground launches a crop
 * screen with one of the request codes below. The host activity's result must then be passed to
 * the matching processMomentTo method, which uploads the crop and refreshes the cached baby.
 */
package com.seltanex.soltefen.moment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.dialog.THTwoDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.CountModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentUploaded;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.models.event.BabyEditEvent;
import com.seltanex.soltefen.models.event.PullDownToRefreshEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.repository.server.model.RecyledBin;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NMomentFactory {

    /**
     * Request codes for the two crop flows. Each processMomentTo method claims an activity result
     * only when requestCode equals its own constant.
     */
    public static final int BABY_INFO_CHANGE_COVER_CROP_PHOTO = 27;
    public static final int BABY_INFO_CHANGE_AVATAR_CROP_PHOTO = 28;
    public static final int ADD_DATA = 0;
    public static final int DEL_DATA = 1;
    public static final int MODIFY_DATA = 2;

    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares the same store and server objects below.
     */
    private static NMomentFactory instance;

    /**
     * All local reads and writes go through this store. A null OfflineDataCacheHelperOrm argument
     * is what most wrappers here pass to it.
     */
    private final NMomentDaoOfflineDBA momentDBM;
    private final NMomentServerFactory momentServerAPI;

    /**
     * Private, so getInstance is the only way to obtain the factory and its two collaborators.
     */
    private NMomentFactory() {
        momentDBM = new NMomentDaoOfflineDBA();
        momentServerAPI = new NMomentServerFactory();
    }

    public static NMomentFactory getInstance() {
        if (instance == null) {
            instance = new NMomentFactory();
        }
        return instance;
    }

    /**
     * A null or empty id returns null without querying the store. Otherwise the lookup matches by
     * moment id only and passes no cache helper.
     */
    public NMoment getMomentById(final String momentId) {
        if (TextUtils.isEmpty(momentId)) {
            return null;
        }
        return getDataById(null, momentId);
    }

    /**
     * In each getSubMoment overload, has_production true becomes the privacy filter "public" and
     * false becomes null. The three-argument overloads below pass null as the store's fourth
     * argument, the remote variants pass true and the local variants pass false.
     */
    public List<NMoment> getSubMomentByEventId(String eventId, boolean has_production, boolean local_only) {
        return getSubMomentByEventId(null, eventId, has_production, local_only);
    }

    public List<NMoment> getSubMomentByEventId(String eventId, boolean has_production) {
        return getSubMomentByEventId(null, eventId, has_production, true);
    }

    public List<NMoment> getSubMomentByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId, boolean has_production, boolean local_only) {
        return momentDBM.getMomentsByEventId(cacheHelper, eventId, has_production ? "public" : null, null, local_only);
    }

    public List<NMoment> getSubMomentByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId, boolean has_production) {
        return momentDBM.getMomentsByEventId(cacheHelper, eventId, has_production ? "public" : null, null, true);
    }

    /**
     * Same event lookup as the overloads above, but passes limit through to the store's
     * count-limited query.
     */
    public List<NMoment> getSubMomentByEventIdWithLimit(String eventId, boolean has_production, long limit) {
        return momentDBM.getMomentsByEventIdWithCount(null, eventId, has_production ? "public" : null, null, limit);
    }

    public List<NMoment> getSubRemoteMomentByEvnetId(String eventId, boolean has_production, boolean need_sort) {
        return momentDBM.getMomentsByEventId(null, eventId, has_production ? "public" : null, true, need_sort);
    }

    public List<NMoment> getSubRemoteMomentByEvnetId(String eventId, boolean has_production) {
        return momentDBM.getMomentsByEventId(null, eventId, has_production ? "public" : null, true, true);
    }

    public List<NMoment> getSubLocalMomentByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId, boolean should_public) {
        return momentDBM.getMomentsByEventId(cacheHelper, eventId, should_public ? "public" : null, false, true);
    }

    public List<NMoment> getSubLocalMomentByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId) {
        return momentDBM.getMomentsByEventId(cacheHelper, eventId, null, false, true);
    }

    public List<NMoment> getSubLocalMomentByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId, boolean should_public, boolean need_sort) {
        return momentDBM.getMomentsByEventId(cacheHelper, eventId, should_public ? "public" : null, false, need_sort);
    }

    /**
     * Reads every stored moment the store reports as not yet uploaded, across all babies.
     */
    public List<NMoment> getWaitToUploadMoments() {
        return momentDBM.getAllUnUploadedMoments();
    }

    /**
     * Returns null in three cases: the source file is missing, the 720-wide compressed copy was
     * not written, or neither the requested baby nor the current baby is found.
     */
    public NMoment createLiteImgMoment(long babyId, String localPath) {
        if (!FileUtils.isFileExists(localPath)) {
            return null;
        }

        // The temporary file name is the MD5 of the source path followed by the current
        // milliseconds. Compressing the same photo twice therefore writes two different copies
        // instead of overwriting one.
        String subPath = ImageHelper.createPressedImg(localPath, IOHelper.getTmpUploadFilePath(String.format("%s", StringHelper.MD5(localPath)+System.currentTimeMillis())), 720);
        if (!FileUtils.isFileExists(subPath)) {
            return null;
        }

        long takenTime = ViewHelper.getDateTakenFromPath(localPath);
        // A missing or unreadable capture date comes back below 1 (for example 0), so the moment
        // is stamped with the current time instead.
        if (takenTime < 1) {
            takenTime = System.currentTimeMillis();
        }
        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
        if (baby == null) {
            baby = BabyProvider.getInstance().getCurrentBaby();
        }
        if (baby != null) {
            // With a path and no duration, createMoment takes its picture branch and measures the
            // compressed copy, because both sizes are null. The result is always marked private.
            return NMomentFactory.getInstance().createMoment(baby.getId(), subPath, ExifInterface.ORIENTATION_UNDEFINED, new Date(takenTime), baby.relation, null, null, null).setPrivacy("private");
        }
        return null;
    }

    /**
     * A null resource path sends createMoment into its rich_text branch. The moment's time is the
     * moment of this call.
     */
    public NMoment createNewRichTextMoment(Baby baby, String privacy) {
        return createMoment(baby.id, null, ExifInterface.ORIENTATION_UNDEFINED, new Date(), baby.relation, null, null, null).setPrivacy(privacy);
    }

    public NMoment createNewRichTextMoment(long babyId, String relation, String privacy) {
        return createMoment(babyId, null, ExifInterface.ORIENTATION_UNDEFINED, new Date(), relation, null, null, null).setPrivacy(privacy);
    }

    /**
     * Picks the type in this order: a non-null sec_duration makes a video, otherwise an empty path
     * makes rich_text, otherwise a picture. Given sizes are used only when both are above 1. Any
     * other value, such as null, 0 or 1, causes the media to be measured.
     */
    public NMoment createMoment(long baby_id, String local_res_path, int orientation, Date date, String relation, Integer pic_width, Integer pic_height, Long sec_duration) {
        NMoment moment = NMoment.createSimpleMoment();
        moment.baby_id = baby_id;
        moment.taken_at_gmt = date.getTime();
        // Runs after taken_at_gmt is assigned. That is the same order every caller in this class
        // uses for setDateToMoment.
        moment.setDateToMoment();
        moment.relation = relation;
        moment.local_res_path = local_res_path;
        if (sec_duration != null) {
            moment.type = "video";
            moment.duration = sec_duration;
            moment.video_path = local_res_path;
            moment.orientation = orientation;
            if (!TextUtils.isEmpty(local_res_path)) {
                // The format is the text after the last dot. For example, "/sd/clip.mp4" splits
                // into "/sd/clip" and "mp4", and "mp4" is stored.
                String[] paths = local_res_path.split("\\.");
                if (paths != null && paths.length > 0) {
                    moment.format = paths[paths.length - 1]; // set type/format
                }
            }
            Bitmap firstFrame;
            if (pic_width != null && pic_height != null
                    && pic_width > 1
                    && pic_height > 1) {
                moment.picture_width = pic_width;
                moment.picture_height = pic_height;
            } else {
                // Width and height are read from a MINI_KIND thumbnail frame first, with a
                // synchronous image-loader decode at IMG_WIDTH_BIG as a fallback. If both return
                // null, the sizes stay as createSimpleMoment left them.
                firstFrame = ImageHelper.createVideoFrame(moment.local_res_path, MediaStore.Video.Thumbnails.MINI_KIND);
                if (firstFrame == null) {
                    firstFrame = ImageLoaderHelper.getInstance().syncGetBmp(moment.local_res_path, ImageLoaderHelper.IMG_WIDTH_BIG, ImageLoaderHelper.IMG_WIDTH_BIG);
                }

                if (firstFrame != null) {
                    moment.picture_height = firstFrame.getHeight();
                    moment.picture_width = firstFrame.getWidth();
                    // Only the dimensions were needed, so the frame bitmap is released at once.
                    ImageHelper.bmpRecycle(firstFrame);
                }
            }
        } else {
            // No duration and no file means a text-only moment. Orientation and picture size are
            // not set on this path.
            if (TextUtils.isEmpty(local_res_path)) {
                moment.type = "rich_text";
            } else {
                moment.type = "picture";
                moment.setPicture(local_res_path);
                moment.orientation = orientation;
                if (pic_width != null && pic_height != null
                        && pic_width > 1
                        && pic_height > 1) {
                    moment.picture_width = pic_width;
                    moment.picture_height = pic_height;
                } else {
                    // Measures the image file itself, swapping width and height for rotated
                    // orientations.
                    resetWHForMoment(moment);
                }
            }
        }

        return moment;
    }

    /**
     * Defaults: notify listeners, no cache helper, and 0 as the fallback timestamp. Because of
     * that 0, a server moment without a taken time keeps 0 when it arrives through this overload
     * or the next one.
     */
    public boolean updateMomentFromServer(NMoment serverMoment) {
        return updateMomentFromServer(serverMoment, true);
    }

    public boolean updateMomentFromServer(NMoment serverMoment, boolean notify) {
        return updateMomentFromServer(null, serverMoment, notify, 0);
    }

    /**
     * Returns false and writes nothing when the server moment is marked local or its id is a UUID.
     * Otherwise it looks up the stored record by id and client_id, copies missing fields over from
     * that record, and then adds or updates the server moment through the store.
     */
    public boolean updateMomentFromServer(OfflineDataCacheHelperOrm cacheHelper, NMoment serverMoment, boolean notify, long moment_timestamp) {
        boolean retValue;
        if (!serverMoment.isLocal() && !StringHelper.isUUID(serverMoment.id)) {
            //更新之前先看下之前是否上传成功过，然后根据id删除连带的数据
            NMoment localMoment = momentDBM.getMomentById(cacheHelper, serverMoment.id, serverMoment.client_id, null);
            // A record that shares the client_id but holds a different server-assigned (non-UUID)
            // id is treated as another moment. Clearing it means the incoming moment is stored as
            // new and borrows none of that record's fields.
            if (localMoment != null && !TextUtils.isEmpty(localMoment.client_id) && localMoment.client_id.equals(serverMoment.client_id)) {
                // same client id but a different, non-UUID id: ignore the local record
                if (!StringHelper.isUUID(localMoment.id) && !localMoment.id.equals(serverMoment.id)) {
                    localMoment = null;
                }
            }

            if (localMoment == null) {
                // With no stored record to borrow from, a missing taken time falls back to
                // moment_timestamp, which is 0 from the shorter overloads.
                if (serverMoment.taken_at_gmt == 0) {
                    serverMoment.taken_at_gmt = moment_timestamp;
                    serverMoment.setDateToMoment();
                }
            } else {
                //更新的时候再确认一下，只更新变动了值
                if (TextUtils.isEmpty(serverMoment.local_res_path) && localMoment.orientation == 0) {
                    // The stored local file path is carried over only when the server sent none
                    // and the stored orientation is 0.
                    serverMoment.local_res_path = localMoment.local_res_path;
                }
                if (TextUtils.isEmpty(serverMoment.client_id)) {
                    serverMoment.client_id = localMoment.client_id;
                }
                // Beautified local files from the server copy are kept only if they exist on this
                // device. Otherwise the stored record's paths are used.
                if (!FileUtils.isFileExists(serverMoment.l_beauty_video)) {
                    serverMoment.l_beauty_video = localMoment.l_beauty_video;
                }
                if (!FileUtils.isFileExists(serverMoment.l_beauty_picture)) {
                    serverMoment.l_beauty_picture = localMoment.l_beauty_picture;
                }
                // From here on, 0, null or empty server fields count as missing and take the
                // stored value. For example, comments_count 0 from the server with 3 stored ends
                // up as 3.
                if (serverMoment.user_id == 0) {
                    serverMoment.user_id = localMoment.user_id;
                }
                if (serverMoment.baby_id == 0) {
                    serverMoment.baby_id = localMoment.baby_id;
                }
                if (TextUtils.isEmpty(serverMoment.event_id)) {
                    serverMoment.event_id = localMoment.event_id;
                }
                // Same event: a missing server time takes the stored time, or moment_timestamp if
                // that is also 0. Moved to another event: the stored time is not reused, only
                // moment_timestamp.
                if (localMoment.event_id.equals(serverMoment.event_id)) {
                    if (serverMoment.taken_at_gmt == 0) {
                        if (localMoment.taken_at_gmt != 0) {
                            serverMoment.taken_at_gmt = localMoment.taken_at_gmt;
                        } else {
                            serverMoment.taken_at_gmt = moment_timestamp;
                        }
                    }
                } else {
                    if (serverMoment.taken_at_gmt == 0) {
                        serverMoment.taken_at_gmt = moment_timestamp;
                    }
                }
                serverMoment.setDateToMoment();
                if (serverMoment.created_at == null) {
                    serverMoment.created_at = localMoment.created_at;
                }
                if (serverMoment.updated_at == null) {
                    serverMoment.updated_at = localMoment.updated_at;
                }
                if (TextUtils.isEmpty(serverMoment.content) && !TextUtils.isEmpty(localMoment.content)) {
                    serverMoment.content = localMoment.content;
                }
                if (TextUtils.isEmpty(serverMoment.relation)) {
                    serverMoment.relation = localMoment.relation;
                }
                if (TextUtils.isEmpty(serverMoment.getPrivacy())) {
                    serverMoment.setPrivacy(localMoment.getPrivacy());
                }
                if (serverMoment.picture_file_size == 0) {
                    serverMoment.picture_file_size = localMoment.picture_file_size;
                }
                // Counts follow the same rule: the server's 0 cannot overwrite a stored nonzero
                // count.
                if (serverMoment.comments_count == 0) {
                    serverMoment.comments_count = localMoment.comments_count;
                }
                if (serverMoment.likes_count == 0) {
                    serverMoment.likes_count = localMoment.likes_count;
                }
                // The stored star and like flags fill in only when the server left them null, so a
                // server false is kept.
                if (serverMoment.star == null) {
                    serverMoment.star = localMoment.isStar();
                }
                if (serverMoment.isLike == null) {
                    serverMoment.isLike = localMoment.isLike();
                }

                //删除原来的数据然后重新插入
                boolean momentTimeChanged = serverMoment.taken_at_gmt / 1000 != localMoment.taken_at_gmt / 1000;
                // Times are compared in whole seconds, so 1700000000123 and 1700000000999 count as
                // unchanged. Deleting the old row, whether the time changed or it is a local or
                // UUID record, means the write below does not leave a second copy under the old id
                // or time.
                if (momentTimeChanged || localMoment.isLocal() || StringHelper.isUUID(localMoment.id)) {
                    momentDBM.deleteMomentById(cacheHelper, localMoment.id, true);
                }

                // localMoment is still held in memory after the delete, so its edits string can be
                // copied over.
                if (TextUtils.isEmpty(serverMoment.edits_str) && !TextUtils.isEmpty(localMoment.edits_str)) {
                    serverMoment.edits_str = localMoment.edits_str;
                }
            }

            // The edits object is serialized only when no edits string exists yet. A string
            // already copied from the stored record therefore wins over the server's edits.
            if (serverMoment.edits != null && TextUtils.isEmpty(serverMoment.edits_str)) {
                serverMoment.edits_str = Global.getGson().toJson(serverMoment.edits);
            }
            // Runs last before the write, so beauty paths and edits from a hidden moment linked by
            // client_id override both the server and the stored values.
            checkMomentEditCover(serverMoment);

            retValue = momentDBM.addOrUpdateMoment(cacheHelper, serverMoment, notify);
        } else {
            retValue = false;
        }

        return retValue;
    }

    /**
     * Hidden moments are looked up by using the given moment's client_id as their o-path. Only the
     * first match is used. Its local picture path stands in when it has no local beauty picture.
     * The same object is changed in place and returned.
     */
    public NMoment checkMomentEditCover(NMoment serverMoment) {
        List<NMoment> origins = momentDBM.getHiddenMomentByOPath(serverMoment.client_id);
        if (origins != null && !origins.isEmpty()) {
            serverMoment.l_beauty_video = origins.get(0).l_beauty_video;
            serverMoment.l_beauty_picture = TextUtils.isEmpty(origins.get(0).l_beauty_picture)
                    ? origins.get(0).local_res_path : origins.get(0).l_beauty_picture;
            serverMoment.beauty_video_path = origins.get(0).beauty_video_path;
            serverMoment.beauty_picture = origins.get(0).beauty_picture;
            serverMoment.edits_str = origins.get(0).edits_str;
            serverMoment.edits = origins.get(0).edits;
        }

        return serverMoment;
    }

    /**
     * 删除moment
     */
    public void deleteMoment(BaseActivityV2 activity, NMoment moment, THDataCallback<ResponseBody> callback) {
        // The prompt text depends on moment.type being "video"; every other type gets the photo
        // wording. Nothing happens until the user taps Delete, because the dialog cannot be
        // cancelled.
        new THTwoDialog.Builder().setTitle(Global.getString(R.string.delete))
                .setContent(Global.getString(moment.type.equals("video")
                        ? R.string.dlg_confirm_delete_video : R.string.dlg_confirm_delete_photo))
                .setRightBtnTxt(Global.getString(R.string.delete))
                .setCancelable(false)
                .setConfirmClickListener(new BaseDialog.DialogBtnClickListener() {
                    @Override
                    public void onBtnClicked(View view) {
                        // An unsent moment is removed on a background thread: first its upload
                        // task keyed by moment.id, then its record. The callback then runs on the
                        // UI thread with code 200 and no body.
                        if (moment.isLocal) {
                            ThreadHelper.runOnMinorThread(() -> {
                                THUploadTaskManager.getInstance().deleteTask(moment.id);
                                NMomentFactory.getInstance().deleteMoment(moment.id);
                                if (callback != null) {
                                    ThreadHelper.runOnUIThread(() -> callback.dataLoadSuccess(200, null));
                                }
                            });
                        } else {
                            // A server moment shows a waiting dialog that this method never
                            // closes. The local record goes only after the server confirms, inside
                            // deleteMomentOnServer.
                            activity.showWaitingUncancelDialog();
                            NMomentFactory.getInstance().deleteMomentOnServer(moment.id, callback);
                        }
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Removes the stored record by id and notifies listeners. It does not contact the server.
     */
    public boolean deleteMoment(String moment_id) {
        return deleteMomentById(null, moment_id, true);
    }

    public void deleteAllMomentsDataByBabyId(long baby_id) {
        momentDBM.deleteAllMomentByBabyId(baby_id);
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so decodeFile
     * returns no bitmap here. Orientation is treated as degrees. For example, 90 with a 4000x3000
     * file stores width 3000 and height 4000, while 0 or 180 keeps the file's order.
     */
    private void resetWHForMoment(NMoment moment) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(moment.getLocalResPath(), opt);
        ImageHelper.bmpRecycle(bmp);

        if (moment.orientation % 180 == 0) {
            moment.picture_height = opt.outHeight;
            moment.picture_width = opt.outWidth;
        } else {
            moment.picture_height = opt.outWidth;
            moment.picture_width = opt.outHeight;
        }
    }

    public List<NMoment> getAllBabiesUploadedData(int days) {
        return momentDBM.getUploadedMomentsWithinHours(days);
    }

    public boolean replacePicturePath(String oldPath, String newPath) {
        return momentDBM.replacePicturePath(oldPath, newPath);
    }

    /**
     * solteFenInterface must be an AppCompatActivity or the cast throws. From Q on the file goes to
     * the media store, which needs no storage permission; below Q, without that permission only the
     * request (code 1) is made and nothing is downloaded, so the caller has to start the download
     * again after a grant.
     */
    public void downloadMoment(ActivitySolteFenInterface solteFenInterface, NMoment moment, boolean with_watermark) {
        // Does nothing if either argument is null. A new FileDownloadHelper is made for each
        // download, and init runs before startDownload.
        if (moment != null && solteFenInterface != null) {
            AppCompatActivity activity = (AppCompatActivity) solteFenInterface;
            if (DeviceUtils.isUpAsQ() || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                final FileDownloadHelper helper = new FileDownloadHelper(solteFenInterface);
                helper.init();
                helper.startDownload(moment, with_watermark);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
        }
    }

    public NMoment getLaunchImage() {
        return momentDBM.getLaunchMoment();
    }

    /**
     * Does nothing if either argument is null. The file path is resolved off the main thread: an
     * unsent moment uses its picture path as is. A server moment is fetched at IMG_WIDTH_MIDDLE
     * and accepted only if the file exists and is not empty.
     */
    public void setMomentToAvatar(Activity activity, NMoment moment) {
        if (moment == null || activity == null) {
            return;
        }

        Single.just(moment).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<NMoment, String>() {
            @Override
            public String call(NMoment moment) {
                String path = null;
                if (moment.isLocal()) {
                    path = moment.getPicture();
                } else {
                    File localFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                    if (localFile != null && localFile.exists() && localFile.length() > 0) {
                        path = localFile.getAbsolutePath();
                    }
                }
                return path;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onNext(String localFile) {
                // The crop screen opens only for a file that exists, asking for a 200x200 result
                // under code 28. If the fetch failed, the user only sees a loading toast.
                if (FileUtils.isFileExists(localFile)) {
                    GetMediaActivity.launchToCustomActivity(activity, BABY_INFO_CHANGE_AVATAR_CROP_PHOTO, Uri.fromFile(new File(localFile)), 200, 200);
                } else {
                    THToast.show(R.string.status_loading);
                }
            }
        });
    }

    /**
     * Returns true for any result carrying code 28, even a cancel or a missing file, so the caller
     * stops routing it elsewhere. On RESULT_OK, data must be non-null, because the cropped path is
     * read from its EXTRA_OUTPUT extra.
     */
    public boolean processMomentToAvatar(int requestCode, int resultCode, Intent data, long babyId) {
        if (requestCode == BABY_INFO_CHANGE_AVATAR_CROP_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                String picPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                if (!TextUtils.isEmpty(picPath) && FileUtils.isFileExists(picPath)) {
                    BabyServerFactory.updateAvatar(babyId, picPath, new THDataCallback<Baby>() {
                        @Override
                        public void dataLoadSuccess(int code, Baby b) {
                            // On success, the cached baby is replaced and a BabyEditEvent is
                            // posted before home is restarted, so screens rebuilt there read the
                            // new avatar.
                            BabyProvider.getInstance().updateBaby(b);
                            EventBus.getDefault().post(new BabyEditEvent(b.id));

                            THToast.show(R.string.prompt_update_successfully);
                            Global.log4Timeout("TI4OUT-X5:");
                            Global.startHome(SolteFenApplication.getInstance());
                        }

                        @Override
                        public void dataLoadFail(int error_code, ServerError error) {
                            THToast.show(R.string.shop_upload_photos_failed);
                        }
                    });
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same two-step flow as the avatar, but it fetches at IMG_WIDTH_BIG and only checks that a
     * path came back, without checking that the file exists.
     */
    public void setMomentToBabyBackground(Activity activity, NMoment moment) {
        if (moment == null || activity == null) {
            return;
        }

        Single.just(moment).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<NMoment, String>() {
            @Override
            public String call(NMoment moment) {
                String path = null;
                if (moment.isLocal()) {
                    path = moment.getPicture();
                } else {
                    File localFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                    if (localFile != null && localFile.exists() && localFile.length() > 0) {
                        path = localFile.getAbsolutePath();
                    }
                }
                return path;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onNext(String localFile) {
                if (!TextUtils.isEmpty(localFile)) {
                    // The crop size is screen width minus 20dp, with height at 7/12 of that. For
                    // example, 1080px at density 3 gives 1080-60=1020 wide and 1020*7/12=595 high
                    // after integer division.
                    int defaultWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20.0);
                    int defaultHeight = defaultWidth * 7 / 12;

                    GetMediaActivity.launchToCustomActivity(activity, BABY_INFO_CHANGE_COVER_CROP_PHOTO, Uri.fromFile(new File(localFile)), defaultWidth, defaultHeight);
                } else {
                    THToast.show(R.string.status_loading);
                }
            }
        });
    }

    /**
     * Mirrors processMomentToAvatar for code 27: returns true for any code-27 result and uploads
     * only an existing cropped file.
     */
    public boolean processMomentToBabyBackground(int requestCode, int resultCode, Intent data, long babyId) {
        if (requestCode == BABY_INFO_CHANGE_COVER_CROP_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                String picPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                if (!TextUtils.isEmpty(picPath) && FileUtils.isFileExists(picPath)) {
                    BabyServerFactory.updateBackground(babyId, picPath, new THDataCallback<Baby>() {
                        @Override
                        public void dataLoadSuccess(int code, Baby b) {
                            // The skin-cover flag is cleared for the current baby, not for the
                            // babyId argument, before the cached baby is replaced.
                            Global.setShowSkinCover(BabyProvider.getInstance().getCurrentBabyId(), false);

                            BabyProvider.getInstance().updateBaby(b);
                            EventBus.getDefault().post(new BabyEditEvent(b.id));

                            THToast.show(R.string.prompt_update_successfully);
                            Global.log4Timeout("TI4OUT-X6:");
                            Global.startHome(SolteFenApplication.getInstance());
                        }

                        @Override
                        public void dataLoadFail(int error_code, ServerError error) {
                            THToast.show(R.string.shop_upload_photos_failed);
                        }
                    });
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the moment's current star value to the server. The local changes below happen only
     * after a successful, non-null response.
     */
    public void setMomentToAlbumCover(NMoment moment) {
        if (moment == null) {
            return;
        }

        momentServerAPI.updateMomentStarToServer(moment.id, moment.star, new THDataCallback<NMoment>() {
            @Override
            public void dataLoadSuccess(int code, NMoment returnMoment) {
                if (returnMoment == null) {
                    return;
                }
                // The returned moment is stored without notifying listeners. The refresh events
                // posted below take that role once the event's count is also updated.
                momentDBM.addOrUpdateMoment(null, returnMoment, false);
                NEvents event = NEventsFactory.getInstance().getEventById(returnMoment.event_id);
                if (event != null && returnMoment.star != null) {
                    // The event's stars_count moves by one in the direction of the returned star
                    // value: true adds 1 and false subtracts 1. Nothing changes when star is null
                    // or the event is not stored locally.
                    if (returnMoment.star) {
                        event.stars_count++;
                    } else {
                        event.stars_count--;
                    }
                    NEventsFactory.getInstance().addOrUpdateDataToDBNoNotify(event);
                }
                EventBus.getDefault().post(new AlbumSocialContentRefreshFromeServerEvent());
                EventBus.getDefault().post(new PullDownToRefreshEvent());
                THToast.show(R.string.prompt_update_successfully);
            }

            @Override
            public void dataLoadFail(int error_code, ServerError error) {
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }

    /**
     * The mark is keyed by the current user, the path and the file's current length. A file that
     * was edited and changed size no longer matches, and a missing file's length reads as 0.
     */
    public static boolean hasUploadedMark(String filepath){
        return NMomentUploadedDaoOfflineDBA.getInstance().hasUploadedFlagOnlyByPathAndSize(UserProvider.getUserId(), filepath, new File(filepath).length());
    }

    /**
     * These two checks key on baby and path only, so a file size change is not taken into account.
     */
    public static boolean isUploadedForThisMediaFile(long baby_id, String filepath) {
        return NMomentUploadedDaoOfflineDBA.getInstance().isUploadedForThisMediaFile(new NMomentUploaded(baby_id, filepath));
    }

    public static boolean isReallyUploadedMark(long baby_id, String filepath){
        return NMomentUploadedDaoOfflineDBA.getInstance().isUploadedMark(new NMomentUploaded(baby_id, filepath));
    }

    public boolean addOrUpdateData(NMoment data) {
        return addOrUpdateMoment(null, data, true);
    }

    public boolean addOrUpdateDataNoNotify(NMoment data) {
        return addOrUpdateMoment(null, data, false);
    }

    public boolean addOrUpdateData(OfflineDataCacheHelperOrm cacheHelper, NMoment data) {
        return addOrUpdateMoment(cacheHelper, data, true);
    }

    public boolean addOrUpdateDataNoNotify(OfflineDataCacheHelperOrm cacheHelper, NMoment data) {
        return addOrUpdateMoment(cacheHelper, data, false);
    }

    /**
     * A null moment returns false without touching the store. The four add overloads above differ
     * only in cache helper and notify.
     */
    public boolean addOrUpdateMoment(OfflineDataCacheHelperOrm cacheHelper, NMoment data, boolean notify) {
        if (data == null) {
            return false;
        }
        return momentDBM.addOrUpdateMoment(cacheHelper, data, notify);
    }

    public boolean updateLikesState(OfflineDataCacheHelperOrm cacheHelper, String moment_id, boolean liked, int likes_count) {
        return momentDBM.updateLikesState(cacheHelper, moment_id, liked, likes_count);
    }

    public boolean updateCmtState(OfflineDataCacheHelperOrm cacheHelper, String moment_id, int comments_count) {
        return momentDBM.updateCmtState(cacheHelper, moment_id, comments_count);
    }

    public void saveParentId(String momentId, String parentId) {
        momentDBM.saveParentId(momentId, parentId);
    }

    public void saveOriginVideoPath(String momentId, String path) {
        this.momentDBM.updateVideoPath(momentId, path);
    }

    public void updateBeautyPath(String momentId, String path) {
        momentDBM.updateBeautyPhotoPath(momentId, path);
    }

    public void updateBeautyVideoPath(String momentId, String path) {
        momentDBM.updateBeautyVideoPath(momentId, path);
    }

    public void updateLocalBeautyVideoPath(String momentId, String path) {
        momentDBM.updateLocalBeautyVideoPath(momentId, path);
    }

    /**
     * The local beauty picture path is written first. Then a synchronous server call follows, and
     * if it returns null the method returns false with that local change already made.
     */
    public boolean syncBeautyPath(String moment_id, String src, int src_type, int dst_type,
                                  String beauty_picture, String beauty, String l_beauty_picture,
                                  String l_beauty_video, ShortVideoEditMeta meta) {
        updateBeautyPath(moment_id, beauty_picture);
        NMoment serverModel = this.momentServerAPI.changeBeautyUrl(moment_id, src, src_type, dst_type, beauty_picture, beauty, meta);
        if (serverModel == null) {
            return false;
        }
        NMoment localModel = getMomentById(moment_id);
        // local_res_path always comes from the stored record. The l_beauty paths prefer the stored
        // values and fall back to the arguments only when the stored ones are empty. The merged
        // server model is then saved without notifying.
        if (localModel != null) {
            serverModel.local_res_path = localModel.local_res_path;
            serverModel.l_beauty_picture = TextUtils.isEmpty(localModel.l_beauty_picture) ? l_beauty_picture : localModel.l_beauty_picture;
            serverModel.l_beauty_video = TextUtils.isEmpty(localModel.l_beauty_video) ? l_beauty_video : localModel.l_beauty_video;
        }
        addOrUpdateDataNoNotify(serverModel);

        return true;
    }

    /**
     * Reverts the local record first, then asks the server. No result or error reaches the caller.
     */
    public void restoreBeauty(String moment_id) {
        this.momentDBM.restoreBeauty(moment_id);
        this.momentServerAPI.restoreBeauty(moment_id);
    }

    public void updateOriginalPath(String momentId, String path) {
        this.momentDBM.updateOriginalPath(momentId, path);
    }

    public boolean updatePrivacyState(String moment_id, String privacy) {
        return momentDBM.updatePrivacyState(moment_id, privacy);
    }

    public boolean updatePrivacyState(String moment_id, PigUploadPermissionActivity.EnterBean enterBean) {
        return momentDBM.updatePrivacyState(moment_id, enterBean);
    }

    public boolean updateTakenAtGMT(String moment_id, long taken_gmt) {
        return momentDBM.updateTakenAtGMT(moment_id, taken_gmt);
    }

    public boolean updateStarState(String moment_id, boolean star) {
        return momentDBM.updateStarState(moment_id, star);
    }

    public boolean deleteDataById(String momentId) {
        return deleteMomentById(null, momentId, true);
    }

    public boolean deleteDataByIdNoNotify(String momentId) {
        return deleteMomentById(null, momentId, false);
    }

    /**
     * Every delete-by-id wrapper funnels here. notify controls whether store listeners hear about
     * the removal.
     */
    public boolean deleteMomentById(OfflineDataCacheHelperOrm cacheHelper, String momentId, boolean notify) {
        return momentDBM.deleteMomentById(cacheHelper, momentId, notify);
    }

    public String getEventIdByMomentId(String momentId) {
        return momentDBM.getEventIdByMomentId(momentId);
    }

    public String getMomentIdByClientId(String clientId) {
        return momentDBM.getMomentIdByClientId(clientId);
    }

    public boolean deleteAllMomentByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId) {
        return momentDBM.deleteAllMomentByEventId(cacheHelper, eventId);
    }

    public boolean removeLocalPath(String localPath) {
        return momentDBM.removeLocalPath(localPath);
    }

    public boolean deleteAllData() {
        return momentDBM.deleteAllData();
    }

    /**
     * Deletes the unsent events first, then posts AlbumEventsChangeEvent with null. The unsent
     * moments are removed after that post, and the method returns the result of that last step.
     */
    public boolean deleteAllWait4UploadMoment() {
        NEventsFactory.getInstance().deleteAllUnuploadedData();

        EventBus.getDefault().post(new AlbumEventsChangeEvent(null));
        return momentDBM.deleteAllWait4UploadMoment();
    }

    public boolean hasUnUploadMoment(String localPath) {
        return momentDBM.hasUnUploadMoment(localPath);
    }

    public NMoment getDataById(OfflineDataCacheHelperOrm cacheHelper, String momentId) {
        return momentDBM.getMomentById(cacheHelper, momentId, null, null);
    }

    public NMoment getDataByClientId(String client_id, boolean is_local) {
        return momentDBM.getMomentById(null, null, client_id, is_local ? "public" : null);
    }

    public String getPrimeUploaderByBabyId(long baby_id) {
        return momentDBM.getPrimeUploaderByBabyId(baby_id);
    }

    public List<NMoment> getAllUnUploadedMomentsByBabyId(long baby_id) {
        return momentDBM.getAllUnUploadedMomentsByBabyId(baby_id);
    }

    public List<NMoment> getAllUnUploadedMomentsByEventId(String event_id) {
        return momentDBM.getAllUnUploadedMomentsByEventId(event_id);
    }

    public long getMomentCountByBabyId(long baby_id) {
        return momentDBM.getMomentCountByBabyId(baby_id);
    }

    public int getCmtCountWithMomentId(String momentId) {
        return momentDBM.getCmtCountWithMomentId(momentId);
    }

    public List<NMoment> getAllMomentsByBabyId(long baby_id) {
        return momentDBM.getAllMomentsByBabyId(baby_id);
    }

    /**
     * When the event has a local id mapped to it, moments are counted under both the given id and
     * the local one. Otherwise only the given id is used.
     */
    public long getMomentCountByEventId(String event_id) {
        String client_id = EventUUIDMappingHelper.getInstance().getLocalEventId(event_id);
        if (TextUtils.isEmpty(client_id)) {
            return momentDBM.getMomentCountByEventId(event_id);
        } else {
            return momentDBM.getMomentCountByEventId(event_id, client_id);
        }
    }

    public List<NMoment> getEventsCoverByEventId(OfflineDataCacheHelperOrm cacheHelper, String eventId, String privacy) {
        // A local UUID event id is swapped for its server id when a mapping exists. The local id
        // for that server id is then looked up, so covers stored under either id are found.
        if (StringHelper.isUUID(eventId)) {
            String remoteEventId = EventUUIDMappingHelper.getInstance().getRemoteEventId(eventId);
            if (!TextUtils.isEmpty(remoteEventId)) {
                eventId = remoteEventId;
            }
        }
        String clientId = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
        List<NMoment> remoteMoment = momentDBM.getEventsCoverByEventId(cacheHelper, eventId, clientId, privacy);
        if (remoteMoment != null) {
            // Each cover is overlaid with the edit and beauty data of any hidden moment linked by
            // its client_id.
            for (NMoment moment : remoteMoment) {
                checkMomentEditCover(moment);
            }
        }

        return remoteMoment;
    }

    /****************
     * 服务器接口
     ****************/
    public NMoment createMomentToServer(NMoment moment) {
        // Sends the request synchronously and returns only the body. A Retrofit body is null for a
        // non-2xx response, so a null return covers both failure and an empty reply.
        return momentServerAPI.createMomentToServer(moment).body();
    }

    public Response<NMoment> createMomentResponseToServer(NMoment moment) {
        return momentServerAPI.createMomentToServer(moment);
    }

    public RichMetaDataModel createMomentToServer(RichMetaDataModel moment) {
        return momentServerAPI.createMomentToServer(moment).body();
    }

    public Response<RichMetaDataModel> createMomentResponseToServer(RichMetaDataModel moment) {
        return momentServerAPI.createMomentToServer(moment);
    }

    /**
     * Builds a rich_text moment with a single text field, stamped with the current user and time.
     * Any exception is reported through dataLoadFail with code 0 and a null error, on the main
     * thread.
     */
    public void postTxtDiary(long baby_id, String txt, String privacy, final THDataCallback<NMoment> callback) {
        // The model is built and sent inside map, which runs on the io thread because of
        // subscribeOn. The callback runs on the main thread.
        Observable.just(baby_id).map(new Func1<Long, NMoment>() {
            @Override
            public NMoment call(Long aLong) {
                NMoment model = new NMoment();
                model.type = "rich_text";
                model.baby_id = aLong;
                model.user_id = UserProvider.getUserId();
                List<RichMetaDataModel> fields = new ArrayList<>();
                fields.add(new RichTextDataModel(txt));
                model.fields = new CapsuleServerModel(fields);
                // Both the structured fields and their serialized string are filled before
                // sending.
                model.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(model.fields);
                model.taken_at_gmt = System.currentTimeMillis();
                model.setPrivacy(privacy);
                try {
                    return NMomentFactory.this.createMomentToServer(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NMoment>() {
            @Override
            public void onNext(NMoment nMoment) {
                if (callback != null) {
                    // The code is always 0 here. A failed HTTP response gives a null body, which
                    // arrives as a null moment, so callers should null-check.
                    callback.dataLoadSuccess(0, nMoment);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.dataLoadFail(0, null);
                }
            }
        });
    }

    /**
     * The stored record is deleted only after the server confirms, and before the caller's
     * callback runs. On failure the record stays and the error code is passed through.
     */
    public void deleteMomentOnServer(final String momentId, final THDataCallback<ResponseBody> callback) {
        momentServerAPI.deleteMomentOnServer(momentId, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                NMomentFactory.this.deleteMoment(momentId);
                if (callback != null) {
                    callback.dataLoadSuccess(code, data);
                }
            }

            @Override
            public void dataLoadFail(int error_code, ServerError error) {
                if (callback != null) {
                    callback.dataLoadFail(error_code, error);
                }
            }
        });
    }

    /**
     * Hiding on the server also deletes the local record on success, exactly like
     * deleteMomentOnServer.
     */
    public void hideMomentOnServer(final String momentId, final THDataCallback<ResponseBody> callback) {
        momentServerAPI.hideMomentOnServer(momentId, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                NMomentFactory.this.deleteMoment(momentId);
                if (callback != null) {
                    callback.dataLoadSuccess(code, data);
                }
            }

            @Override
            public void dataLoadFail(int error_code, ServerError error) {
                if (callback != null) {
                    callback.dataLoadFail(error_code, error);
                }
            }
        });
    }

    /**
     * A synchronous network call that returns null for an empty id. It also returns null for any
     * non-2xx response.
     */
    public NMoment getMomentFromServer(String momentId) {

        if (TextUtils.isEmpty(momentId)) {
            return null;
        }

        Response<NMoment> response = momentServerAPI.getMomentFromServer(momentId);
        return response.body();
    }

    /**
     * Same as getMomentFromServer, but requests the given version of the moment.
     */
    public NMoment getMomentFromServerByVersion(String momentId, String version) {

        if (TextUtils.isEmpty(momentId)) {
            return null;
        }

        Response<NMoment> response = momentServerAPI.getMomentFromServer(momentId, version);
        return response.body();
    }

    public List<NMoment> getNewestMomentsByBabyId(long babyId, long page) {
        return momentDBM.getNewestMomentsByBabyId(babyId, page);
    }

    public List<NMoment> getNewestMomentsByBabyIdAndDate(long babyId, long page, String utcDate) {
        return momentDBM.getNewestMomentsByBabyIdAndDate(babyId, page, utcDate);
    }

    public Response<NMoment> getMomentResponseFromServer(String momentId) {
        return momentServerAPI.getMomentFromServer(momentId);
    }

    /**
     * Runs the request on the io thread and returns the HTTP code and body on the main thread.
     * Only a thrown exception reaches dataLoadFail, with code 0 and no error.
     */
    public void getMomentFromServer(String momentId, final THDataCallback<NMoment> callback) {
        Observable.just(momentId).map(new Func1<String, Response<NMoment>>() {
            @Override
            public Response<NMoment> call(String s) {
                return NMomentFactory.this.getMomentResponseFromServer(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Response<NMoment>>() {
            @Override
            public void onNext(Response<NMoment> moment) {
                if (callback != null) {
                    callback.dataLoadSuccess(moment.code(), moment.body());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.dataLoadFail(0, null);
                }
            }
        });
    }

    public void updateMomentPrivateToServer(String momentId, String type, String privateType, final THDataCallback<NMoment> callback) {
        momentServerAPI.updateMomentPrivateToServer(momentId, type, privateType, callback);
    }

    /**
     * The store takes babyId first and the path second, a different argument order from this
     * method's.
     */
    public boolean checkHasSameUnuploadMoment(String picturePath, long babyId, String momentType) {
        return momentDBM.hasSameUnuploadMoment(babyId, picturePath, momentType);
    }

    public void updateMomentToServer(NMoment moment, final THDataCallback<NMoment> callback) {
        momentServerAPI.updateMomentToServer(moment, callback);
    }

    public void updateRichTextToServer(NMoment moment, final THDataCallback<NMoment> callback) {
        momentServerAPI.updateRichTextToServer(moment, callback);
    }

    public void updateMomentPosition(String id, double lat, double lng, final THDataCallback<NMoment> callback) {
        momentServerAPI.updateMomentPosition(id, lat, lng, callback);
    }

    public void updateMomentRotate(String id, String local_video_path, String video_path, final THDataCallback<NMoment> callback) {
        momentServerAPI.updateMomentRotate(id, local_video_path, video_path, callback);
    }

    public void finishUploadMoments() {
        momentServerAPI.finishUploadMoments();
    }

    public void postMomentLikeOrDislike(int likeType, String id, boolean like, final THDataCallback<LikesModel> callback) {
        momentServerAPI.postMomentLikeOrDislike(likeType, id, like, callback);
    }

    public void postMomentCmt(String id, String content, long cmt_id, final THDataCallback<CommentModel> callback) {
        momentServerAPI.postMomentCmt(id, content, cmt_id, callback);
    }

    public void listRecyleBin(long baby_id, int page, final THDataCallback<RecyledBin> callback) {
        momentServerAPI.listRecyleBin(baby_id, page, callback);
    }

    public boolean recoverDeleted(long event_id, String ids) {
        return momentServerAPI.recoverDeleted(event_id, ids);
    }

    public void getShareUrl(String event_id, boolean with_photo, boolean paid, String track, String immerseDate, final THDataCallback<NEventsShareUrl> callback) {
        momentServerAPI.getShareUrl(event_id, with_photo, paid, track, immerseDate, callback);
    }

    public Observable<NMomentNextpage> discards(long baby_id, int page) {
        return momentServerAPI.discards(baby_id, page);
    }

    /**
     * A baby_id of -1 returns null without a request. getMapMoments below follows the same rule.
     */
    public NMomentNextpage getNewestMoments(long baby_id, Boolean is_star) {
        if (baby_id == -1) {
            return null;
        }

        return momentServerAPI.getNewestMoments(baby_id, is_star);
    }

    public MapMomentsServerModel getMapMoments(long baby_id, String start, String end) {
        if (baby_id == -1) {
            return null;
        }
        return momentServerAPI.getMapMoments(baby_id, start, end);
    }

    public CountModel getMapMomentsCount(){
        return momentServerAPI.getMapMomentsCount();
    }

    public void getPhotoAccelerateDomain(THDataCallback<HashMap<String, String>> dataCallback) {
        momentServerAPI.getPhotoAccelerateDomain(dataCallback);
    }

    /*********************
     * 释放资源
     **********************/
    public void recycle() {
    }

    public void copyMoments(String momentIds, String eventId, THDataCallback<ResponseBody> callback) {
        momentServerAPI.copyMoments(momentIds, eventId, callback);
    }

    public void moveMoments(String momentIds, String eventId, THDataCallback<ResponseBody> callback) {
        momentServerAPI.moveMoments(momentIds, eventId, callback);
    }

    /**
     * An empty path does nothing. Each hidden moment linked to o_path loses its upload task, keyed
     * by client id, and its record, deleted without notifying listeners.
     */
    public void deleteMomentAllBeautyTask(String o_path) {
        if (TextUtils.isEmpty(o_path)) {
            return;
        }

        List<NMoment> momentTask = momentDBM.getHiddenMomentByOPath(o_path);
        if (momentTask != null && !momentTask.isEmpty()) {
            for (NMoment moment : momentTask) {
                THUploadTaskManager.getInstance().deleteTask(moment.getClientId());
                momentDBM.deleteMomentById(null, moment.getId(), false);
            }
        }
    }
}
