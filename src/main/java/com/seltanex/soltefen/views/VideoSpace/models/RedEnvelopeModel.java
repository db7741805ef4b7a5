/*
 * Holds one red envelope entry: its id, its user, an exact decimal credit amount, creation time,
 * an active flag and display texts.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

import com.seltanex.soltefen.models.User;

import java.math.BigDecimal;
import java.util.Date;

public class RedEnvelopeModel {
    public long id;
    public User user;
    public BigDecimal credits;
    public String show;
    public Date created_at;
    public boolean active;

    public String description;
    public String consumption_description;
}
