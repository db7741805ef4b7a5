/*
 * Holder that adds nothing to BaseViewHolder; its constant 6 is its row type among the diary
 * holders' values 1 to 7.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.view.View;

import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.NEvents;

public class AlbumDiaryNoCMTVH extends BaseViewHolder<NEvents> {

    public static final int TYPE_ALBUM_NO_CMT = 6;

    public AlbumDiaryNoCMTVH(View itemView) {
        super(itemView);
    }
}
