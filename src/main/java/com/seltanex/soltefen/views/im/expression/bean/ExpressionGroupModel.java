package com.seltanex.soltefen.views.im.expression.bean;

import java.util.List;

/**
 * One group (tab) of expressions.
 */
public class ExpressionGroupModel {
    public long id;
    public String name;
    /** Picture of the group's tab. */
    public String iconUrl;
    public List<ExpressionItemModel> emojis;
    public boolean isSelected;
    /** The local "recently used" group, which is not part of the server data. */
    public boolean isRecentUse;
}
