package com.seltanex.soltefen.views.im.expression.bean;

import java.util.List;

/**
 * The expression groups the server offers (GET emojis), with the version sent back to ask for changes only.
 */
public class ExpressionBean {
    public List<ExpressionGroupModel> list;
    public String version;
    /** When this copy was saved locally, in ms. */
    public long saveCacheTime;
}
