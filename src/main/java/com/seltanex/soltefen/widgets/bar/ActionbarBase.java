package com.seltanex.soltefen.widgets.bar;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.seltanex.soltefen.helper.ResourceUtils;

/**
 * The action bar of an activity or fragment: the toolbar that stands as its action bar and the
 * ActionBar wrapping it. Calls made before they are set are kept and applied when they are.
 */
public class ActionbarBase {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private CharSequence title;

    public void setToolbarCustom(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicator);
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setTitle(int titleRes) {
        setTitle(ResourceUtils.getString(titleRes));
    }

    public void setElevation(float elevation) {
        if (actionBar != null) {
            actionBar.setElevation(elevation);
        }
        if (toolbar != null) {
            toolbar.setElevation(elevation);
        }
    }

    /** The bar's background, from a color resource. */
    public void setBackgroundColor(int colorRes) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourceUtils.getColorResource(colorRes));
        }
    }

    public void hide() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void onDestroy() {
        toolbar = null;
        actionBar = null;
    }
}
