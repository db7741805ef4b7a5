/*
 * A list of users together with an int count field.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.User;

import java.util.List;

public class BirthdayCollectionDetailUserBean {
    public List<User> list;
    public int count;
}
