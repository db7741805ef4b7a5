package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

/**
 * Has no fields, so receivers can tell it apart only by its class.
 */
public class DeleteLocalTagEvent {
}
