/*
 * Shows an event's tags in a read-only, clickable TagFlowView. bindData sets padding according to
 * whether the event has a caption, marks the view with the event id, and asks the event for its
 * tags through a callback. The result is applied only while the view still carries that same id.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.TagFlowView;

import java.util.ArrayList;

public class AlbumDiaryTagVH extends BaseViewHolder<NEvents> {

    public static final int TYPE_ALBUM_TAG = 2;
    @BindView(R.id.album_diary_tag_tfv)
    TagFlowView tagView;

    public AlbumDiaryTagVH(View itemView) {
        super(itemView);
        // Configured once here: tags are read-only but clickable, with 10dp of horizontal padding
        // inside.
        tagView.setEditMode(false);
        tagView.setCanClick(true);
        tagView.setDataPadding(DeviceUtils.dpToPx(10.0), 0);
    }

    @Override
    public void bindData(NEvents data) {
        super.bindData(data);
        // data must not be null, since it is dereferenced at once.
        tagView.setBabyId(data.getBabyId());
        // Without a caption, the tags get 12dp of padding below as well as above; with a caption,
        // only above.
        if(TextUtils.isEmpty(data.caption)) {
            tagView.setPadding(0, DeviceUtils.dpToPx(12.0),0,DeviceUtils.dpToPx(12.0));
        }else {
            tagView.setPadding(0, DeviceUtils.dpToPx(12.0),0,0);
        }
        tagView.setTag(R.id.item_view_tag_a, data.id);
        data.getTags(new DataCallback<ArrayList<TagEntity>>() {
            @Override
            public void dataLoadSuccess(ArrayList<TagEntity> tagEntities, Object... extra) {
                // skip results for a holder that has since been rebound to another event
                if(data.id.equals(tagView.getTag(R.id.item_view_tag_a))) {
                    tagView.setDatas(false, tagEntities);
                }
            }

            // A failed load leaves the view unchanged.
            @Override
            public void dataLoadFail(Object... extra) {

            }
        });
    }
}
