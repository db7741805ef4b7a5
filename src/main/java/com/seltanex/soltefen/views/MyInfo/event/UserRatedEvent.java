/*
 * Fieldless empty class; its type is its only meaning.
 */
package com.seltanex.soltefen.views.MyInfo.event;

public class UserRatedEvent {}
