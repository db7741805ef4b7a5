/*
 * Empty class without fields; its type alone carries meaning.
 */
package com.seltanex.soltefen.views.MyInfo.event;

public class MemberSortEvent {}
