/*
 * Empty marker class carrying no data; only its type is delivered.
 */
package com.seltanex.soltefen.models.event;

public class OnViewDestroyEvent {
}
