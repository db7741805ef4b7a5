/*
 * Carries the data attached to a notification: a source user, a second user, a list of moments, a
 * list of family feed entries and a tag. Any field stays null when it is not set.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import java.util.List;

public class NotificationV2Attachment {
    public UserEntity from_user;
    public UserEntity with_user;
    public List<NMoment> moments;
    public List<FamilyFeedsServerBean.FamilyFeedsBean> user_feeds;
    public NTagServerBean tag;

    public void init() {

    }
}
