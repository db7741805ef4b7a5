/*
 * Turns each TagEntity into a newly built TagItem view for a FlowLayout, so the layout shows one
 * tag chip per list element and reuses no views.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.adapter;

import android.view.View;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagFlowView.FlowLayout;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagFlowView.TagAdapter;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagView.TagItem;

import java.util.List;

public class SimpleTagAdapter extends TagAdapter<TagEntity>{

    public SimpleTagAdapter(List<TagEntity> tags){
        super(tags);
    }

    @Override
    public View getView(FlowLayout parent, int position, TagEntity tagEntity) {
        final TagItem tag = new TagItem(parent.getContext());
        tag.setValue(tagEntity);
        return tag;
    }
}
