/*
 * Declares an empty event class with no fields or methods.
 */
package com.seltanex.soltefen.views.chat.attack.event;

public class DefaultPropUpdateEvent {
}
