/*
 * Fills the six view fields of FamilyRecommendAuthorizedToMeAdapter.ViewHolder from a row's item
 * view and clears them again through the Unbinder contract. The constructor looks up each view by
 * id and checks its type. unbind nulls every field and may be called only once, because the
 * cleared target makes any second call throw.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyRecommendAuthorizedToMeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FamilyRecommendAuthorizedToMeAdapter.ViewHolder target;

    public FamilyRecommendAuthorizedToMeAdapter$ViewHolder_ViewBinding(FamilyRecommendAuthorizedToMeAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view is not of the
        // requested type, so a layout change shows up when the holder is built rather than as a
        // later null field.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_name, "field 'name'", TextView.class);
        target.age = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_age, "field 'age'", TextView.class);
        target.relationTitle = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_relation, "field 'relationTitle'", TextView.class);
        target.relationTV = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_relation_tv, "field 'relationTV'", TextView.class);
        target.permissionTV = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_permission_tv, "field 'permissionTV'", TextView.class);
    }

    @Override
    public void unbind() {
        FamilyRecommendAuthorizedToMeAdapter.ViewHolder target = this.target;
        // A second call finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.age = null;
        target.relationTitle = null;
        target.relationTV = null;
        target.permissionTV = null;

    }
}
