package com.seltanex.soltefen.views.milestone.event;

/**
 * A moment was given a height tag.
 */
public class NewHeightTagEvent {
}
