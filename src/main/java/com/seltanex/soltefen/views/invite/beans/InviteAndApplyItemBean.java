/*
 * Turns either a follow request (someone applying) or a received invitation into one list-row bean
 * with avatar, name, content text and a processed tip. accept and reject send the reply through
 * NormalServerFactory for whichever model the row holds. They then update that model and the tip
 * right away, mark the row processed and post a ProcessInviteOrApplyEvent on EventBus. Rows sort
 * by compareTo and are identified only by id.
 */
package com.seltanex.soltefen.views.invite.beans;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.FollowRequestModel;
import com.seltanex.soltefen.models.Invitations;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.DealFollowRequestsModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.baby.circle.events.ProcessInviteOrApplyEvent;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class InviteAndApplyItemBean implements Comparable<InviteAndApplyItemBean> {
    public String ref;
    public boolean isProcessed;
    public boolean isVip;
    public boolean isBoy;
    public String content;
    public String avatar;
    public String name;
    public String relation;
    public String comment;
    public String permission;
    public Date updated_at;
    /**
     * This is the fallback avatar image. The constructors replace it with a baby image, then with
     * a boy or girl variant when the baby's gender is known.
     */
    public int defaultAvatarRes = R.drawable.avatar_male;
    public long babyId;
    public long id;
    public From from;
    public String processedTips;

    /**
     * Each constructor sets only one of these, so at most one is non-null. accept and reject
     * branch on which one it is.
     */
    private FollowRequestModel mFollowRequestModel;
    private Invitations mInvitations;

    /**
     * A null model returns early, leaving id 0 and all display fields at their defaults.
     */
    public InviteAndApplyItemBean(FollowRequestModel model){
        mFollowRequestModel = model;
        int contentRes;
        if(mFollowRequestModel == null)
            return;

        id = mFollowRequestModel.id;
        // babyId is 0 when the request names no baby. It is passed on in the event posted after a
        // successful accept.
        babyId = (mFollowRequestModel.baby != null ? mFollowRequestModel.baby.id : 0) ;
        // A baby_friend request shows the requesting baby's avatar and name and records the sender
        // in from. Other requests show the requesting user and are never marked VIP or boy.
        if("baby_friend".equals(mFollowRequestModel.type)){
            contentRes = R.string.applyToAFriend;
            defaultAvatarRes = R.drawable.family_tree_baby_avatar;
            if(mFollowRequestModel.baby_friend != null){
                avatar = mFollowRequestModel.baby_friend.getAvatar();
                name = mFollowRequestModel.baby_friend.getDisplayName();
                isVip = mFollowRequestModel.baby_friend.isVipAccount();
                isBoy = mFollowRequestModel.baby_friend.isBoy();
                if(mFollowRequestModel.baby_friend.isBoy())
                    defaultAvatarRes = R.drawable.image_head_babyboy_rounded;
                else if(mFollowRequestModel.baby_friend.isGirl())
                    defaultAvatarRes = R.drawable.image_head_babygirl_rounded;
            }
            from = new From(mFollowRequestModel.user.getAvatar(), null, mFollowRequestModel.user.getName());
        }
        else{
            if(mFollowRequestModel.family){
                contentRes = R.string.applyToAFamily;
                if(mFollowRequestModel.user != null){
                    avatar = mFollowRequestModel.user.getAvatar();
                    name = mFollowRequestModel.user.getName();
                }
            }
            else{
                contentRes = R.string.applyToAFans;
                if(mFollowRequestModel.user != null){
                    avatar = mFollowRequestModel.user.getAvatar();
                    name = mFollowRequestModel.user.getName();
                }
            }
            isVip = false;
            isBoy = false;
        }
        ref = mFollowRequestModel.ref;
        // The content string is formatted with StringHelper.getSomebodysStr applied to the
        // request's baby name.
        content = Global.getString(contentRes, StringHelper.getSomebodysStr(mFollowRequestModel.getBabyName()));
        relation = mFollowRequestModel.relation;
        updated_at = mFollowRequestModel.updated_at;
        comment = mFollowRequestModel.request_reason;

        // An inactive request counts as processed. The tip names the actor and whether they
        // accepted; with no actor, a generic processed text is used.
        isProcessed = !mFollowRequestModel.active;
        if(isProcessed){
            if(mFollowRequestModel.actor == null)
                processedTips = Global.getString(R.string.invitationIsProcess);
            else if(mFollowRequestModel.accepted)
                processedTips = Global.getString(R.string.fans_request_dealed_accepted, mFollowRequestModel.actor.display_name);
            else
                processedTips = Global.getString(R.string.fans_request_dealed_rejected, mFollowRequestModel.actor.display_name);
        }
    }

    /**
     * Builds a row from a received invitation. The invited baby supplies the avatar and name, and
     * the invitor becomes from, with their provider as the from type.
     */
    public InviteAndApplyItemBean(Invitations model){
        mInvitations = model;
        if(mInvitations == null)
            return;

        id = mInvitations.id;
        defaultAvatarRes = R.drawable.family_tree_baby_avatar;
        if(mInvitations.baby != null){
            avatar = mInvitations.baby.getAvatar();
            name = mInvitations.baby.getDisplayName();
            isVip = mInvitations.baby.isVipAccount();
            isBoy = mInvitations.baby.isBoy();

            if(mInvitations.baby.isBoy())
                defaultAvatarRes = R.drawable.image_head_babyboy_rounded;
            else if(mInvitations.baby.isGirl())
                defaultAvatarRes = R.drawable.image_head_babygirl_rounded;
        }
        updated_at = mInvitations.updated_at;
        // Unlike the follow-request branch, these content strings take no baby name argument.
        if("baby_friend".equals(mInvitations.type)){
            content = Global.getString(R.string.applyToFriend);
        }
        else {
            if(mInvitations.family)
                content = Global.getString(R.string.applyToFamily);
            else
                content = Global.getString(R.string.applyToFans);
        }
        if(mInvitations.invitor != null)
            from = new From(mInvitations.invitor.getAvatar(), mInvitations.invitor.provider, mInvitations.invitor.display_name);

        comment = mInvitations.message;

        // The tip names the invitee only when one is present with a non-zero id. Otherwise the
        // generic processed text is used.
        isProcessed = !mInvitations.active;
        if(isProcessed){
            if(mInvitations.invitee != null && mInvitations.invitee.id != 0){
                if(mInvitations.accepted)
                    processedTips = Global.getString(R.string.fans_request_dealed_accepted, mInvitations.invitee.display_name);
                else
                    processedTips = Global.getString(R.string.fans_request_dealed_rejected, mInvitations.invitee.display_name);
            }
            else
                processedTips = Global.getString(R.string.invitationIsProcess);
        }
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of id, so equal ids hash equally as equals requires. Different ids
        // may still collide.
        return (int) id;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on id, so two rows built from different kinds of model with the same
        // id count as equal.
        return obj != null && (obj instanceof InviteAndApplyItemBean) && ((InviteAndApplyItemBean)obj).id == id;
    }

    @Override
    public int compareTo(InviteAndApplyItemBean o) {
        // Unprocessed rows sort before processed ones. Within each group, a later updated_at comes
        // first. Both items need a non-null updated_at. Equal times give 0.
        if(isProcessed && !o.isProcessed)
            return 1;
        else if(!isProcessed && o.isProcessed)
            return -1;

        // The arguments are reversed to sort newest first. For example, with this item at 200 and
        // the other at 100, Long.compare(100, 200) gives -1, so this item comes first.
        return Long.compare(o.updated_at.getTime(), updated_at.getTime());
    }

    public static class From{
        public From(String avatar, String type, String name){
            this.avatar = avatar;
            this.type = type;
            this.name = name;
        }

        public String avatar;
        public String type;
        public String name;

        /**
         * An empty or null type returns only the name. Otherwise type and name are joined by a
         * colon, so type "mail" and name "Ann" give "mail:Ann".
         */
        public String getFrom(){
            if(TextUtils.isEmpty(type))
                return name;
            else
                return type+":"+name;
        }
    }

    /**
     * Returns false only for a non-family invitation, which is left unprocessed. A follow request
     * gets an "accept" reply with this row's permission, and the local model and tip change at
     * once, without waiting for the server. A family invitation is only marked processed here,
     * with no server call in this method. Every true return posts a plain
     * ProcessInviteOrApplyEvent.
     */
    public boolean accept(FragmentManager fragmentManager){
        if(mFollowRequestModel != null){
            // The counter drops when the reply is sent, before the server answers, and nothing
            // here restores it if the call fails.
            Global.invitationCount--;
            NormalServerFactory.replyFollowRequest(mFollowRequestModel.id, "accept", null, permission, new THDataCallback<DealFollowRequestsModel>() {
                @Override
                public void dataLoadSuccess(int code, DealFollowRequestsModel returnData) {
                    // A successful reply posts a second event carrying babyId and the new
                    // relationship_id. A failed reply is ignored.
                    EventBus.getDefault().post(new ProcessInviteOrApplyEvent(babyId, true, returnData.relationship_id));
                }

                @Override
                public void dataLoadFail(int code, ServerError mError) {
                }
            });
            processedTips = Global.getString(R.string.fans_request_dealed_accepted, Global.getString(R.string.you));
            mFollowRequestModel.accepted = true;
            mFollowRequestModel.active = false;
            mFollowRequestModel.actor = new User(Global.getString(R.string.you));
        }
        else if(mInvitations != null){
            if(!mInvitations.family)
                return false;
        }
        isProcessed = true;
        EventBus.getDefault().post(new ProcessInviteOrApplyEvent());

        return true;
    }

    /**
     * Sends a "deny" reply, with no callback, for whichever model the row holds and updates that
     * model and the tip right away. Only the follow-request branch decrements
     * Global.invitationCount. The row is marked processed and the event is posted even when both
     * models are null.
     */
    public void reject(){
        if(mFollowRequestModel != null){
            Global.invitationCount--;
            NormalServerFactory.replyFollowRequest(mFollowRequestModel.id, "deny", null, null, null);
            processedTips = Global.getString(R.string.fans_request_dealed_rejected, Global.getString(R.string.you));
            mFollowRequestModel.accepted = false;
            mFollowRequestModel.active = false;
            mFollowRequestModel.actor = new User(Global.getString(R.string.you));
        }
        else if(mInvitations != null){
            NormalServerFactory.replyInvitation(mInvitations.id, "deny", null, null);
            // Invitation rejections use inviteProcessedReject rather than the follow-request
            // rejected text.
            processedTips = Global.getString(R.string.inviteProcessedReject, Global.getString(R.string.you));
            mInvitations.accepted = false;
            mInvitations.active = false;
        }
        isProcessed = true;
        EventBus.getDefault().post(new ProcessInviteOrApplyEvent());
    }
}
