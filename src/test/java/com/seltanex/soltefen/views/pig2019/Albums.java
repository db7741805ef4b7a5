package com.seltanex.soltefen.views.pig2019;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import standin.server.Store;

/**
 * Test data of the home-timeline part: a signed-in user coming back to the app, and days of
 * photos in an album, as uploads leave them on the server stand-in.
 */
public final class Albums {
    public static final long DAY = 86400L;
    private Albums() {
    }

    /** Signs a new account up (its own album is on its timeline) and starts the app again later. */
    public static AuthUserModel returningUser(StandIn standIn, String phone, String name) {
        AuthUserModel auth = standIn.signUp(phone, name);
        GlobalData.gIsUserRegister = null; // a later start of the app: the sign-up steps are behind
        return auth;
    }

    /**
     * The signed-in user invites another signed-up user (by phone) to his album, as the invite
     * screen does; the other, signed in then, accepts.
     */
    public static void invitedAndAccepted(StandIn standIn, String phone, String relation, String peerRelation) {
        PostInvitationBean invite = new PostInvitationBean();
        invite.phone = phone;
        invite.phone_code = StandIn.PHONE_CODE;
        invite.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        invite.family_invitation.family = true;
        invite.family_invitation.relation = relation;
        Answer<MemberInvitationBean> sent = new Answer<>();
        FamilyServerFactory.invite(invite, sent);
        long invitation = sent.await().body.family_invitation.id;
        standIn.signIn(phone);
        Answer<ResponseBody> accepted = new Answer<>();
        FamilyServerFactory.replyFollowRequestNew2(invitation, new RequestAcceptObj(
                new RequestAcceptObj.Invitation(peerRelation, null, "accepted", new ArrayList<>())), accepted);
        accepted.await();
    }

    /**
     * Makes two signed-up users family of each other (both ways, accepted), as an accepted
     * invitation leaves them.
     */
    public static void family(StandIn standIn, long userId, long otherId, String relation, String otherRelation) {
        relate(standIn, userId, otherId, relation);
        relate(standIn, otherId, userId, otherRelation);
    }

    private static void relate(StandIn standIn, long userId, long withUserId, String relation) {
        JsonObject rel = new JsonObject();
        rel.addProperty("user_id", userId);
        rel.addProperty("with_user_id", withUserId);
        rel.addProperty("relation", relation);
        rel.addProperty("status", "checked");
        rel.addProperty("family", true);
        standIn.store().insert("relations", rel);
    }

    /** A day album of one photo, taken daysAgo days ago (at a place when one is given). */
    public static JsonObject day(StandIn standIn, long babyId, int daysAgo, THLatLng place) {
        Store store = standIn.store();
        long taken = store.now() - daysAgo * DAY;
        JsonObject event = new JsonObject();
        event.addProperty("id", String.valueOf(store.nextId()));
        event.addProperty("baby_id", babyId);
        event.addProperty("taken_at_gmt", taken);
        event.addProperty("months", 0);
        event.addProperty("days", 1000 - daysAgo);
        event.addProperty("layout", "picture");
        event.addProperty("active", true);
        event.addProperty("pictures_count", 1);
        event.addProperty("updated_at_in_ts", store.tick());
        store.insert("events", event);
        JsonObject moment = new JsonObject();
        moment.addProperty("id", String.valueOf(store.nextId()));
        moment.addProperty("event_id", Store.str(event, "id"));
        moment.addProperty("client_id", "upload-" + Store.str(moment, "id")); // the phone's id of an upload
        moment.addProperty("baby_id", babyId);
        moment.addProperty("type", "picture");
        moment.addProperty("picture", standIn.server.baseUrl() + "files/day" + daysAgo + ".jpg");
        moment.addProperty("taken_at_gmt", taken);
        moment.addProperty("privacy", "public");
        moment.addProperty("active", true);
        if (place != null) {
            JsonObject at = new JsonObject();
            at.addProperty("lat", place.lat);
            at.addProperty("lng", place.lng);
            moment.add("lnglat", at);
        }
        store.insert("moments", moment);
        return event;
    }
}
