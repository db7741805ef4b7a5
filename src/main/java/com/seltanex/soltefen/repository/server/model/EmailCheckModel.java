/*
 * Result of an email check, with account details and a nullable adoption flag.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.Date;

public class EmailCheckModel {
    public Boolean adopted;
    public String user_id;
    public String user_name;
    public String profile_picture;
    public boolean has_password;
    public Date birthday;
    public String creator_relation;
    public boolean result;

    public boolean isAdopted() {
        // A missing adopted value counts as adopted; only an explicit false returns false.
        return adopted == null || adopted;
    }
}
