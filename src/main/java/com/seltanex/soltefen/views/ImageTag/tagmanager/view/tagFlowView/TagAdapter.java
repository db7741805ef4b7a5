package com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagFlowView;

import android.view.View;

import java.util.List;

/**
 * The items shown in a FlowLayout, one view each.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
