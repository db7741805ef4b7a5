/*
 * Empty class with no fields; only its type tells it apart.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ClickTakeEffectEvent {
}
