/*
 * An empty class with no fields or methods of its own.
 */
package com.seltanex.soltefen.views.im.market;

public class StrangerListChangeEvent {
}
