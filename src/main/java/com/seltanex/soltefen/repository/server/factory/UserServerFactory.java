/*
 * Static wrappers around the user service from ServerServiceFactory, covering sign-in,
 * registration, password and account changes, profile updates, feedback, sharing and location
 * reporting. Most methods build a Retrofit Call and enqueue it with a THRetrofitCallback wrapped
 * around the caller's THDataCallback. A few execute synchronously on the calling thread and return
 * the body or Response, or null when an exception is thrown. Two return Observables straight from
 * the service. The password and social logins clear each returned baby's events last-update marker
 * before handing the response on. Shared state is the register-done flag and a user-scoped
 * preference timestamp that throttles location reports.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocationHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.helper.ServerHelper;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.soltefen.repository.server.model.AuthTokenModel;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.repository.server.model.ChatMemberSortBean;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.EmailVerifyResult;
import com.seltanex.soltefen.repository.server.model.FeedbackCategories;
import com.seltanex.soltefen.repository.server.model.FeedbackItemList;
import com.seltanex.soltefen.repository.server.model.MapBindTipBean;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.PasswordVerifyResult;
import com.seltanex.soltefen.repository.server.model.SearchUserResult;
import com.seltanex.soltefen.repository.server.model.ServerUrls;
import com.seltanex.soltefen.repository.server.model.ShareIconListModel;
import com.seltanex.soltefen.repository.server.model.TimelineMemberSortBean;
import com.seltanex.soltefen.repository.server.model.UserBabysModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.market.bean.StrangerInfoBean;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkinsServerModel;
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserServerFactory {

    /**
     * Blocks the calling thread. A null or empty token goes to authWithoutToken with an empty
     * string; otherwise auth(token) is used. Retrofit's body() is null for a non-2xx reply. Any
     * exception, network or parsing, is logged under the "retrofit" tag and also yields null, so
     * callers must null-check the result.
     */
    public static AuthUserModel auth(String auth_token) {
        AuthUserModel authUserModel = null;
        try {
            if (TextUtils.isEmpty(auth_token)) {
                Call<AuthUserModel> authUserModelCall = ServerServiceFactory.getUserService().authWithoutToken("");
                authUserModel = authUserModelCall.execute().body();
            } else {
                Call<AuthUserModel> authUserModelCall = ServerServiceFactory.getUserService().auth(auth_token);
                authUserModel = authUserModelCall.execute().body();
            }
        } catch (Exception exp) {
            LogHelper.e("retrofit", exp.getMessage());
        }
        return authUserModel;
    }

    /**
     * Sends the push token from PushUtils.getToke rather than a caller-supplied value, and has no
     * empty-token branch like auth, so whatever getToke returns is sent as is.
     */
    public static void authAsync(THDataCallback<AuthUserModel> callBack) {
        Call<AuthUserModel> authUserModelCall = ServerServiceFactory.getUserService().auth(PushUtils.getToke());
        authUserModelCall.enqueue(new THRetrofitCallback<>(callBack));
    }

    /**
     * The caller's raw Retrofit Callback is enqueued directly, without THRetrofitCallback, so the
     * caller deals with status codes and failures itself.
     */
    public static void hello(Callback<ServerUrls> callback) {
        Call<ServerUrls> urls = ServerServiceFactory.getUserService().hello();
        urls.enqueue(callback);
    }

    /**
     * The statistics event is recorded before the request, whatever its outcome. The account
     * region is concatenated with "" only to turn it into a string.
     */
    public static void loginWithWechatAccountAuth(String token, final THDataCallback<AuthUserModel> callback) {
        THStatisticsUtils.recordEventOnlyToOurServer("A_login_via_wechat", THNetworkHelper.getAccountRegion() + "", "wechat");
        Call<AuthUserModel> authUserModelCall = ServerServiceFactory.getUserService().loginWithWechatAccountAuth(
                "wechat",
                PushUtils.getToke(),
                token,
                StatisticsProcesser.getInstance().getSignUpFrom(),
                true
        );
        // Intercepts the response so that, on success with a non-null babies list, each baby's
        // events last-update marker is removed on a new thread. The removals are scheduled, not
        // awaited, so the base handling below can run before they finish. The same block is
        // repeated in login and loginWithSNSAccountAuth, and changes should be mirrored there.
        authUserModelCall.enqueue(new THRetrofitCallback<AuthUserModel>(callback) {
            @Override
            public void onResponse(Call<AuthUserModel> call, Response<AuthUserModel> response) {
                if(response.isSuccessful() && response.body().babies != null) {
                    Observable.from(response.body().babies)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new BaseRxSubscriber<Baby>() {
                                @Override
                                public void onNext(Baby baby) {
                                    NEventsFactory.getInstance().removeEventsLastUpdateSinceByBabyId(baby.id);
                                }
                            });
                }
                // Hands the response on to the base THRetrofitCallback handling. Dropping this
                // call would skip that handling, including whatever it does with the caller's
                // callback.
                super.onResponse(call, response);
            }
        });
    }

    /**
     * The verify code passes through getVerifyCode. The base callback is built with a leading
     * false flag, unlike the wechat and SNS logins, which use the one-argument constructor.
     */
    public static void login(String account, String phoneCode, String password, String registerFrom, String verifyCode, String deviceToken, String authToken, final THDataCallback<AuthUserModel> callback) {
        Call<AuthUserModel> authModelCall = ServerServiceFactory.getUserService().signIn(
                account,
                phoneCode,
                password,
                registerFrom,
                getVerifyCode(verifyCode),
                deviceToken,
                authToken
        );

        authModelCall.enqueue(new THRetrofitCallback<AuthUserModel>(false, callback) {
            @Override
            public void onResponse(Call<AuthUserModel> call, Response<AuthUserModel> response) {
                // Same per-baby marker clearing as the wechat login, then delegation to the base
                // handler.
                if(response.isSuccessful() && response.body().babies != null) {
                    Observable.from(response.body().babies)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new BaseRxSubscriber<Baby>() {
                                @Override
                                public void onNext(Baby baby) {
                                    NEventsFactory.getInstance().removeEventsLastUpdateSinceByBabyId(baby.id);
                                }
                            });
                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Convenience overload with no auth registration token; it sends null for authToken.
     */
    public static void login(String account, String phoneCode, String password, String registerFrom, String verifyCode, String deviceToken, THDataCallback<AuthUserModel> callback) {
        login(account, phoneCode, password, registerFrom, verifyCode, deviceToken, null, callback);
    }

    /**
     * The channel is used both as the statistics label and as the platform argument of the
     * request. expiresIn is sent as a decimal string, so 7200L becomes "7200". The last argument
     * is always null here.
     */
    public static void loginWithSNSAccountAuth(String accessToken, String channel, long expiresIn, String deviceToken, String registerFrom, final THDataCallback<AuthUserModel> callback) {
        THStatisticsUtils.recordEventOnlyToOurServer("A_login_via_others", THNetworkHelper.getAccountRegion() + "", channel);
        Call<AuthUserModel> authModelCall = ServerServiceFactory.getUserService().loginWithSNSAccountAuth(
                channel,
                String.valueOf(expiresIn),
                deviceToken,
                accessToken,
                registerFrom,
                StatisticsProcesser.getInstance().getSignUpFrom(),
                null
        );
        // Same per-baby marker clearing as the other logins before the response reaches the base
        // handler.
        authModelCall.enqueue(new THRetrofitCallback<AuthUserModel>(callback) {
            @Override
            public void onResponse(Call<AuthUserModel> call, Response<AuthUserModel> response) {
                if(response.isSuccessful() && response.body().babies != null) {
                    Observable.from(response.body().babies)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new BaseRxSubscriber<Baby>() {
                                @Override
                                public void onNext(Baby baby) {
                                    NEventsFactory.getInstance().removeEventsLastUpdateSinceByBabyId(baby.id);
                                }
                            });
                }
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Uses the same register endpoint as registerWithPhone. The filled slots tell them apart: here
     * email, password, registerFrom, sign-up source, device token and connect id are set, and the
     * phone, phone code, verify code, from and authToken slots are null.
     */
    public static void registerWithEmail(String email, String password, String registerFrom, String deviceToken, final THDataCallback<AuthUserModel> callback) {
        String signUpFrom = StatisticsProcesser.getInstance().getSignUpFrom();
        Call<AuthUserModel> authModelCall = ServerServiceFactory.getUserService().register(
               email,password, null,null,registerFrom,
                signUpFrom, deviceToken, null, null, null, GlobalData.gConnectId
        );
        authModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The email slot is null. The phone, phone code, verify code (through getVerifyCode), from and
     * authToken are filled, along with the sign-up source and GlobalData.gConnectId.
     */
    public static void registerWithPhone(String phone, String phoneCode, String password, String registerFrom, String deviceToken, String verifyCode, String from, String authToken, final THDataCallback<AuthUserModel> callback) {
        String signUpFrom = StatisticsProcesser.getInstance().getSignUpFrom();
        Call<AuthUserModel> authModelCall = ServerServiceFactory.getUserService().register(
                null, password, phone,phoneCode, registerFrom,
                signUpFrom, deviceToken, getVerifyCode(verifyCode), from, authToken, GlobalData.gConnectId
        );
        authModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * expiresIn is converted with String.valueOf, for example 3600L becomes "3600". The channel
     * goes first and the OAuth token last.
     */
    public static void connectSNSAccountAuth(String oAuth, String channel, long expiresIn, THDataCallback<AuthSNSPlatformModel> callback) {
        Call<AuthSNSPlatformModel> authModelCall = ServerServiceFactory.getUserService().connectSNSAccountAuth(
                channel,
                String.valueOf(expiresIn),
                oAuth
        );
        authModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Blocks the calling thread. The id is sent as its decimal string with the literal "DELETE" as
     * second argument. A non-2xx reply is still returned as a Response; null comes back only when
     * execute throws, and that case is logged.
     */
    public static Response removeSNSAccountAuth(long thid) {
        Response<ResponseBody> response = null;
        try {
            response = ServerServiceFactory.getUserService().removeSNSAccountAuth(String.valueOf(thid), "DELETE").execute();
        } catch (Exception exp) {
            LogHelper.e("retrofit", exp.getMessage());
        }
        return response;
    }

    /**
     * On success the callback receives an AuthTokenModel rather than a user model.
     */
    public static void changePassword(String oldPassword, String newPassword, THDataCallback<AuthTokenModel> callback) {
        Call<AuthTokenModel> tokenModelCall = ServerServiceFactory.getUserService().changePassword(oldPassword, newPassword);
        tokenModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Fire-and-forget: THRetrofitCallback gets a null callback, so no outcome reaches the caller.
     */
    public static void setEvaluatedDialogRead() {
        Call<ResponseBody> call = ServerServiceFactory.getUserService().setEvaluatedDialogRead(true);
        call.enqueue(new THRetrofitCallback<>(null));
    }

    /**
     * Takes an account plus phone code and reports through EmailCheckModel.
     */
    public static void checkLogin(String account, String phoneCode, THDataCallback<EmailCheckModel> callback) {
        Call<EmailCheckModel> emailCheckModelCall = ServerServiceFactory.getUserService().checkLogin(account, phoneCode);
        emailCheckModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getFeedbackCategories(THDataCallback<FeedbackCategories> callback) {
        Call<FeedbackCategories> feedbackCategoriesCall = ServerServiceFactory.getUserService().getFeedbackCategories();
        feedbackCategoriesCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Builds one multipart part per file under the repeated field "feedback[attachments][]". Each
     * part is labelled image/jpeg whatever the file actually holds. A null list leaves fileParts
     * null, while an empty list gives a zero-length array. Nothing is sent here: with Retrofit's
     * RxJava adapter the request is made when the returned Observable is subscribed.
     */
    public static Observable<ResponseBody> feedback(String content, String email, String category, List<File> files) {
        MultipartBody.Part[] fileParts = null;
        if(files != null) {
            fileParts = new MultipartBody.Part[files.size()];
            // A separate index is kept because the for-each gives none. Files [a.jpg, b.png]
            // become parts 0 and 1, both typed image/jpeg.
            int i = 0;
            for (File f : files) {
                RequestBody fBody = RequestBody.create(MediaType.parse("image/jpeg"), f);
                fileParts[i] = MultipartBody.Part.createFormData("feedback[attachments][]", f.getName(), fBody);
                i++;
            }
        }
        // The device UUID from DeviceUtils goes with every feedback submission, alongside the
        // content, email and category.
        return ServerServiceFactory.getUserService().feedback(
                DeviceUtils.getSoltefenDeviceUUID(),
                content,
                email,
                category,
                fileParts
        );
    }

    public static void getFeedback(int page, THDataCallback<FeedbackItemList> callback) {
        Call<FeedbackItemList> itemListCall = ServerServiceFactory.getUserService().getFeedback(page);
        itemListCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Blocking twin of getFeedback against the same endpoint. Exceptions are swallowed without
     * logging, unlike in auth, so a failure and an empty body both return null.
     */
    public static FeedbackItemList getFeedbackDirect(int page) {
        FeedbackItemList itemList = null;
        try {
            Call<FeedbackItemList> itemListCall = ServerServiceFactory.getUserService().getFeedback(page);
            itemList = itemListCall.execute().body();
        } catch (Exception exp) {
        }
        return itemList;
    }

    public static void getAutoHelp(THDataCallback<AutoHelpBean> callback) {
        Call<AutoHelpBean> autoHelpCall = ServerServiceFactory.getUserService().getAutoHelp();
        autoHelpCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Same AutoHelpBean result as getAutoHelp, but fetched from a separate service method.
     */
    public static void getAutoHelpViaFeedback(THDataCallback<AutoHelpBean> callback) {
        Call<AutoHelpBean> autoHelpCall = ServerServiceFactory.getUserService().getAutoHelpViaFeedback();
        autoHelpCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Returns false without any request when no auth token is stored. True means only that execute
     * returned without throwing; the HTTP status of the reply is not examined.
     */
    public static boolean putPushToken(String token) {
        boolean ret = false;
        try {
            if (!TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                ServerServiceFactory.getUserService().putPushToken(token).execute();
                ret = true;
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static void findPassword(String email, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> call = ServerServiceFactory.getUserService().findPassword(email);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Blocks the calling thread. The auth token is passed in explicitly, not read from
     * THNetworkHelper, with the literal "DELETE". An exception is swallowed silently and gives
     * null.
     */
    public static Response deleteSubscribe(String authToken) {
        Response<ResponseBody> ret = null;
        try {
            ret = ServerServiceFactory.getUserService().deleteSubscribe(authToken, "DELETE").execute();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The extra true argument is passed on every call; the id is a string.
     */
    public static void getUserBabysById(String id, THDataCallback<List<UserBabysModel>> callback) {
        Call<List<UserBabysModel>> userBabysModel = ServerServiceFactory.getUserService().getUserBabys(id, true);
        userBabysModel.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getUserInfo(THDataCallback<User> callback) {
        Call<User> user = ServerServiceFactory.getUserService().getUserInfo();
        user.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The literal "phone" names what is unbound.
     */
    public static void unbindPhone(THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> resultResponse = ServerServiceFactory.getUserService().unbindPhone("phone");
        resultResponse.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * k is the search text and page is forwarded unchanged.
     */
    public static void searchUsers(String k, int page, THDataCallback<SearchUserResult> callback) {
        Call<SearchUserResult> searchUserResult = ServerServiceFactory.getUserService().searchUsers(k, page);
        searchUserResult.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Blocks the calling thread and sends an empty string as third argument. The body is read but
     * not returned, and exceptions are ignored, so the caller sees success and failure the same
     * way.
     */
    public static void reportUserById(String id, Integer type) {
        ResponseBody resultResponse = null;
        try {
            Call<ResponseBody> userServerCall = ServerServiceFactory.getUserService().reportUserById(id, type, "");
            resultResponse = userServerCall.execute().body();
        } catch (Exception ignore) {
        }
    }

    /**
     * ServerHelper turns the path into a multipart part under "user[profile_picture]", the same
     * field that updateUserInfo uses.
     */
    public static void updateAvatar(String filePath, THDataCallback<User> callback) {
        Call<User> userInfo = ServerServiceFactory.getUserService().updateAvatar(
                ServerHelper.getPartFromPath(filePath, "user[profile_picture]")
        );
        userInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The order list is wrapped in a ChatMemberSortBean before being passed to the service.
     */
    public static void updateChatMemberSort(List<String> sort, THDataCallback<User> callback) {
        ChatMemberSortBean bean = new ChatMemberSortBean(sort);
        Call<User> userInfo = ServerServiceFactory.getUserService().updateChatMemberSort(bean);
        userInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Same wrapping as updateChatMemberSort, using TimelineMemberSortBean for the timeline order.
     */
    public static void updateTimelineMemberSort(List<String> sort, THDataCallback<User> callback) {
        TimelineMemberSortBean bean = new TimelineMemberSortBean(sort);
        Call<User> userInfo = ServerServiceFactory.getUserService().updateTimelineMemberSort(bean);
        userInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Profile fields and the picture part go in one request, and the picture is built from the
     * path the same way as in updateAvatar.
     */
    public static void updateUserInfo(String name, String nickName, String birthday, String gender, String location, String filePath, THDataCallback<User> callback) {
        Call<User> userInfo = ServerServiceFactory.getUserService().updateUserInfo(
                name,
                nickName,
                birthday,
                gender,
                location,
                ServerHelper.getPartFromPath(filePath, "user[profile_picture]")
        );

        userInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateUserExtra(String sign, String fallInLoveOn, THDataCallback<User> callback) {
        Call<User> userCall = ServerServiceFactory.getUserService().updateUserExtra(sign, fallInLoveOn);
        userCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Skips when no auth token is stored. The timestamp lives in user-scoped preferences,
     * defaulting to 0, so the first call always proceeds. For example, a last time of 1,000,000
     * and a current time of 50,000,000 differ by 49,000,000, which is under 86,400,000, so the
     * call returns; at 90,000,000 it proceeds. If the clock moves backwards the difference is
     * negative, and reports stay skipped until a day past the stored time.
     */
    public static void updateUserLocationInfo() {
        if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = SharedPreferenceProvider.getInstance().getUserSPLong("LAST_UPDATE_USER_LOCATION_INFO_TIME", 0L);
        // report at most once a day
        if ((currentTimeMillis - lastTime < 86400000L)) {
            return;
        }
        // The time is stored before the lookup starts, so a failed lookup or request still uses up
        // the day's slot.
        SharedPreferenceProvider.getInstance().putUserSPLong("LAST_UPDATE_USER_LOCATION_INFO_TIME", currentTimeMillis);

        // The lookup completes later, so the user is checked again there. Longitude is passed
        // before latitude, the reverse of the listener's order.
        LocationHelper.getCurrentLocationStr(SolteFenApplication.getInstance(), new LocationHelper.LocationListener() {
            @Override
            public void getLocationCaptionAndCityComplete(String country, String caption, String city, String district, String street, String latitude, String longitude) {
                if (!UserProvider.hasUser()) {
                    return;
                }
                Call<User> call = ServerServiceFactory.getUserService().updateUserLocationInfo(longitude, latitude, caption, city, district, street);
                // Both handlers are empty, so the outcome of the report is discarded.
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                    }
                });
            }
        });
    }

    /**
     * A user id of -1 means there is no user. The method then returns without ever calling the
     * callback, so a caller waiting on it gets nothing. Coordinates go through
     * String.valueOf(double), so 31.23 becomes "31.23" and 0.0001 becomes "1.0E-4".
     */
    public static void setUserLocation(String address, double lat, double lng, THDataCallback<ResponseBody> callback) {
        long uId = UserProvider.getUserId();
        if (uId == -1L) {
            return;
        }

        Call<ResponseBody> res = ServerServiceFactory.getUserService().setUserLocation(String.valueOf(uId), address, String.valueOf(lat), String.valueOf(lng));
        res.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Phone, email and password are all forwarded, and the verify code passes through
     * getVerifyCode.
     */
    public static void bindLogin(String phone, String phoneCode, String email, String password, String verifyCode, THDataCallback<User> callback) {

        Call<User> authModelCall = ServerServiceFactory.getUserService().bindLogin(
                phone,
                phoneCode,
                email,
                password,
                getVerifyCode(verifyCode)
        );

        authModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The boolean is sent as the string "true" or "false", ahead of the phone and phone code.
     */
    public static void sendVerifyCode(String phone, String phoneCode, boolean resetPasswordVerify, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> responseBodyCall = ServerServiceFactory.getUserService().sendVerifyCodes(resetPasswordVerify ? "true" : "false", phone, phoneCode);
        responseBodyCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Phone-based reset: the verify code passes through getVerifyCode and the trailing flag is
     * "true". The one-argument overload below sends "false".
     */
    public static void resetPassword(String phone, String phoneCode, String password, String verifyCode, THDataCallback<AuthUserModel> callback) {
        Call<AuthUserModel> authModelCall = ServerServiceFactory.getUserService().resetPassword(
                phone,
                phoneCode,
                password,
                getVerifyCode(verifyCode),
                "true"
        );

        authModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Reset without phone, same endpoint: trailing flag "false". Only the third argument is filled,
     * and it holds the new password.
     */
    public static void resetPassword(String password, THDataCallback<AuthUserModel> callback) {
        Call<AuthUserModel> authModelCall = ServerServiceFactory.getUserService().resetPassword(
                null,
                null,
                password,
                null,
                "false"
        );

        authModelCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Returns the service's Observable unchanged; no scheduler is applied here.
     */
    public static Observable<ShareIconListModel> getShareIconConfig(){
        return ServerServiceFactory.getUserService().getShareIconConfig();
    }
    // 校验密码是否正确
    public static void verifyPassword(String password, THDataCallback<PasswordVerifyResult> callback) {
        // The password is forwarded as given, and the answer arrives as a PasswordVerifyResult.
        Call<PasswordVerifyResult> passwordVerifyResultCall = ServerServiceFactory.getUserService().verifyPassword(password);
        passwordVerifyResultCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Sends both email and password to the sendEmail endpoint; the reply body is passed through
     * untyped.
     */
    public static void sendEmail(String email, String password, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> responseBodyCall = ServerServiceFactory.getUserService().sendEmail(email, password);
        responseBodyCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getEmailActiveStatus(THDataCallback<EmailVerifyResult> callback) {
        Call<EmailVerifyResult> emailVerifyResultCall = ServerServiceFactory.getUserService().getEmailActiveStatus();
        emailVerifyResultCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Uses the same false-flag callback constructor as login, getMapSkins and
     * getHomeMapTipShowViewModel.
     */
    public static void getIMAccount(THDataCallback<User> callback) {
        Call<User> userCall = ServerServiceFactory.getUserService().getIMAccount();
        userCall.enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * A null value means the register-done notice has not been sent in this process. Within this
     * class the flag only ever moves from null to true.
     */
    public static Boolean notifyToServerRegisterDone;
    /**
     * Being synchronized on the class stops two first callers from both passing the null check.
     * The flag is set before the enqueue, so even a failed request is not repeated until the
     * static field starts over as null in a new process. The statistics event is recorded only
     * with that first call.
     */
    public synchronized static void notifyServerRegisterDone(){
        if(notifyToServerRegisterDone!=null) return;
        notifyToServerRegisterDone = true;

        Call<ResponseBody> responseBodyCall = ServerServiceFactory.getUserService().notifyServerRegisterDone();
        responseBodyCall.enqueue(new THRetrofitCallback<>(null));
        THStatisticsUtils.recordEventOnlyToFB("login_registered_user_enter");
    }

    /**
     * The verify code passes through getVerifyCode, like the other verify-code paths.
     */
    public static void verifySMSCode(String phone, String phoneCode, String verifyCode, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> authModelCall = ServerServiceFactory.getUserService().verifySMSCode(
                phone,
                phoneCode,
                getVerifyCode(verifyCode)
        );
        authModelCall.enqueue(new THRetrofitCallback<>(callback));

    }

    public static void getMapSkins(THDataCallback<MapSkinsServerModel> callback) {
        Call<MapSkinsServerModel> call = ServerServiceFactory.getUserService().getMapSkins();
        // The false-flag THRetrofitCallback constructor is used here, as in getIMAccount.
        call.enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getHomeMapTipShowViewModel(THDataCallback<MapBindTipBean> callback) {
        Call<MapBindTipBean> call = ServerServiceFactory.getUserService().getHomeMapTipShowViewModel();
        call.enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * The raw THDataCallback type leaves the result type unchecked.
     */
    public  static  void share2Family(List<Long> ids, String message, String type, List<String> sharableIds, THDataCallback callback) {
        // ids and sharableIds must not be null, because size() is called on them. Empty lists give
        // empty arrays, and the request is still sent.
        Long[] longIds = new Long[ids.size()];
        // The lists are copied into arrays element by element, so [7L, 9L] becomes {7L, 9L}, and a
        // null element stays null in the array.
        for (int i= 0; i< ids.size(); i++){
            longIds[i] = ids.get(i);
        }
        String[] sharableIdArray = new String[sharableIds.size()];
        for (int i=0; i<sharableIds.size(); i++){
            sharableIdArray[i] = sharableIds.get(i);
        }
        Call<ResponseBody> call = ServerServiceFactory.getUserService().share2Family(longIds, message, type, sharableIdArray);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Both lists must be non-null, because size() is called on them. lat and lon are boxed and so
     * may be null. The fixed type "moments_map" is inserted before the sharable ids.
     */
    public static void shareAlbumMap2Family(List<Long> ids, String message, String locationName
            , Double lat, Double lon, String coordinateType, List<String> sharableIds, THDataCallback callback) {

        Long[] longIds = new Long[ids.size()];
        for (int i= 0; i< ids.size(); i++){
            longIds[i] = ids.get(i);
        }
        String[] sharableIdArray = new String[sharableIds.size()];
        for (int i=0; i<sharableIds.size(); i++){
            sharableIdArray[i] = sharableIds.get(i);
        }

        Call<ResponseBody> call = ServerServiceFactory.getUserService().shareAlbumMap2Family(longIds, message, locationName
                    , lat, lon, coordinateType,"moments_map",sharableIdArray);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getShareAlbumMapInfoBean(String locationName, Double Lat, Double Lon, String coordinateType, List<String> sharableIds
            , THDataCallback<ShareInfoBean> callback) {
        // sharableIds must not be null. The same fixed "moments_map" type is used as in
        // shareAlbumMap2Family.
        String[] sharableIdArray = new String[sharableIds.size()];
        // Copied the same way as in share2Family, keeping the order of the list.
        for (int i=0; i<sharableIds.size(); i++){
            sharableIdArray[i] = sharableIds.get(i);
        }
        Call<ShareInfoBean> callShareInfo = ServerServiceFactory.getUserService()
                .getShareAlbumMapInfoBean("moments_map",sharableIdArray,locationName,Lat,Lon,coordinateType);
        callShareInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getMomentsShares(String shareId, THDataCallback<MomentsShareServerBean> callback) {
        Call<MomentsShareServerBean> call = ServerServiceFactory.getUserService().getMomentsShares(shareId);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The id is forwarded as given, and the reply is a list of StrangerInfoBean.
     */
    public static void getStrangerInfoList(String soltefenId, THDataCallback<List<StrangerInfoBean>> callback) {
        Call<List<StrangerInfoBean>> call = ServerServiceFactory.getUserService().getStrangerInfoList(soltefenId);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Maps true to "agree" and false to "refuse". The Call is held as a raw type.
     */
    public static void handleRequest(String applyId,boolean isAccept, THDataCallback<ResponseBody> callback) {
        String action;
        if (isAccept) action = "agree";
        else action = "refuse";
        Call call = ServerServiceFactory.getUserService().handleRequest(applyId,action);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Every value, coordinates included, is already a string and is passed in the given order with
     * no checks.
     */
    public static void shareLocation(String userId, String map, String reGeocode, String activityStatus, String lat, String lng, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> call = ServerServiceFactory.getUserService().shareLocation(userId, map, reGeocode, activityStatus, lat, lng);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void statistics(String id, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> call = ServerServiceFactory.getUserService().statistics(id);
        call.enqueue(new THRetrofitCallback<>(callback));
    }
    
    /**
     * The version string is forwarded unchanged.
     */
    public static void getExpressionBean(String version, THDataCallback<ExpressionBean> callback) {
        Call<ExpressionBean> call = ServerServiceFactory.getUserService().getExpressionBean(version);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Fire-and-forget: the boolean is sent as "true" or "false", and a null callback means no
     * outcome reaches the caller.
     */
    public static void setMarkedState(boolean markShare) {
        Call<ResponseBody> call = ServerServiceFactory.getUserService().setMarkedState(markShare ? "true" : "false");
        call.enqueue(new THRetrofitCallback<>(null));
    }

    public static void deleteAccount(String password, THDataCallback<ResponseBody> callback) {
        // The password and the literal "DELETE" are passed as the service method's two arguments.
        Call<ResponseBody> call = ServerServiceFactory.getUserService().deleteAccount(password, "DELETE");
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Email and password are forwarded as they are, and the result is a User.
     */
    public static void bindPassword(String email, String password, THDataCallback<User> callback) {
        Call<User> call = ServerServiceFactory.getUserService().bindPassword(email, password);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The JSON text is forwarded without being parsed or checked here.
     */
    public static void updateLocation(String locationJson, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> call = ServerServiceFactory.getUserService().updateLocation(locationJson);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    //region verify code
    private static String getVerifyCode(String code) {
        return code;
    }
    //endregion
}
