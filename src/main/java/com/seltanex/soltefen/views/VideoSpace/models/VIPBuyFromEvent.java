/*
 * Event holding the source that led the user to the VIP page.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

public class VIPBuyFromEvent {
	public String VIP_From;

	public VIPBuyFromEvent(String VIP_From) {
		this.VIP_From = VIP_From;
	}
}
