/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.seltanex.soltefen.views.MyInfo.event;

public class DataSafeReadEvent {
}
