/*
 * Wraps one Bitmap avatar, stored as given in a public field.
 */
package com.seltanex.soltefen.views.pig2019.events;

import android.graphics.Bitmap;

public class THAvatarEvent {
    public Bitmap avatar;

    public THAvatarEvent(Bitmap avatar) {
        this.avatar = avatar;
    }
}
