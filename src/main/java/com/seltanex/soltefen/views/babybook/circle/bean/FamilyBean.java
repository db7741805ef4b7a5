/*
 * Circle entry that holds babies; the constructor always tags it TYPE_FAMILY and stores the list
 * as given.
 */
package com.seltanex.soltefen.views.babybook.circle.bean;

import com.seltanex.soltefen.models.Baby;

import java.util.List;

public class FamilyBean extends CircleBean{
    public List<Baby> babies;

    public FamilyBean(List<Baby> babies) {
        type = TYPE_FAMILY;
        this.babies = babies;
    }
}
