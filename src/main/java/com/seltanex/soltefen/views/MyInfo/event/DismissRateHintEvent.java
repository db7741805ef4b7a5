/*
 * Fieldless class; only its type itself conveys any meaning.
 */
package com.seltanex.soltefen.views.MyInfo.event;

public class DismissRateHintEvent {}
