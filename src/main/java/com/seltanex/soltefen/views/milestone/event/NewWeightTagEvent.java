package com.seltanex.soltefen.views.milestone.event;

/**
 * A moment was given a weight tag.
 */
public class NewWeightTagEvent {
}
