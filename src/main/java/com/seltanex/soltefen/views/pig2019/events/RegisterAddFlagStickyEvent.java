/*
 * An empty marker type whose class alone is the whole message.
 */
package com.seltanex.soltefen.views.pig2019.events;

public class RegisterAddFlagStickyEvent {
}
