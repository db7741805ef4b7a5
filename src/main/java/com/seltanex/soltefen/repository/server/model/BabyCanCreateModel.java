/*
 * Pairs a can_be_created flag with a system dialog message bean.
 */
package com.seltanex.soltefen.repository.server.model;

public class BabyCanCreateModel {
    public THSystemDialogBean message;
    public boolean can_be_created;
}
