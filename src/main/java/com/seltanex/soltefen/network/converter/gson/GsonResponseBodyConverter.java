/*
 * Parses a Retrofit response body into a typed object with a Gson TypeAdapter and rejects any JSON
 * left after that value. It then hands the result to a post-parse step that calls setup methods on
 * recognised model classes. The converter is built with a shared Gson instance and adapter. Each
 * convert call reads the value, checks for trailing data, runs the hooks, and closes the body
 * whether or not any of these steps throws.
 */
package com.seltanex.soltefen.network.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCount;
import com.seltanex.soltefen.models.BabyMoments;
import com.seltanex.soltefen.models.FollowRequestModel;
import com.seltanex.soltefen.models.Invitations;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.BabyNews;
import com.seltanex.soltefen.repository.server.model.DealFollowRequestsModel;
import com.seltanex.soltefen.repository.server.model.FriendRecommendServerBean;
import com.seltanex.soltefen.repository.server.model.InviteAndApplyServerBean;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.repository.server.model.RecyledBin;
import com.seltanex.soltefen.repository.server.model.TimecapsulesContainer;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.baby.HeightAndWeight.HeightAndWeightBean;
import com.seltanex.soltefen.views.milestone.bean.GrowthEvent;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "THNetwork";
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // newJsonReader applies the Gson instance's own reader settings to the body's character
        // stream, so parsing follows the same configuration as the adapter.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T t = adapter.read(jsonReader);

            // After one value is read, any further token, such as a second object after the first,
            // throws instead of being silently dropped. peek skips trailing whitespace, so
            // whitespace alone still passes.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }

            // The hooks run only after the full-document check passes, so they never act on a
            // response that will be rejected.
            init(t);
            return t;
        } finally {
            // Closing in finally releases the body whether reading, the trailing check or a hook
            // throws.
            value.close();
        }
    }

    // Runs the post-parse initialization of known model types
    private void init(Object t) {
        // A null result, for example from a JSON null literal, skips every hook.
        if (t == null) {
            return;
        }
        // For the container, only each element's init is called; the container itself gets no
        // hook, and a null list is skipped.
        if (t instanceof TimecapsulesContainer) {
            TimecapsulesContainer container = (TimecapsulesContainer) t;
            if (container.list != null) {
                for (TimeCapsule timeCapsule : container.list) {
                    timeCapsule.init();
                }
            }
        } else if (t instanceof TimeCapsule) {
            ((TimeCapsule) t).init();
        } else if (t instanceof TagsForServer) {
            ((TagsForServer) t).init();
        } else if (t instanceof NEvents) {
            ((NEvents) t).init();
        } else if (t instanceof NMoment) {
            ((NMoment) t).init();
        } else if (t instanceof NotificationUnreadModel) {
            ((NotificationUnreadModel) t).saveToLocal();
        } else if (t instanceof BabyNews) {
            ((BabyNews) t).init();
        } else if (t instanceof VersionInfo) {
            ((VersionInfo) t).setNewVersion();
        } else if (t instanceof BabyCount) {
            ((BabyCount) t).init();
        } else if (t instanceof BabyMoments) {
            ((BabyMoments) t).init();
        } else if (t instanceof Baby) {
            // Baby is the only branch that also pushes the parsed object into BabyProvider, so a
            // decoded baby replaces the provider's copy after its own init.
            Baby baby = (Baby) t;
            baby.init();
            BabyProvider.getInstance().updateBaby(baby);
        } else if (t instanceof FriendRecommendServerBean) {
            ((FriendRecommendServerBean) t).init();
        }

        // This chain is tested independently of the one above, so an object matched there is
        // checked again here, and a class matching types in both chains gets two hooks. Within
        // each chain only the first matching instanceof runs.
        if (t instanceof VipDetailStateBean) {
            ((VipDetailStateBean) t).init();
        } else if (t instanceof AuthUserModel) {
            ((AuthUserModel) t).init();
        } else if (t instanceof RecyledBin) {
            ((RecyledBin) t).init();
        } else if (t instanceof FollowRequestModel) {
            ((FollowRequestModel) t).init();
        } else if (t instanceof Invitations) {
            ((Invitations)t).init();
        } else if (t instanceof DealFollowRequestsModel){
            // Only the recommend entries are initialised, one by one; the model itself gets no
            // init, and a null list is skipped.
            DealFollowRequestsModel model = (DealFollowRequestsModel) t;
            if (model.recommend != null) {
                for (int i = 0; i < model.recommend.size(); ++i) {
                    model.recommend.get(i).init();
                }
            }
        } else if (t instanceof HeightAndWeightBean) {
            ((HeightAndWeightBean) t).init();
        } else if (t instanceof InviteAndApplyServerBean) {
            ((InviteAndApplyServerBean) t).init();
        } else if (t instanceof GrowthEvent) {
            ((GrowthEvent) t).init();
        }
    }
}
