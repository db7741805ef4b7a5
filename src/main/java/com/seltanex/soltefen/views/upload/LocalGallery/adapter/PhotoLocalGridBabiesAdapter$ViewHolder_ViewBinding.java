/*
 * Fills in the avatar and selection-mark views of a baby row holder from its item view, and clears
 * them again on unbind.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.ImagePlus;

public class PhotoLocalGridBabiesAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PhotoLocalGridBabiesAdapter.ViewHolder target;

	public PhotoLocalGridBabiesAdapter$ViewHolder_ViewBinding(PhotoLocalGridBabiesAdapter.ViewHolder target, View source) {
		this.target = target;

		target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImagePlus.class);
		target.selected = Utils.findRequiredView(source, R.id.selected, "field 'selected'");
	}

	@Override
	public void unbind() {
		PhotoLocalGridBabiesAdapter.ViewHolder target = this.target;
		// A second unbind finds the target already cleared and throws instead of doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.avatar = null;
		target.selected = null;
	}
}
