/*
 * Declares an empty marker type that carries no data or behavior.
 */
package com.seltanex.soltefen.views.home.event;

public class BabyListRefreshEvent {
}
