/*
 * Callback pair fired when a dialog is shown and dismissed.
 */
package com.seltanex.soltefen.base.listener;

public interface DialogVisibleListener {
    void onDialogShow();
    void onDialogDismiss();
}
