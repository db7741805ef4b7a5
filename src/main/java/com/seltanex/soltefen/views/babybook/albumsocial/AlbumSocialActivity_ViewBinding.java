/*
 * Looks up the album social screen's root container and view pager and assigns them to the
 * activity's fields, failing if either id is missing. The one-argument form searches from the
 * window's decor view. unbind nulls both fields before the base binding releases its own, and
 * throws if it is called twice.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class AlbumSocialActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    private AlbumSocialActivity target;

    public AlbumSocialActivity_ViewBinding(AlbumSocialActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlbumSocialActivity_ViewBinding(AlbumSocialActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.simple_fragment_framework_root, "field 'mRoot'", ViewGroup.class);
        target.mVP = Utils.findRequiredViewAsType(source, R.id.simple_fragment_framework_vp, "field 'mVP'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        AlbumSocialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mVP = null;

        super.unbind();
    }
}
