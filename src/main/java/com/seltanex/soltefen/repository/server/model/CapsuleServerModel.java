/*
 * Wraps a list of rich metadata moments together with a version string.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

public class CapsuleServerModel {
    public String version = "1.0.0";
    public List<RichMetaDataModel> moments;

    public CapsuleServerModel(){
    }

    /**
     * Keeps the given list reference itself, not a copy. version stays at its field default in
     * both constructors.
     */
    public CapsuleServerModel(List<RichMetaDataModel> list) {
        this.moments = list;
    }
}
