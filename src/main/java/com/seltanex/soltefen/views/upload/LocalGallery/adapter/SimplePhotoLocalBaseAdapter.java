/*
 * Defines the contract for a RecyclerView adapter of MediaEntity items. It covers loading a first
 * page, with an optional date and preselected strings, and appending later pages. It also covers
 * reading the selection, counting it, and refreshing chosen positions. The selection is a
 * LinkedHashSet, so it iterates in the order items were added.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class SimplePhotoLocalBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    public abstract void setData(List<MediaEntity> mediaEntities);
    public abstract void setData(List<MediaEntity> mediaEntities, Long currentDate);
    public abstract void setData(List<MediaEntity> mediaEntities, Long currentDate, List<String> selectedItems);
    public abstract void setNextPageData(List<MediaEntity> mediaEntities);
    public abstract LinkedHashSet<MediaEntity> getSelectedList();
    public abstract void notifyAnyItemChange(List<Integer> positions);
    public abstract int getSelectedItemCount();
    public abstract Long getDataByPositionDate(int position);
}
