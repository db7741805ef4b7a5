/*
 * Class with no fields; only its type conveys meaning.
 */
package com.seltanex.soltefen.views.MyInfo.event;

public class UserInfoUpdatedEvent {}
