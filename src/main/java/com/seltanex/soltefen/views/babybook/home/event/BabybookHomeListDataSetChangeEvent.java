/*
 * No-field event; subscribers react to its type alone.
 */
package com.seltanex.soltefen.views.babybook.home.event;

public class BabybookHomeListDataSetChangeEvent {
}
