package com.seltanex.soltefen.views.familytree.events;

/**
 * 时间轴重新排序人员
 */

public class TimelineMemberResortEvent {
}
