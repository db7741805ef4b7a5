/*
 * Wraps a single TagEntity in a model object under the field tag.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

public class TagEntityForServer extends BasicModel {
    public TagEntity tag;
}
