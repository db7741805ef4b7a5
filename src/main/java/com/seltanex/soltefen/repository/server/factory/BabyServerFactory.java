/*
 * Static wrappers around the baby service obtained from ServerServiceFactory. Most methods turn
 * their arguments into request parameters (ids become strings, empty text becomes null or "",
 * local file paths become multipart parts) and then do one of three things: enqueue the call with
 * a THRetrofitCallback around the caller's THDataCallback, return an rx Observable for the caller
 * to subscribe to, or run the call synchronously on the calling thread. The only shared state is a
 * per-baby cache of VIP promotion results, which getVIPPromotion both fills and reads.
 * uploadAvatarToMoment calls no service; it hands a locally built moment to MomentPostOffice.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCount;
import com.seltanex.soltefen.models.BuddySearch;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.helper.ServerHelper;
import com.seltanex.soltefen.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.soltefen.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.soltefen.repository.server.model.FriendRecommendServerBean;
import com.seltanex.soltefen.repository.server.model.OverseaVipStateBean;
import com.seltanex.soltefen.repository.server.model.PigVipStateBean;
import com.seltanex.soltefen.repository.server.model.VIPDiscountServerBean;
import com.seltanex.soltefen.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.models.ConsumeToServerList;
import com.seltanex.soltefen.views.familytree.management.beans.FindChildrenServerBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class BabyServerFactory {

    /**
     * Last successful VIP promotion body per baby id, written and read only by getVIPPromotion.
     * Entries are never removed here. With initial capacity 2 and load factor 2, the table first
     * grows once it holds more than 4 entries. It is a plain HashMap, so concurrent callers are
     * not synchronized.
     */
    private static final HashMap<Long, VipDetailStateBean> VipDetailStateCache = new HashMap<>(2, 2);

    public static void getBabyCount(long babyId, THDataCallback<BabyCount> callback) {
        ServerServiceFactory.getBabyService().getBabyCount(String.valueOf(babyId)).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The literal "DELETE" is sent as a fixed extra argument along with the confirmation email.
     * Callers only choose the baby and the email.
     */
    public static void delete(long babyId, String confirm_email, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getBabyService().delete(String.valueOf(babyId), confirm_email, "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    public static void deleteBuddy(long babyId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getBabyService().deleteBuddy(String.valueOf(babyId), "DELETE").enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getBabyVip(long babyId, THDataCallback<BabyVideoQuotaModel> callback) {
        ServerServiceFactory.getBabyService().getBabyVip(String.valueOf(babyId)).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Callback-free overload. The caller subscribes, picks schedulers and handles errors itself.
     */
    public static Observable<BabyVideoQuotaModel> getBabyVip(long babyId) {
        return ServerServiceFactory.getBabyService().rxGetBabyVip(String.valueOf(babyId));
    }

    public static void googlePayVerify(long babyId, String productId, List<String> receipts, String appPackageName, String developerPayload, THDataCallback<ResponseBody> callback) {
        // The single purchase is wrapped as one item of a ConsumeToServerList, so one request
        // carries the baby, product, receipts, package name and payload together.
        ConsumeToServerList list = new ConsumeToServerList();
        list.addItem(babyId, productId, receipts, appPackageName, developerPayload);
        ServerServiceFactory.getBabyService().googlePayVerify(list).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getVIPPromotion(final long babyId, Boolean getLatest, THDataCallback<VipDetailStateBean> callback) {
        // A cached bean is delivered at once with code 200, and the request is still sent
        // afterwards. The callback can therefore fire twice: first with the cached result for,
        // say, baby 7, and then with the fresh server result.
        VipDetailStateBean data = VipDetailStateCache.get(babyId);
        if (data != null && callback != null) {
            callback.dataLoadSuccess(200, data);
        }
        ServerServiceFactory.getBabyService().getVIPPromotion(babyId, getLatest, "vip_subscription").enqueue(new THRetrofitCallback<VipDetailStateBean>(callback) {
            @Override
            public void onResponse(Call<VipDetailStateBean> call, Response<VipDetailStateBean> response) {
                // super runs first, so the caller is notified before the cache changes. Only
                // successful responses are stored, so a failed call keeps the previous entry.
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    VipDetailStateCache.put(babyId, response.body());
                }
            }
        });
    }

    public static void VIPRefund(Long billId, String reason, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getBabyService().refundVIP(billId, reason).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<VIPDiscountServerBean> getVIPDiscount() {
        return ServerServiceFactory.getBabyService().getVipDiscount();
    }

    /**
     * Blocking call on the calling thread, so it must not run on Android's main thread. An
     * IOException yields null, while a non-2xx reply is still returned as a Response.
     */
    public static Response setVIPSelectBaby(String babyIds) {
        try {
            return ServerServiceFactory.getBabyService().setVIPSelectBaby(babyIds).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as setVIPSelectBaby: it blocks, returns null on IOException, and returns the
     * Response otherwise.
     */
    public static Response setVIPUnSelectBaby(String babyIds) {
        try {
            return ServerServiceFactory.getBabyService().setVIPUnSelectBaby(babyIds).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Observable<Baby> getBabyById(long id) {
        return ServerServiceFactory.getBabyService().rxGet(id);
    }

    public static void getBabyById(long babyId, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().get(babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void listSearchByBaybIdentifier(String babyIdentifier, THDataCallback<List<BuddySearch>> callback) {
        ServerServiceFactory.getBabyService().listSearchByBabyIdentifier(babyIdentifier, 2).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void familySearch(String id, THDataCallback<List<FindChildrenServerBean>> callback) {
        ServerServiceFactory.getBabyService().familySearch(id).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<ResponseBody> uploadHint(long babyId, String relation, int days) {
        return ServerServiceFactory.getBabyService().upload_hint(babyId, relation, days);
    }

    public static void getBabies(THDataCallback<List<Baby>> callback) {
        ServerServiceFactory.getBabyService().getBabies(true).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Synchronous variant. Any exception is logged under "retrofit" and gives null. An
     * unsuccessful HTTP reply also gives null, because Retrofit's body() is null for non-2xx
     * responses.
     */
    public static List<Baby> getBabies() {
        List<Baby> baby = null;
        try {
            baby = ServerServiceFactory.getBabyService().getBabies(true).execute().body();
        } catch (Exception ex) {
            LogHelper.e("retrofit", ex.getMessage());
        }
        return baby;
    }

    public static Observable<FriendRecommendServerBean> getBabyFriendRecommends(long babyId, int page) {
        return ServerServiceFactory.getBabyService().getBabyFriendRecommends(babyId, page);
    }

    public static Observable<FriendRecommendServerBean> getFriendCricleRecommends(int page) {
        return ServerServiceFactory.getBabyService().getFriendCircleRecommends(page);
    }

    public static void create(Baby baby, THDataCallback<Baby> callback) {
        // The raw zone offset is converted from milliseconds to seconds. For example, UTC+8 gives
        // 28800000 / 1000 = "28800", and daylight saving is not included. Empty text fields are
        // sent as null rather than as blank strings, and the local avatar path becomes a part
        // named "baby[avatar]".
        ServerServiceFactory.getBabyService().create(String.valueOf(TimeZone.getDefault().getRawOffset() / 1000),
                TextUtils.isEmpty(baby.getGender()) ? null : baby.getGender(),
                TextUtils.isEmpty(baby.getNickname()) ? null : baby.getNickname(),
                TextUtils.isEmpty(baby.getLastName()) ? null : baby.getLastName(),
                TextUtils.isEmpty(baby.getFirstName()) ? null : baby.getFirstName(),
                TextUtils.isEmpty(baby.getAddress()) ? null : baby.getAddress(),
                TextUtils.isEmpty(baby.relation) ? null : baby.relation,
                TextUtils.isEmpty(baby.getBirthdayString()) ? null : baby.getBirthdayString(),
                ServerHelper.getPartFromPath(baby.getLocalAvatar(), "baby[avatar]")).enqueue(new THRetrofitCallback<>(callback));
        // The statistics event is recorded right after the request is queued, whatever the
        // request's outcome.
        THStatisticsUtils.recordEventOnlyToOurServer("A_create_baby", baby.relation);
    }

    public static void update(long babyId, String firstname, String lastname, String nickname, String gender, String birthday, String filePath, String backgroundFile, THDataCallback<Baby> callback) {
        // First and last names fall back to "" while the other text fields fall back to null.
        // Empty names are therefore still sent as blank values, unlike nickname, gender and
        // birthday. Both image paths become their own multipart parts.
        ServerServiceFactory.getBabyService().update(String.valueOf(babyId),
                TextUtils.isEmpty(firstname) ? "" : firstname,
                TextUtils.isEmpty(lastname) ? "" : lastname,
                TextUtils.isEmpty(nickname) ? null : nickname,
                TextUtils.isEmpty(gender) ? null : gender,
                TextUtils.isEmpty(birthday) ? null : birthday,
                ServerHelper.getPartFromPath(filePath, "baby[avatar]"),
                ServerHelper.getPartFromPath(backgroundFile, "baby[background]")).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void uploadAvatarToMoment(final long babyId, String croppedImagePath, String originalImagePath) {
        // The cropped image is preferred; the original is used only when the cropped path is
        // empty.
        final String avatarPath = TextUtils.isEmpty(croppedImagePath) ? originalImagePath : croppedImagePath;
        // observeOn moves onNext to the io scheduler, so building and delivering the moment run
        // off the calling thread.
        Single.just(avatarPath).observeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<String>(){
            @Override
            public void onNext(String avatarPath) {
                NMoment liteMoment = NMomentFactory.getInstance().createLiteImgMoment(babyId, avatarPath);
                // If no moment could be built, nothing is recorded and nothing is posted.
                // Otherwise the moment is flagged as a baby avatar and the upload time is saved
                // under the moment's own baby_id.
                if (liteMoment != null) {
                    liteMoment.baby_avatar = true;
                    Global.saveLastUploadPhotoTime(liteMoment.baby_id);
                    MomentPostOffice.deliverForMe(liteMoment);
                }
            }
        });
    }

    public static void updateAvatar(long babyId, String croppedImagePath, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().updateAvatar(String.valueOf(babyId), ServerHelper.getPartFromPath(croppedImagePath, "baby[avatar]")).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateBackground(long babyId, String filePath, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().updateBackground(String.valueOf(babyId), ServerHelper.getPartFromPath(filePath, "baby[background]")).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void availableAddresses(Baby baby, THDataCallback<String[]> callback) {
        // A null baby returns without sending anything, and the callback is never called.
        if (baby == null)
            return;
        ServerServiceFactory.getBabyService().availableAddresses(
                baby.getFirstName(),
                baby.getLastName(),
                baby.getNickname(),
                baby.getBirthdayString()).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void availableAddresses(String address, THDataCallback<Map<String, Boolean>> callback) {
        ServerServiceFactory.getBabyService().availableAddresses(address).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void availableAddresses(String name, String birthday, THDataCallback<String[]> callback) {
        // Without a name no request is sent, and the callback is never called.
        if (TextUtils.isEmpty(name))
            return;
        ServerServiceFactory.getBabyService().availableAddresses(name, birthday).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAddress(long babyId, String address, THDataCallback<Baby> callback) {
        // An empty or null address is sent as "".
        ServerServiceFactory.getBabyService().updateAddress(String.valueOf(babyId), TextUtils.isEmpty(address) ? "" : address).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getAllSelectableDomain(THDataCallback<List<String>> callback) {
        ServerServiceFactory.getBabyService().getAllSelectableDomain().enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateTimelineViliblity(long babyId, boolean private_moments_of_toyboxes, int timelineVisibility, THDataCallback<Baby> callback) {
        // The visibility value goes into exactly one of the two parameters and the other is null.
        // For example, true with 3 sends (null, 3), and false with 3 sends (3, null).
        ServerServiceFactory.getBabyService().updateTimelineVisibility(
                String.valueOf(babyId),
                private_moments_of_toyboxes ? null : timelineVisibility,
                private_moments_of_toyboxes ? timelineVisibility : null).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<BabySpaceOverflowServerBean> getBabySpaceOverflowInfo(long babyId) {
        return ServerServiceFactory.getBabyService().getBabySpaceOverFlow(babyId);
    }

    public static void getPigVIPState(Long babyId, THDataCallback<PigVipStateBean> callback) {
        ServerServiceFactory.getBabyService().getPigVIPState(babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getOverseaVIPState(Long babyId, THDataCallback<OverseaVipStateBean> callback) {
        ServerServiceFactory.getBabyService().getOverseaVIPState(babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<TimeCapsuleAccidents> getTimeCapsuleAccidents(long babyId) {
        return ServerServiceFactory.getBabyService().getTimeCapsuleAccidents(babyId);
    }
}
