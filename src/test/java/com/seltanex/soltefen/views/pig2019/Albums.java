package com.seltanex.soltefen.views.pig2019;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;
import standin.server.Store;

import static org.junit.Assert.assertTrue;

/**
 * Test data of the home timeline, made through the app's own calls: a signed-in user coming
 * back to the app, family joined by an accepted invitation, and days of photos in an album.
 */
public final class Albums {
    public static final long DAY = 86400L;
    private static int shots;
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
     * A photo of the phone's gallery, taken daysAgo days ago (at a place when one is given), as the
     * signed-in user uploads it to an album: returns the day album the server filed it in.
     */
    public static JsonObject day(StandIn standIn, long babyId, int daysAgo, THLatLng place) {
        File file;
        try {
            file = PhoneGallery.photo("day" + (++shots) + ".jpg", Color.rgb(shots * 37 % 256, shots % 256, 128));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NMoment photo = NMomentFactory.getInstance().createMoment(babyId, file.getPath(), 0,
                new Date(System.currentTimeMillis() - daysAgo * DAY * 1000), "myself", null, null, null);
        if (place != null) {
            photo.lnglat = new Lnglat(place.lng, place.lat);
        }
        MomentPostOffice.deliverForMe(photo);
        Store store = standIn.store();
        assertTrue("the photo is uploaded", StandIn.idleUntil(() -> !store.where("moments", "client_id", photo.client_id).isEmpty(), 20000));
        return store.find("events", Store.str(store.where("moments", "client_id", photo.client_id).get(0), "event_id"));
    }
}
