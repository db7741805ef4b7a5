/*
 * Holds no data at all; its type alone identifies it.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ShowPropsDialogEvent {
}
