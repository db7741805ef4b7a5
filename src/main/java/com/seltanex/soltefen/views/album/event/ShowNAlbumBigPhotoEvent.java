/*
 * Declares an empty class with no fields or methods, so only its type can carry any meaning.
 */
package com.seltanex.soltefen.views.album.event;

public class ShowNAlbumBigPhotoEvent {
}
