package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

/**
 * Carries no fields, so the type alone serves as the signal.
 */
public class ChangeLocalTagEvent {
}
