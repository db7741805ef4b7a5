package com.seltanex.soltefen.views.ImageTag.tagmanager.view.action;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * Actions a tag view host must provide: adding, selecting, modifying and deleting TagEntity
 * objects, removing a moment's tag locally, and exposing its FragmentManager.
 */
public interface TagViewAction {

    void addTagEvent(TagEntity entity);

    void addSelectedTag(TagEntity entity);

    void modifyAddedTag(TagEntity entity);

    void deleteAddedTag(TagEntity entity);

    void deleteTagOnlyLocal(String momentId);

    FragmentManager getFragmentManager();

}
