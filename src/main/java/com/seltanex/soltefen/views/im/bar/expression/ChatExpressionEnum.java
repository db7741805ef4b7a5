package com.seltanex.soltefen.views.im.bar.expression;

/**
 * Kinds of expression panel page. Their ordinals also serve as RecyclerView view types.
 */
public enum ChatExpressionEnum {
    Emoji,
    Custom,
    None

}
