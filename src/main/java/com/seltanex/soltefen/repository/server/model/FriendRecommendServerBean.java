/*
 * Paged friend recommendations: each entry pairs a baby with the user's own baby, alongside total
 * and next page counts.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.Baby;

import java.util.List;

public class FriendRecommendServerBean {
    public List<Content> list;
    public int total_count;
    public int next_page;
    public static class Content{
        public Baby baby;
        public Baby myBaby;  //自己的宝宝
        public String relative_user;
        public String state; //申请状态
        public String reason;//状态原因
        public String source;

    }

    // Initializes the babies contained in each entry
    public void init(){
        // Calls init on every non-null baby and myBaby, taking entries in list order. A null list
        // does nothing.
        if (list != null){
            for (FriendRecommendServerBean.Content content : list){
                if (content.baby != null)
                    content.baby.init();
                if (content.myBaby != null)
                    content.myBaby.init();
            }
        }
    }
}
