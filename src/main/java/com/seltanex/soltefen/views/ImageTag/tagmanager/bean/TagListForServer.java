/*
 * Holds three TagEntity lists, plain, family and history tags, in one model object.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

import java.util.List;

public class TagListForServer extends BasicModel {
    public List<TagEntity> tags;
    public List<TagEntity> family_tags;
    public List<TagEntity> history_tags;
}
