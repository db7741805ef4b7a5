/*
 * Another empty signal class whose instances carry nothing beyond their type.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ToBabySearchActivityEvent {
}
