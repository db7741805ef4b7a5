/*
 * Empty class; an instance conveys meaning only through its type.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class RemoveRecommendUploadEvent {
}
