/*
 * Empty marker class with no fields; its type alone is the payload.
 */
package com.seltanex.soltefen.models.event;

public class FamilyRelationRefreshSuccessEvent {
}
