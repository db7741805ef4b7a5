/*
 * Binds the two views by id into the target's fields; Utils.findRequiredViewAsType fails if a view
 * is missing or has another type.
 */
package com.seltanex.soltefen.views.im.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class THMemberMapView_ViewBinding implements Unbinder {
    private THMemberMapView target;

    public THMemberMapView_ViewBinding(THMemberMapView target) {
        this(target, target);
    }

    public THMemberMapView_ViewBinding(THMemberMapView target, View source) {
        this.target = target;

        target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", ViewGroup.class);
        target.tvNoClusterTip = Utils.findRequiredViewAsType(source, R.id.tvNoClusterTip, "field 'tvNoClusterTip'", TextView.class);
    }

    @Override
    public void unbind() {
        THMemberMapView target = this.target;
        // A second unbind throws because target is cleared after the first; the view fields are
        // then set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapContainer = null;
        target.tvNoClusterTip = null;
    }
}
