/*
 * Holds an upgrade link and the list of milestone type icons.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.views.milestone.bean.MilestoneTypeBean;

import java.util.List;

public class TagIconsServerBean {
    public String upgrade_url;
    public List<MilestoneTypeBean> icons;
}
