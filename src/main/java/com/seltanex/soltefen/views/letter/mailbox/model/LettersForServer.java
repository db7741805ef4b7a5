/*
 * Wraps a list of time capsules in one field, time_capsules.
 */
package com.seltanex.soltefen.views.letter.mailbox.model;

import com.seltanex.soltefen.models.TimeCapsule;

import java.util.List;

public class LettersForServer {
	public List<TimeCapsule> time_capsules;
}
