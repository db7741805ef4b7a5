/*
 * Holds one page of server baby recommendations, with next_page for paging. Call init after
 * parsing so that each non-null baby runs its own init.
 */
package com.seltanex.soltefen.views.babybook.circle.bean;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.User;

import java.util.List;

public class BabyRecommendServerBean {
    public int next_page;
    public List<Item> list;


    public static class Item{
        public Baby baby;
        public User recommend_user;//推荐人
        public String relation;
        public String status;
    }

    public void init() {
        if(list != null) {
            for (Item item : list) {
                if(item.baby != null)
                    item.baby.init();
            }
        }
    }
}
