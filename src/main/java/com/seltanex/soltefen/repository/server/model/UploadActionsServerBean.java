/*
 * Plain holder of a user id and a message string, both public.
 */
package com.seltanex.soltefen.repository.server.model;

public class UploadActionsServerBean {
    public String user_id;
    public String message;
}
