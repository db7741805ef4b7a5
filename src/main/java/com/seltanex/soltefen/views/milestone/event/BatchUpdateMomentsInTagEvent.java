package com.seltanex.soltefen.views.milestone.event;

/**
 * Moments of a tag were changed in a batch (privacy, date), so tag lists reload.
 */
public class BatchUpdateMomentsInTagEvent {
}
