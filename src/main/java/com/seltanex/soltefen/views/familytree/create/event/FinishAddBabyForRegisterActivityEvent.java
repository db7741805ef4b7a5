/*
 * Empty marker event; CreateMemberActivity finishes itself when one is posted.
 */
package com.seltanex.soltefen.views.familytree.create.event;

public class FinishAddBabyForRegisterActivityEvent {

}
