/*
 * Empty event class: the type itself is the whole message, with no fields.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

public class NodeResetEvent {
}
