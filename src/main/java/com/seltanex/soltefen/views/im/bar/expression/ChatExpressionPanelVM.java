package com.seltanex.soltefen.views.im.bar.expression;

import com.seltanex.soltefen.views.im.expression.bean.ExpressionGroupModel;

import java.io.Serializable;

/**
 * One expression page and its group tab. It holds the page kind, the tab highlight flag, and group
 * data, which the emoji page leaves null.
 */
public class ChatExpressionPanelVM implements Serializable {


    public boolean isGroupSelected;
    public ChatExpressionEnum expressionEnum;

    public ExpressionGroupModel expressionGroupModel;

}
