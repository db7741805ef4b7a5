/*
 * No payload; the event type by itself is what receivers act on.
 */
package com.seltanex.soltefen.views.familytree.events;

public class MemberCacheRefreshEvent {
}
