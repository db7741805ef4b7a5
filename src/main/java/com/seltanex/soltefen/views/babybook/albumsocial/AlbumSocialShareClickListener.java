/*
 * A single no-argument callback for an album social share click.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

public interface AlbumSocialShareClickListener {
    void onSocialShareClick();
}
