/*
 * Plain holder of three boolean flags: no_view, no_upload, delete_dialog.
 */
package com.seltanex.soltefen.repository.server.model;

public class VipSwitch {
    public boolean no_view;
    public boolean no_upload;
    public boolean delete_dialog;
}
