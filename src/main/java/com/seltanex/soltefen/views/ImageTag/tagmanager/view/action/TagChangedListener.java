package com.seltanex.soltefen.views.ImageTag.tagmanager.view.action;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * Callback with one method each for a tag being added, modified or deleted.
 */
public interface TagChangedListener {

    void tagAdded(TagEntity tag);

    void tagModified(TagEntity tag);

    void tagDeleted(TagEntity tag);

}
