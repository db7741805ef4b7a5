/*
 * A class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.seltanex.soltefen.views.shop.photocard.event;

public class FinishPhotoCardPreviewActivityEvent {
}
