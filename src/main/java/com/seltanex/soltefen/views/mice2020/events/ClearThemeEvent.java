/*
 * Empty class with no state; instances differ only by their type.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ClearThemeEvent {
}
