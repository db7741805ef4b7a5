/*
 * Static wrappers over the image-tag Retrofit service from ServerServiceFactory, covering tag
 * lookup, creation, editing and deletion, attaching tags to moments, tag comments, likes and
 * moment privacy. Three calling styles appear. Methods returning an rx Observable leave
 * subscription and threading to the caller. Methods taking a THDataCallback enqueue the call
 * asynchronously through THRetrofitCallback. The Sync and Direct methods block the calling thread
 * with execute(). Each method fetches the service through getImageTagService() at call time, so it
 * uses the Retrofit setup THNetworkHelper supplies at that moment.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.TagIconsServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.ModifyTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagListForServer;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.milestone.bean.TagModifyForServer;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class ImageTagServiceFactory
{
    public static Observable<TagListForServer> getTags(String tagName, long babyId)
    {
        return ServerServiceFactory.getImageTagService().getTags(tagName, babyId);
    }

    public static Observable<NAllTagServerBean> getNAllTags(long babyId, String page)
    {
        // Passes null as the third service argument; getNAllTagsWithoutLocation differs only by
        // passing the literal string "true" there.
        return ServerServiceFactory.getImageTagService().getNAllTags(babyId, page, null);
    }

    public static Observable<NAllTagServerBean> getNAllTagsWithoutLocation(long babyId, String page)
    {
        // Same request as getNAllTags, except the third argument is "true" instead of null.
        return ServerServiceFactory.getImageTagService().getNAllTags(babyId, page, "true");
    }

    /**
     * Asynchronous counterpart of createTagSync: both obtain their Call from the same service
     * method, createTagAsync, which is enqueued here and executed directly there.
     */
    public static void createTag(long babyId, String name, THDataCallback<TagEntityForServer> callback)
    {
        Call<TagEntityForServer> call = ServerServiceFactory.getImageTagService().createTagAsync(babyId, name);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Blocks the calling thread until the server answers. It returns the parsed body, which
     * Retrofit leaves null for a non-2xx response, or null when execute throws IOException.
     */
    public static TagEntityForServer createTagSync(long babyId, String name)
    {
        try {
            Call<TagEntityForServer> call = ServerServiceFactory.getImageTagService().createTagAsync(babyId, name);
            Response<TagEntityForServer> response = call.execute();
            if(response != null) {
                return response.body();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Observable<TagEntityForServer> getTagInfo(String tagId,long babyId) {
        return ServerServiceFactory.getImageTagService().getTagInfo(tagId,babyId);
    }

    /**
     * Blocking lookup that catches every Throwable, including runtime errors, and returns null in
     * that case. A null result therefore covers both a failed request and an absent body.
     */
    public static TagEntityForServer getTagInfoDirect(String tagId,long babyId)
    {
        TagEntityForServer result = null;
        try
        {
            Response<TagEntityForServer> response = ServerServiceFactory.getImageTagService().getTagInfoDirect(tagId,babyId).execute();
            if(response != null) {
                result = response.body();
            }
        }
        catch (Throwable e)
        {
        }
        return result;
    }
    
    public static void deleteRecommendTag(String tagId,long babyId,THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> call = ServerServiceFactory.getImageTagService().deleteRecommendTag(tagId,babyId);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<TagIconsServerBean> getTagIcons() {
        return ServerServiceFactory.getImageTagService().getTagIcons();
    }

    /**
     * withMomentTag is a boxed Boolean so it can be null; the five-argument overload below passes
     * null.
     */
    public static Observable<TagModifyForServer> changeTagInfo(long babyId,
                                                               String tagId, String type,
                                                               String tagDesc, String tagName,
                                                               Boolean withMomentTag) {
        return ServerServiceFactory.getImageTagService().changeTagInfo(babyId,tagId,type,tagDesc,tagName,withMomentTag);
    }

    /**
     * Forwards to the six-argument overload with withMomentTag null.
     */
    public static Observable<TagModifyForServer> changeTagInfo(long babyId, String tagId, String type, String tagDesc, String tagName) {
        return changeTagInfo(babyId,tagId,type,tagDesc,tagName, null);
    }

    public static void changeTagDesc(long babyId,String tagId,String desc,THDataCallback<TagModifyForServer> callback) {
        Call<TagModifyForServer> call = ServerServiceFactory.getImageTagService().chageTagDesc(babyId,tagId,desc);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static Observable<AddTagRspForServer> addTagToMoments(AddTagForServer data) {
        return ServerServiceFactory.getImageTagService().addTagToMomentBeans(data);
    }

    /**
     * Blocking. Unlike createTagSync, an IOException from the transport propagates to the caller,
     * and a non-2xx response yields a null body rather than an exception.
     */
    public static AddTagRspForServer addTagToMomentBeansSync(AddTagForServer data) throws IOException {
        Call<AddTagRspForServer> call = ServerServiceFactory.getImageTagService().addTagToMomentBeansSync(data);
        return call.execute().body();
    }

    public static Observable<Response<String>> modifyTagInMoment(long babyId, String momentId, TagEntity tagEntity) {
        // Packs babyId, momentId and the tag into one ModifyTagForServer request object. The raw
        // Response<String> is returned, so callers check the status themselves.
        return ServerServiceFactory.getImageTagService().modifyTagBatch(new ModifyTagForServer(babyId, momentId, tagEntity));
    }

    public static Observable<Response<String>> deleteTagInMoment(String tagRecordId) {
        return ServerServiceFactory.getImageTagService().deleteTagInMoment(tagRecordId);
    }

    /**
     * taggingRecordIds is a single String passed through unchanged; any joining of several ids is
     * left to the caller.
     */
    public static Observable<Response<String>> deleteTag(String tagId, long babyId, String taggingRecordIds) {
        return ServerServiceFactory.getImageTagService().deleteTag(tagId, babyId, taggingRecordIds);
    }

    //AlbumTags -------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public static Observable<TagDetailEntity> getMomentsByTag(int page, String tagId, long babyId) {
        // Paged overload; the two-argument form below calls the service's variant without a page
        // number.
        return ServerServiceFactory.getImageTagService().getMomentsByTag(page, tagId, babyId);
    }

    public static Observable<TagDetailEntity> getMomentsByTag(String tagId, long babyId) {
        return ServerServiceFactory.getImageTagService().getMomentsByTag(tagId, babyId);
    }

    public static Observable<Response<String>> shareMomentToTag(String tagId, long toBabyId, String momentIds) {
        return ServerServiceFactory.getImageTagService().shareMomentToTag(tagId, toBabyId, momentIds);
    }

    public static void listComments(String commentable_id, boolean existing_cmt, THDataCallback<List<CommentModel>> callback){
        // existing_cmt is sent as the string "true" or "false" through string concatenation. The
        // callback is wrapped with the two-argument THRetrofitCallback constructor and false, as
        // in MapServerFactory.getBiuPropList.
        Call<List<CommentModel>> call = ServerServiceFactory.getImageTagService().listComments(commentable_id,""+existing_cmt);
        call.enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void postTagCmt(String tagId, String content, long replyToId, THDataCallback<CommentModel> callback){
        Call<CommentModel> call = ServerServiceFactory.getImageTagService().postComment(tagId, content, replyToId);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void postImageTagLikeOrDislike(String tagId, boolean isLk, THDataCallback<LikesModel> callback)
    {
        // A like is sent through postLike with a null second argument. Removing a like goes
        // through deleteLike with the literal "DELETE" as its first argument. Both branches report
        // a LikesModel to the same callback.
        if(isLk){
            Call<LikesModel> call = ServerServiceFactory.getImageTagService().postLike(tagId, null);
            call.enqueue(new THRetrofitCallback<>(callback));
        } else {
            Call<LikesModel> call = ServerServiceFactory.getImageTagService().deleteLike("DELETE", tagId);
            call.enqueue(new THRetrofitCallback<>(callback));
        }
    }

    /**
     * Typed as Observable<Object>, so subscribers receive whatever the Gson converter produces for
     * Object rather than a dedicated model.
     */
    public static Observable<Object> updatePrivacy(long babyId, String momentIds, String privacy, String visibleForIds){
        return ServerServiceFactory.getImageTagService().updatePrivacy(babyId, momentIds, privacy, visibleForIds);

    }
}
