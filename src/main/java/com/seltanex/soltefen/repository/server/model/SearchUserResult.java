/*
 * Holds one page of users found by search along with the page to ask for next. init() leaves the
 * list non-null.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.User;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResult {
    public int next_page;
    public List<User> list;

    public SearchUserResult() {
        init();
    }

    public void init() {
        if(list == null) {
            list = new ArrayList<>();
        }
    }
}
