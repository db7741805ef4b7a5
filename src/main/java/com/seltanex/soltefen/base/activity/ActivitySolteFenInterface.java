/*
 * Progress dialog contract: a data-loading dialog, an uncancelable waiting dialog, and hiding
 * either one.
 */
package com.seltanex.soltefen.base.activity;

public interface ActivitySolteFenInterface {
	void hideProgressDialog();
	void showDataLoadProgressDialog();
	void showWaitingUncancelDialog();
}
