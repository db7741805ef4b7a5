/*
 * Base view holder for home timeline rows, storing per-bind flags that subclasses can read when
 * they render. The seven-argument bindData discards its two trailing strings and delegates; the
 * five-argument form hands the model to the parent and records feed, inner-mode and position, but
 * ignores isFilterMode. The two chainable setters let a caller turn off the social bar or author
 * before binding; both start true.
 */
package com.seltanex.soltefen.views.babybook.home.adapter;

import android.view.View;

import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemBaseModel;

public class BabyBookHomeItemBaseVH extends BaseViewHolder<TimelineItemBaseModel> {
    public boolean isFeed;
    public boolean isInnerMode;
    public int position;

    public boolean showSocialBar = true;
    public boolean showAuthor = true;

    public BabyBookHomeItemBaseVH(View itemView) {
        super(itemView);
    }

    public void bindData(boolean inner, boolean isFeed, boolean isFilterMode, int position, TimelineItemBaseModel data, String grep1, String grep2) {
        bindData(inner, isFeed, isFilterMode, position, data);
    }

    public void bindData(boolean inner, boolean isFeed, boolean isFilterMode, int position, TimelineItemBaseModel data){
        super.bindData(data);
        this.isFeed = isFeed;
        this.isInnerMode = inner;
        this.position = position;
    }

    public BabyBookHomeItemBaseVH setSocialBarShowFlag(boolean flag){
        this.showSocialBar = flag;
        return this;
    }

    public BabyBookHomeItemBaseVH setAuthorShowFlag(boolean flag){
        this.showAuthor = flag;
        return this;
    }
}
