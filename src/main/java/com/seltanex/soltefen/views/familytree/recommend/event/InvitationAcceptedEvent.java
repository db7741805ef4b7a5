package com.seltanex.soltefen.views.familytree.recommend.event;

//被邀请人同意加入家族
public class InvitationAcceptedEvent {
}
