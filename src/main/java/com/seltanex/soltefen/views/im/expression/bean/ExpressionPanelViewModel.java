package com.seltanex.soltefen.views.im.expression.bean;

/**
 * One cell of the expression panel: a group header, an expression of a group, or the filler after the last group.
 */
public class ExpressionPanelViewModel {
    public ExpressionGroupModel groupModel;
    public ExpressionItemModel itemModel;
    public boolean isHead;
    public boolean isWhiteSpace;
}
