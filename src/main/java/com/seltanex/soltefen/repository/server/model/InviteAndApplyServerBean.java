/*
 * Merges two server lists, invitations and follow requests, into one list of item beans sorted
 * newest first, and answers index lookups and counts. init must run before getDataByIndex, because
 * mData starts empty. getSize and getUnprocessCount read the raw lists, so they work without init.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.FollowRequestModel;
import com.seltanex.soltefen.models.Invitations;
import com.seltanex.soltefen.views.invite.beans.InviteAndApplyItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InviteAndApplyServerBean {
    public List<Invitations> invitations;
    public List<FollowRequestModel> follow_requests;

    public List<InviteAndApplyItemBean> mData = new ArrayList<InviteAndApplyItemBean>();

    /**
     * Appends to mData without clearing it, so a second call adds every item again. Null lists are
     * skipped.
     */
    public void init(){
        if (invitations != null){
            for (Invitations invite : invitations) {
                mData.add(new InviteAndApplyItemBean(invite));
            }
        }

        if (follow_requests != null){
            for (FollowRequestModel applayItem : follow_requests) {
                mData.add(new InviteAndApplyItemBean(applayItem));
            }
        }

        // Sorts by updated_at, newest first: times 300, 100 and 200 come out as 300, 200, 100.
        // Every item needs a non-null updated_at, or getTime throws.
        Collections.sort(mData, new Comparator<InviteAndApplyItemBean>() {
            @Override
            public int compare(InviteAndApplyItemBean lhs, InviteAndApplyItemBean rhs) {
                if(lhs.updated_at.getTime()>rhs.updated_at.getTime()){
                    return -1;
                }else if(lhs.updated_at.getTime()<rhs.updated_at.getTime()){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }

    public InviteAndApplyItemBean getDataByIndex(int i){
        return mData.get(i);
    }

    /**
     * Counts the entries whose active flag is set, across both lists.
     */
    public int getUnprocessCount(){
        int unprocessCount = 0;
        if(invitations != null){
            for(Invitations invite : invitations){
                if(invite.active)unprocessCount++;
            }
        }

        if(follow_requests != null){
            for(FollowRequestModel applayItem : follow_requests){
                if(applayItem.active)unprocessCount++;
            }
        }
        return unprocessCount;
    }

    public int getSize() {
        int count = 0;
        count += invitations != null ? invitations.size() : 0;
        count += follow_requests != null ? follow_requests.size() : 0;
        return count;
    }
}
